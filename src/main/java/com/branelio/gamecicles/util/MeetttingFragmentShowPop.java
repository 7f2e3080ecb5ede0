/*
 * Builds one full-screen, focusable PopupWindow that holds a GridView, and on each show call fills
 * it with meeting platform, time or area labels read from common.type_defines. The constructor
 * turns each type array into two matching lists, one of names and one of type ids, and skips
 * element 0 of each array. Every show method reuses the same inflated view and grid, and swaps in
 * a new adapter and click listener. The platform and area menus are multi-select and hand their
 * checks back to MeetingFragment when the popup closes; the time menu reports each pick at once.
 * The instance is also the popup's touch interceptor, closing it on a finger lift outside the
 * grid's vertical span.
 */
package com.branelio.gamecicles.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.MeetingGridViewPopItemAdapter;
import com.branelio.circle.adapter.ProductPopItemAdapter;
import com.branelio.circle.common;
import com.branelio.circle.fragment.meeting.MeetingFragment;
import com.branelio.circle.webapi.type_define;

import java.util.ArrayList;

public class MeetttingFragmentShowPop implements View.OnTouchListener {
    private type_define.typeiteminfo[] typetimes;// 时间
    private type_define.typeiteminfo[] typeAreas;// 区域
    private type_define.typeiteminfo[] typePlatforms;

    /**
     * Display names for the grids. Each list lines up index for index with the id list of the same
     * suffix below, so grid position n maps to the id at n.
     */
    private ArrayList<String> list_time = new ArrayList<String>();
    private ArrayList<String> list_type = new ArrayList<String>();
    private ArrayList<String> list_local = new ArrayList<String>();

    /**
     * Type ids boxed as Long. They are filled in the same loop pass as the matching name list, so
     * each pair of lists has the same length.
     */
    private ArrayList<Long> list_type_time = new ArrayList<Long>();
    private ArrayList<Long> list_type_type = new ArrayList<Long>();
    private ArrayList<Long> list_type_local = new ArrayList<Long>();

    private Activity activity;
    private View view;
    private PopupWindow popupWindow;
    private ProductPopItemAdapter adapter = null;
    private MeetingGridViewPopItemAdapter popItemAdapter = null;
    private GridView gridView;
    private MeetingFragment fragment;

    public MeetttingFragmentShowPop(Activity activity, MeetingFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.item_pop_ptoduct, null);
        // The popup fills its parent in both directions and is focusable from creation, set by the
        // last constructor argument.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);

        // These lookups run once per instance, so later changes to common.type_defines reach the
        // menus only through a new instance.
        typetimes = common.type_defines.gettypeiteminfo("times");
        typeAreas = common.type_defines.gettypeiteminfo("areas");
        typePlatforms = common.type_defines.gettypeiteminfo("meegings");

        // The loop starts at 1, so element 0 never reaches a menu, and grid position p stands for
        // typetimes[p + 1]; for example, position 0 is typetimes[1]. A null array, or one of
        // length 0 or 1, leaves both lists empty.
        list_time.clear();
        list_type_time.clear();
        for (int i = 1; typetimes != null && i < typetimes.length; i++) {
            if (typetimes != null) {
                list_time.add(typetimes[i].name);
                list_type_time.add(Long.valueOf(typetimes[i].type));
            }
        }

        list_type.clear();
        list_type_type.clear();
        // Platforms get the same skip-first copy and feed the multi-select grid of
        // showProductPopWindos1.
        for (int i = 1; typePlatforms != null && i < typePlatforms.length; i++) {
            if (typePlatforms != null) {
                list_type.add(typePlatforms[i].name);
                list_type_type.add(Long.valueOf(typePlatforms[i].type));
            }
        }

        list_local.clear();
        list_type_local.clear();
        // Areas get the same skip-first copy and feed the multi-select grid of
        // showProductPopWindos3.
        for (int i = 1; typeAreas != null && i < typeAreas.length; i++) {
            if (typeAreas != null) {
                list_local.add(typeAreas[i].name);
                list_type_local.add(Long.valueOf(typeAreas[i].type));
            }
        }
    }

    /**
     * Opens the multi-select platform menu under the anchor view. The caller's last array seeds
     * the adapter's checked state and is overwritten in place on dismiss, so it should hold one
     * flag per entry in list_type.
     */
    public void showProductPopWindos1(View showAsDropDownView,
                                      final boolean[] last) {
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setFocusable(true);
        // Raw touches go through onTouch, which reads gridView; gridView is assigned just below,
        // before the popup is shown and can take any touch.
        popupWindow.setTouchInterceptor(this);

        gridView = (GridView) view.findViewById(R.id.item_product_gridView);
        popItemAdapter = new MeetingGridViewPopItemAdapter(list_type,
                activity, last);
        gridView.setAdapter(popItemAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter toggles the cell. Nothing is reported to the fragment until the
                // popup closes.
                popItemAdapter.setCheck(position, view);
            }
        });
        popupWindow.showAsDropDown(showAsDropDownView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Copies the adapter's checks back into the caller's array one by one, so last
                // must be at least as long as getCheck(). The fragment then gets that same array
                // plus list_type_type, so each true index maps to a platform id.
                for (int i = 0; i < popItemAdapter.getCheck().length; i++) {
                    last[i] = popItemAdapter.getCheck()[i];
                }
                fragment.setShowPopInt1(last, list_type_type);
            }
        });

    }

    /**
     * Opens the single-select time menu, with last as the position highlighted when it opens.
     */
    public void showProductPopWindos2(View showAsDropDownView, int last) {
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(this);

        gridView = (GridView) view.findViewById(R.id.item_product_gridView);
        adapter = new ProductPopItemAdapter(list_time, activity, last);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Looks the text view up from the popup's root (the outer view field, not the
                // clicked cell passed in), so it gets the first item_pop_item_tv found in the
                // layout.
                TextView tv_isChecked = (TextView) MeetttingFragmentShowPop.this.view
                        .findViewById(R.id.item_pop_item_tv);
                tv_isChecked.setBackground(activity.getResources().getDrawable(
                        R.drawable.checked));

                adapter.setLastPosition(position);// 高亮
                // Reports the pick at once, with position indexing list_type_time; position 2
                // sends typetimes[3].type. The popup stays open, so several picks can be reported
                // before it is dismissed.
                fragment.setShowPopInt2(position, list_type_time.get(position));
                adapter.notifyDataSetChanged();

            }
        });
        popupWindow.showAsDropDown(showAsDropDownView);
    }

    /**
     * Multi-select area menu, built and reported like showProductPopWindos1 but over list_local,
     * calling setShowPopInt3 with list_type_local on dismiss.
     */
    public void showProductPopWindos3(View showAsDropDownView,
                                      final boolean[] last) {
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(this);

        gridView = (GridView) view.findViewById(R.id.item_product_gridView);
        popItemAdapter = new MeetingGridViewPopItemAdapter(list_local,
                activity, last);
        gridView.setAdapter(popItemAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popItemAdapter.setCheck(position, view);
            }
        });
        popupWindow.showAsDropDown(showAsDropDownView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for (int i = 0; i < popItemAdapter.getCheck().length; i++) {
                    last[i] = popItemAdapter.getCheck()[i];
                }
                fragment.setShowPopInt3(last, list_type_local);
            }
        });

    }

    /**
     * Acts only on ACTION_UP outside the grid's vertical span while the popup is showing; it then
     * dismisses and consumes the event. Every other case, including an up event inside the grid,
     * falls through to default and returns false, so the popup handles the touch as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!isTouchPointInView(gridView, (int) event.getY())) {
                    System.out.println("(int) event.getY()" + (int) event.getY());
                    System.out.println("Finger up!");
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                }
            default:
                System.out.println("Don't interceptor anything!");
                return false;
        }
    }

    /**
     * Treats y as an offset from the view's top and tests it against the measured height: adding
     * top and then comparing with top and bottom reduces to 0 <= y <= height. With top 300 and
     * height 400, y 150 becomes 450, inside 300..700, so true; y 500 becomes 800, so false. Only
     * the vertical axis is tested.
     */
    public static boolean isTouchPointInView(View view, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int top = location[1];
        System.out.println("y" + y);
        System.out.println("top" + top);
        System.out.println("Height" + view.getMeasuredHeight());
        int bottom = top + view.getMeasuredHeight();
        y = top + y;
        System.out.println("y" + y);
        if (y >= top && y <= bottom) {
            System.out.println("bottom" + bottom);
            System.out.println("buzai");
            return true;
        } else {
            System.out.println("zai");
            return false;
        }
    }
}
