/*
 * Drives one full-screen, animated PopupWindow with a GridView that lets a ProductFragment pick
 * games, times, platforms or areas, as a single choice or several. The constructor reads four type
 * arrays from common.type_defines and copies each into a name list and a parallel id list, leaving
 * out element 0. Every show method reuses the same popup, view and grid field and installs a fresh
 * adapter and click listener. Single-select menus tell the fragment the position and its id, then
 * close. Multi-select menus write the checks into the caller's array on dismiss and pass it on
 * with the id list. The instance is the popup's touch interceptor and closes it on a finger lift
 * outside the grid.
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
import com.branelio.circle.adapter.ProductGridViewPopItemAdapter;
import com.branelio.circle.adapter.ProductPopItemAdapter;
import com.branelio.circle.common;
import com.branelio.circle.fragment.product.ProductFragment;
import com.branelio.circle.webapi.type_define;

import java.util.ArrayList;

public class ProductFragmentShowPop implements View.OnTouchListener {

    private type_define.typeiteminfo[] type_games;// 游戏
    private type_define.typeiteminfo[] type_areas;// 区域
    private type_define.typeiteminfo[] type_times;// 时间
    private type_define.typeiteminfo[] type_platforms;// 平台

    /**
     * Type ids per category. Index n matches index n of the name list for the same category, and
     * so matches grid position n.
     */
    private ArrayList<Long> list_type_game = new ArrayList<Long>();
    private ArrayList<Long> list_type_time = new ArrayList<Long>();
    private ArrayList<Long> list_type_platform = new ArrayList<Long>();
    private ArrayList<Long> list_type_area = new ArrayList<Long>();


    /**
     * Labels shown in the grids, one list per category, in array order from index 1.
     */
    private ArrayList<String> list_game = new ArrayList<String>();
    private ArrayList<String> list_time = new ArrayList<String>();
    private ArrayList<String> list_platform = new ArrayList<String>();
    private ArrayList<String> list_area = new ArrayList<String>();

    private Activity activity;
    private View view;
    private PopupWindow popupWindow;

    /**
     * adapter serves the single-select menus and gridAdapter the multi-select ones. Each show call
     * replaces the one it uses, so the click and dismiss listeners always read the adapter of the
     * latest menu.
     */
    private ProductPopItemAdapter adapter = null;
    private ProductGridViewPopItemAdapter gridAdapter = null;
    private ProductFragment fragment;
    private GridView gridView;

    public ProductFragmentShowPop(Activity activity, ProductFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.item_pop_ptoduct, null);
        // Fills the parent both ways and is focusable from creation, through the final true
        // argument.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        // The animation style is set once here and applies to every menu shown by this instance.
        popupWindow.setAnimationStyle(R.style.popwin_product_anim_style);

        // When common.type_defines is null, all eight lists stay empty and every menu opens with
        // no items.
        if (common.type_defines != null) {
            type_games = common.type_defines.gettypeiteminfo("games");
            type_areas = common.type_defines.gettypeiteminfo("areas");
            type_times = common.type_defines.gettypeiteminfo("times");
            type_platforms = common.type_defines.gettypeiteminfo("platforms");

            // Each loop starts at 1, so position p in a grid stands for element p + 1 of its
            // array; for example, position 0 is type_games[1].
            for (int i = 1; i < type_games.length; i++) {
                list_game.add(type_games[i].name);
                list_type_game.add(Long.valueOf(type_games[i].type));
            }
            for (int i = 1; i < type_areas.length; i++) {
                list_area.add(type_areas[i].name);
                list_type_area.add(Long.valueOf(type_areas[i].type));
            }
            for (int i = 1; i < type_times.length; i++) {
                list_time.add(type_times[i].name);
                list_type_time.add(Long.valueOf(type_times[i].type));
            }
            for (int i = 1; i < type_platforms.length; i++) {
                list_platform.add(type_platforms[i].name);
                list_type_platform.add(Long.valueOf(type_platforms[i].type));
            }

        }
    }

    /**
     * Single-select game menu; last is the position highlighted when it opens, and the popup
     * closes after one pick.
     */
    public void showProductPopWindos1(View showAsDropDownView, int last) {
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(this);

        // Every show method reassigns gridView from the same inflated view. onTouch relies on
        // this, because it reads gridView once a menu is on screen.
        gridView = (GridView) view.findViewById(R.id.item_product_gridView);
        adapter = new ProductPopItemAdapter(list_game, activity, last);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Searches from the popup's root (the outer view field, not the clicked cell
                // passed in), so it gets the first item_pop_item_tv in the layout and gives it the
                // checked drawable.
                TextView tv_isChecked = (TextView) ProductFragmentShowPop
                        .this.view.findViewById(R.id.item_pop_item_tv);
                tv_isChecked.setBackground(activity.getResources().getDrawable(
                        R.drawable.checked));

                // Order here: the adapter moves its highlight and refreshes, the fragment gets the
                // position and its game id (position 1 gives type_games[2].type), and then the
                // popup closes.
                adapter.setLastPosition(position);// 高亮
                adapter.notifyDataSetChanged();
                fragment.setShowPopInt1(position, list_type_game.get(position));

                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(showAsDropDownView);
    }

    /**
     * Multi-select game menu. The caller's last array seeds the checks and is rewritten in place
     * on dismiss, so it needs one flag per entry in list_game.
     */
    public void showProductPopWindosMu1(View showAsDropDownView,
                                        final boolean[] last) {
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(this);

        gridView = (GridView) view.findViewById(R.id.item_product_gridView);
        gridAdapter = new ProductGridViewPopItemAdapter(list_game,
                activity, last);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter toggles the tapped cell. The fragment hears nothing until the popup
                // closes.
                gridAdapter.setCheck(position, view);
            }
        });
        popupWindow.showAsDropDown(showAsDropDownView);
        // Runs on any dismissal, whether from onTouch or another path, and turns the final checks
        // into one fragment call.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Copies element by element, so last must be at least
                // gridAdapter.getCheck().length long. The fragment receives that same array and
                // list_type_game and can pair each true index with a game id.
                for (int i = 0; i < gridAdapter.getCheck().length; i++) {
                    last[i] = gridAdapter.getCheck()[i];
                }
                fragment.setShowPopIntMu1(last, list_type_game);
            }
        });

    }

    /**
     * Single-select time menu, built like showProductPopWindos1 over list_time.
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
                TextView tv_isChecked = (TextView) ProductFragmentShowPop
                        .this.view.findViewById(R.id.item_pop_item_tv);
                tv_isChecked.setBackground(activity.getResources().getDrawable(
                        R.drawable.checked));

                adapter.setLastPosition(position);// 高亮
                // Here the fragment is told before the grid refresh; both still happen before the
                // popup closes. Position p sends type_times[p + 1].type.
                fragment.setShowPopInt2(position, list_type_time.get(position));
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();

            }
        });
        popupWindow.showAsDropDown(showAsDropDownView);
    }

    /**
     * Single-select platform menu over list_platform, reporting through setShowPopInt3.
     */
    public void showProductPopWindos3(View showAsDropDownView, int last) {
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(this);

        gridView = (GridView) view.findViewById(R.id.item_product_gridView);
        adapter = new ProductPopItemAdapter(list_platform, activity, last);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView tv_isChecked = (TextView) ProductFragmentShowPop
                        .this.view.findViewById(R.id.item_pop_item_tv);
                tv_isChecked.setBackground(activity.getResources().getDrawable(
                        R.drawable.checked));

                adapter.setLastPosition(position);// 高亮
                // Position indexes list_platform and list_type_platform alike, so the label the
                // user saw and the id sent belong to the same array element.
                fragment.setShowPopInt3(position,
                        list_type_platform.get(position));
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(showAsDropDownView);
    }

    /**
     * Multi-select platform menu. last needs one flag per entry in list_platform and is
     * overwritten when the popup closes.
     */
    public void showProductPopWindosMu3(View showAsDropDownView,
                                        final boolean[] last) {
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(this);

        gridView = (GridView) view.findViewById(R.id.item_product_gridView);
        gridAdapter = new ProductGridViewPopItemAdapter(list_platform,
                activity, last);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                gridAdapter.setCheck(position, view);
            }
        });
        popupWindow.showAsDropDown(showAsDropDownView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for (int i = 0; i < gridAdapter.getCheck().length; i++) {
                    last[i] = gridAdapter.getCheck()[i];
                }
                // Passes the caller's updated array and list_type_platform, whose indexes line up
                // with the grid positions.
                fragment.setShowPopIntMu3(last, list_type_platform);
            }
        });
    }

    /**
     * Single-select area menu over list_area, reporting through setShowPopInt4 and closing after
     * the pick.
     */
    public void showProductPopWindos4(View showAsDropDownView, int last) {
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(this);

        gridView = (GridView) view.findViewById(R.id.item_product_gridView);
        adapter = new ProductPopItemAdapter(list_area, activity, last);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView tv_isChecked = (TextView) ProductFragmentShowPop
                        .this.view.findViewById(R.id.item_pop_item_tv);
                tv_isChecked.setBackground(activity.getResources().getDrawable(
                        R.drawable.checked));

                adapter.setLastPosition(position);// 高亮
                // Position 0 sends type_areas[1].type, because element 0 was left out when the
                // lists were built.
                fragment.setShowPopInt4(position, list_type_area.get(position));
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(showAsDropDownView);
    }

    /**
     * Multi-select area menu. last needs one flag per entry in list_area and is rewritten in place
     * on dismiss.
     */
    public void showProductPopWindosMu4(View showAsDropDownView,
                                        final boolean[] last) {
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(this);

        gridView = (GridView) view.findViewById(R.id.item_product_gridView);
        gridAdapter = new ProductGridViewPopItemAdapter(list_area,
                activity, last);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                gridAdapter.setCheck(position, view);
            }
        });
        popupWindow.showAsDropDown(showAsDropDownView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for (int i = 0; i < gridAdapter.getCheck().length; i++) {
                    last[i] = gridAdapter.getCheck()[i];
                }
                // Hands the fragment the checks and list_type_area, so index i of last refers to
                // the id at index i.
                fragment.setShowPopIntMu4(last, list_type_area);
            }
        });
    }

    /**
     * On ACTION_UP outside the grid's vertical span, with the popup still showing, it dismisses
     * and returns true. Any other event, including an up inside the grid, falls through to default
     * and returns false, leaving the touch to the popup.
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
     * Adds the view's top to y and then tests y against top through top + measured height, which
     * amounts to 0 <= y <= height. With top 200 and height 600, y 100 gives 300, so true, and y
     * 700 gives 900, so false. Horizontal position is not checked.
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
