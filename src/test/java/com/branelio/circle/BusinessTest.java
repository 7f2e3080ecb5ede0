package com.branelio.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branelio.circle.activity.BussinessDetailsActivity;
import com.branelio.circle.activity.MainActivity;
import com.branelio.circle.fragment.business.BusinessFragment;
import com.branelio.circle.widget.XListView1;
import com.zenriRo.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

import backend.Client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Business leads from the business tab: browsing, reading, publishing. */
@RunWith(AppRunner.class)
public class BusinessTest {

    static String lead(String token, String title, int type) throws Exception {
        Client.call("Business/AddInfo", "token", token, "info", "{\"title\":\"" + title + "\",\"content\":\"" + title
                + " 概况\",\"contentdetails\":\"<p>" + title + "</p>\",\"type\":" + type
                + ",\"tjno\":1,\"moneytype\":1,\"giftmoney\":10000,\"remainSize\":20}");
        return title;
    }

    /** The main screen after the menu picked the given tab (0 news … 3 business, 4 associations). */
    static MainActivity tab(String phone, int position) {
        MainActivity main = (MainActivity) Screens.login(phone, "pass12");
        main.getSlidingMenu().toggle(false);
        shadowOf((ListView) main.findViewById(R.id.left_listview)).performItemClick(position);
        Screens.settle();
        return main;
    }

    static View fragment(MainActivity main, Class<?> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    static View page(MainActivity main, int pager, int page) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + page);
        return f.getView();
    }

    /** The row texts of a list, header and footer left out. */
    static String rows(ListView lv, int textId) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            TextView t = lv.getAdapter().getView(i, null, lv).findViewById(textId);
            sb.append(sb.length() == 0 ? "" : ",").append(t.getText());
        }
        return sb.toString();
    }

    static void loadMore(ListView lv) {
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        Screens.settle();
    }

    /** Pulls the list down from the top and lets go. */
    static void pullDown(ListView lv) {
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        Screens.settle();
    }

    @Test
    public void browsesLeadsByTypeWithRefreshAndLoadMore() throws Exception {
        String seller = Client.registerPerson(Screens.newPhone(), "pass12");
        String tag = "L" + System.nanoTime() % 100000;
        for (int i = 0; i < 11; i++) {
            lead(seller, tag + "渠道" + i, 2);
        }
        lead(seller, tag + "发行", 3);
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "pass12");

        MainActivity main = tab(phone, 3);
        assertEquals("商机", ((TextView) main.findViewById(R.id.titlebar_title)).getText().toString());
        XListView1 all = page(main, R.id.vp_business, 0).findViewById(R.id.all_listview);
        assertTrue(rows(all, R.id.business_item_name).startsWith(tag + "发行," + tag + "渠道10,"));
        assertEquals(10 + 2, all.getAdapter().getCount());
        loadMore(all);
        assertEquals(12 + 2, all.getAdapter().getCount());

        fragment(main, BusinessFragment.class).findViewById(R.id.news_channel_tv).performClick();
        Screens.settle();
        XListView1 channel = page(main, R.id.vp_business, 1).findViewById(R.id.all_listview);
        assertTrue(rows(channel, R.id.business_item_name).startsWith(tag + "渠道10," + tag + "渠道9,"));
        assertTrue(rows(channel, R.id.business_item_type).startsWith("渠道,渠道"));

        lead(seller, tag + "新渠道", 2);
        pullDown(channel);
        assertTrue(rows(channel, R.id.business_item_name).startsWith(tag + "新渠道,"));
        assertEquals(10 + 2, channel.getAdapter().getCount());

        shadowOf(channel).performItemClick(1);
        Activity detail = Screens.next(main);
        assertTrue(detail instanceof BussinessDetailsActivity);
        assertEquals(tag + "新渠道", ((TextView) detail.findViewById(R.id.newstitle_tv)).getText().toString());
    }
}
