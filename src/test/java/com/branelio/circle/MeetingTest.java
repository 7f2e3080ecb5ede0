/*
 * Drives the app's meeting screens end to end under Robolectric, with the backend reached through
 * Client. Each test seeds meetings straight through "Meeting/AddInfo", signs in a user through
 * Screens, opens the meetings page from the main screen's sliding menu, and then reads rows from
 * the list adapters or views from the screens that open. Titles carry a tag built from
 * Screens.newPhone, so a test can pick out its own rows among any others the list holds. The only
 * state the helpers touch is the static ControlMultipleClicks.lastClickTime, which is set to 0
 * before taps. List loads and server calls finish asynchronously, so results are awaited with
 * Screens.waitFor or Screens.settle.
 */
package com.branelio.circle;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branelio.circle.activity.LoginActivity;
import com.branelio.circle.activity.MeetingMemberManagerActivity;
import com.branelio.circle.activity.MeettingDetailActivity;
import com.branelio.circle.activity.MyMeettingActivity;
import com.branelio.circle.activity.PersonCenterActivity;
import com.branelio.circle.netutil.JsonHelper;
import com.branelio.circle.webapi.WebApi_Meeting;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.zenriRo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.Client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meetings from the app's start: the list, its filters and search, a meeting, its sign-ups, my meetings. */
@RunWith(AppRunner.class)
public class MeetingTest {

    /**
     * One day in milliseconds (86 400 000), used as an offset from now for start dates. The long
     * literal keeps products such as 200 * DAY = 17 280 000 000 out of int overflow.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void definesLoaded() {
        // The result of waitFor is asserted, so if the type definitions never arrive the test
        // fails here instead of running on without them.
        assertTrue(Screens.waitFor(() -> common.type_defines != null));
        // Clears the click timestamp left by an earlier test, so this test's first tap is not held
        // back by it.
        ControlMultipleClicks.lastClickTime = 0;
    }

    /** Stores a meeting as CreateMeetingActivity sends it; topic and area are "meegings"/"areas" types. */
    private static void seed(String token, String title, long topic, long area, long startsIn) throws Exception {
        // The author's token decides who issued the meeting. startsIn may be negative (-DAY gives
        // a meeting that has already begun), and every meeting lasts three hours from its start.
        WebApi_Meeting.addinfo m = new WebApi_Meeting.addinfo();
        m.title = title;
        m.topictype = topic;
        m.areatype = area;
        m.startdate = new Date(System.currentTimeMillis() + startsIn);
        m.enddate = new Date(m.startdate.getTime() + 3 * 3600 * 1000);
        m.connect = "王经理";
        m.tele = "010-12345678";
        m.address = "北京市海淀区";
        m.contentdetails = "会议简介：" + title;
        m.content = m.contentdetails;
        m.moneytype = 1;
        // Stored as 10000, this amount is shown as "¥100.0" on the detail screen, and a red pocket
        // share of it is shown divided by 100.0.
        m.giftmoney = 10000;
        m.remainSize = 20;
        m.tjno = 1;
        // The meeting goes up as JSON under "info". Numbers in the reply map are doubles, hence
        // the comparison with 0.0.
        Map<?, ?> r = Client.call("Meeting/AddInfo", "token", token, "info", JsonHelper.createJson().toJson(m));
        assertEquals(0.0, r.get("errorcode"));
    }

    /**
     * Only works on a MainActivity, given the cast. The menu is opened without animation so that
     * the item click lands at once; the title check confirms the page switched before the list is
     * returned.
     */
    private static XListView1 openMeetings(Activity main) {
        ((com.branelio.circle.activity.MainActivity) main).getSlidingMenu().toggle(false);
        // Position 5 of the left menu is the entry that the title check below expects to lead to
        // the meetings page.
        shadowOf((ListView) main.findViewById(R.id.left_listview)).performItemClick(5);
        Screens.settle();
        assertEquals("会议", ((TextView) main.findViewById(R.id.titlebar_title)).getText().toString());
        return main.findViewById(R.id.meetting_lv);
    }

    private static ListAdapter rows(ListView list) {
        // XListView1 wraps its data adapter with header and footer rows. Indexes into this adapter
        // are therefore data indexes, while performItemClick takes list positions, one higher
        // because of the header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = rows(list);
        // A fresh view is built per index with a null convertView, so every data row is read,
        // including rows that are not on screen.
        for (int i = 0; i < a.getCount(); i++) {
            out.add(text(a.getView(i, null, list), R.id.item_meetting_title_tv));
        }
        return out;
    }

    /**
     * Keeps titles that start with tag, minus the tag, in list order; with tag "T-", the titles
     * "T-12", "X", "T-11" give ["12", "11"].
     */
    private static List<String> mine(ListView list, String tag) {
        List<String> out = new ArrayList<>();
        for (String t : titles(list)) {
            if (t.startsWith(tag)) {
                out.add(t.substring(tag.length()));
            }
        }
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list's own "查看更多" row. */
    private static void loadMore(ListView list) {
        // The footer is the last position of the full adapter, not of the data adapter. Its hint
        // text is checked first so that a footer showing anything else fails the test.
        ListAdapter all = list.getAdapter();
        View footer = all.getView(all.getCount() - 1, null, list);
        assertEquals("查看更多", text(footer, R.id.xlistview_footer_hint_textview));
        footer.performClick();
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pullDown(ListView list) {
        // One gesture sharing a single downTime: the finger goes down at y = 10, drags through 200
        // to 400, and lifts there, a 390-pixel pull at a steady x of 100.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Taps the given cells of the filter pop-up that is showing, then taps below its grid to close it. */
    private static void pick(String... names) {
        // The pop-up is the most recent one the application shadow recorded, so this must be
        // called right after the tap that opens it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        GridView grid = pop.getContentView().findViewById(R.id.item_product_gridView);
        // getChildAt(i) below needs child i to exist, so the grid must have laid out one child per
        // adapter item first.
        assertTrue(Screens.waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount()));
        for (String name : names) {
            int i = 0;
            // Cells are matched by their adapter item, so names must match exactly. Several names
            // tap several cells in turn, which is how one filter gets more than one value.
            while (!name.equals(grid.getAdapter().getItem(i))) {
                i++;
            }
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        long t = SystemClock.uptimeMillis();
        View root = pop.getContentView().getRootView();
        // A touch at y = 2000 on the pop-up's root lies below the grid; the following assertion
        // checks that it closes the pop-up.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 2000, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 2000, 0));
        assertFalse(pop.isShowing());
    }

    private static Activity loginNew() throws Exception {
        // A fresh phone number each time, so every call logs in a user who has no meetings or
        // sign-ups yet.
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "pass11");
        return Screens.login(phone, "pass11");
    }

    @Test
    public void meetingsTabListsNewestFirstLoadsMoreAndRefreshes() throws Exception {
        String tag = "浏览" + Screens.newPhone() + "-";
        // This token belongs to the author of the seeded meetings, a different user from the one
        // who logs in below.
        String token = Client.registerPerson(Screens.newPhone(), "pass11");
        for (int i = 1; i <= 12; i++) {
            seed(token, tag + i, 1, 1, 10 * DAY);
        }
        Activity main = loginNew();
        XListView1 list = openMeetings(main);
        // The first page holds 10 rows; with newest first, the 12 seeded meetings show as 12 down
        // to 3.
        assertTrue(Screens.waitFor(() -> rows(list).getCount() == 10));
        assertEquals(List.of("12", "11", "10", "9", "8", "7", "6", "5", "4", "3"), mine(list, tag));
        View first = rows(list).getView(0, null, list);
        // Topic 1 is shown as 发布会 and area 1 as 华北; a meeting without sign-ups shows 0.
        assertEquals("发布会", text(first, R.id.item_meetting_type_tv));
        assertEquals("华北", text(first, R.id.item_meetting_address_tv));
        assertEquals("0", text(first, R.id.item_meetting_menNum_tv));
        assertEquals("暂无", text(first, R.id.textView3));

        loadMore(list);
        assertTrue(Screens.waitFor(() -> mine(list, tag).size() == 12));
        // The second page is appended after the first, so the two oldest meetings land at data
        // indexes 10 and 11.
        assertEquals("2", mine(list, tag).get(10));
        assertEquals("1", mine(list, tag).get(11));

        // After a pull-down the list holds only the first page again (10 rows), with meeting 13
        // now on top.
        seed(token, tag + "13", 2, 2, 10 * DAY);
        pullDown(list);
        assertTrue(Screens.waitFor(() -> rows(list).getCount() == 10 && titles(list).get(0).equals(tag + "13")));
    }

    @Test
    public void topicTimeAndAreaPopUpsFilterTheList() throws Exception {
        String tag = "筛选" + Screens.newPhone() + "-";
        String token = Client.registerPerson(Screens.newPhone(), "pass11");
        // The four meetings differ in topic, area and start time, so each filter step below
        // removes a known set: 3, 60 and 200 days ahead and one day past.
        seed(token, tag + "发布会华北3天", 1, 1, 3 * DAY);
        seed(token, tag + "展会华东60天", 2, 2, 60 * DAY);
        seed(token, tag + "沙龙华南200天", 4, 4, 200 * DAY);
        seed(token, tag + "培训华南昨天", 8, 4, -DAY);
        Activity main = loginNew();
        XListView1 list = openMeetings(main);
        assertTrue(Screens.waitFor(() -> mine(list, tag).size() == 4));

        main.findViewById(R.id.meetting_title_tv).performClick();
        pick("展会", "沙龙");
        // Picking two topics keeps both of them; 200天 comes first because it was seeded later.
        assertTrue(Screens.waitFor(() -> mine(list, tag).equals(List.of("沙龙华南200天", "展会华东60天"))));

        main.findViewById(R.id.meetting_time_tv).performClick();
        pick("三月内");
        // Sixty days is within 三月内 while 200 days is not, so only 展会华东60天 remains; the topic
        // filter still applies.
        assertTrue(Screens.waitFor(() -> mine(list, tag).equals(List.of("展会华东60天"))));

        main.findViewById(R.id.meetting_time_tv).performClick();
        pick("一年内");
        // Choosing another time cell replaces 三月内 rather than adding to it, so both meetings are
        // back.
        assertTrue(Screens.waitFor(() -> mine(list, tag).equals(List.of("沙龙华南200天", "展会华东60天"))));

        main.findViewById(R.id.meetting_address_tv).performClick();
        pick("华南", "西部");
        // Of the two remaining meetings only the one in 华南 matches the area choice, and 西部 adds
        // none.
        assertTrue(Screens.waitFor(() -> mine(list, tag).equals(List.of("沙龙华南200天"))));

        // Topic 培训 added: yesterday's training is outside "一年内" (it has begun), so still one.
        main.findViewById(R.id.meetting_title_tv).performClick();
        pick("培训");
        Screens.settle();
        assertEquals(List.of("沙龙华南200天"), mine(list, tag));
        for (String t : titles(list)) {
            // Checks every 筛选 row in the list, including rows left by other runs, against the area
            // filter.
            assertTrue(t, !t.startsWith("筛选") || t.contains("华南") || t.contains("西部"));
        }
    }

    /** The row of the list whose title is the given one, tapped as a user taps it. */
    private static Activity open(Activity main, ListView list, String title) {
        // Data index i is list position i + 1 because of the header row, and the click timestamp
        // is cleared so the tap counts.
        int i = titles(list).indexOf(title);
        assertTrue(title, i >= 0);
        ControlMultipleClicks.lastClickTime = 0;
        shadowOf(list).performItemClick(i + 1);
        return Screens.next(main);
    }

    private static Map<?, ?> details(String id) throws Exception {
        // Read with an empty token, so the counters it returns are fetched without a signed-in
        // user.
        return Client.call("Meeting/GetDetailsInfo", "id", id, "token", "");
    }

    @Test
    public void titleBarSearchFindsMeetingsByTitleUntilCancelled() throws Exception {
        String tag = "搜索" + Screens.newPhone() + "-";
        String token = Client.registerPerson(Screens.newPhone(), "pass11");
        seed(token, tag + "年会", 1, 1, 5 * DAY);
        seed(token, tag + "沙龙", 4, 2, 5 * DAY);
        // An untagged meeting, so the list after the search is cancelled can be told apart from
        // the search results.
        seed(token, "其他会议", 4, 2, 5 * DAY);
        Activity main = loginNew();
        XListView1 list = openMeetings(main);
        assertTrue(Screens.waitFor(() -> titles(list).contains(tag + "年会")));

        main.findViewById(R.id.main_meetting_find).performClick();
        // Pressing find swaps the title bar for the search bar.
        assertTrue(main.findViewById(R.id.main_serch_ll).isShown());
        assertFalse(main.findViewById(R.id.main_titlebar_rl).isShown());
        TextView button = main.findViewById(R.id.main_cancle_btn);
        ((TextView) main.findViewById(R.id.main_write_edt)).setText(tag + "年");
        // With text typed, the single button acts as 搜索; after the text is cleared it reads 取消 and
        // closes the search instead.
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        // "tag年" matches only the 年会 title, so the search compares by title text.
        assertTrue(Screens.waitFor(() -> titles(list).equals(List.of(tag + "年会"))));
        loadMore(list);
        Screens.settle();
        // Neither loading more nor refreshing drops the search: the results stay the same single
        // row.
        assertEquals(List.of(tag + "年会"), titles(list));
        pullDown(list);
        Screens.settle();
        assertEquals(List.of(tag + "年会"), titles(list));

        ((TextView) main.findViewById(R.id.main_write_edt)).setText(tag);
        button.performClick();
        // The bare tag matches both tagged meetings, newest first.
        assertTrue(Screens.waitFor(() -> titles(list).equals(List.of(tag + "沙龙", tag + "年会"))));

        main.findViewById(R.id.main_canclewrite_iv).performClick();
        assertEquals("取消", button.getText().toString());
        button.performClick();
        assertFalse(main.findViewById(R.id.main_serch_ll).isShown());
        assertTrue(main.findViewById(R.id.main_titlebar_rl).isShown());
        // Cancelling clears the static search text, so the pull-down below reloads the unfiltered
        // list.
        assertNull(com.branelio.circle.activity.MainActivity.searchContent);
        pullDown(list);
        // The three meetings seeded by this test are the newest, so they head the full list in
        // reverse seeding order.
        assertTrue(Screens.waitFor(() -> titles(list).size() > 2 && titles(list).subList(0, 3).equals(List.of("其他会议", tag + "沙龙", tag + "年会"))));
    }

    @Test
    public void aMeetingShowsItsDetailsCountsReadsAndTakesASignUpAndItsCancelling() throws Exception {
        String title = "读会" + Screens.newPhone();
        String token = Client.registerPerson(Screens.newPhone(), "pass11");
        seed(token, title, 2, 4, 2 * DAY);
        Activity main = loginNew();
        XListView1 list = openMeetings(main);
        assertTrue(Screens.waitFor(() -> titles(list).contains(title)));

        int row = titles(list).indexOf(title);
        shadowOf(list).performItemClick(row + 1);
        // The detail activity is built from the started intent rather than through Screens.next,
        // which keeps its controller so the test can drive its lifecycle down after it finishes.
        android.content.Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MeettingDetailActivity.class.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<MeettingDetailActivity> shown =
                org.robolectric.Robolectric.buildActivity(MeettingDetailActivity.class, intent).setup();
        Activity detail = shown.get();
        Screens.settle();
        TextView signUp = detail.findViewById(R.id.meettingdetail_baoming_num_tv);
        assertTrue(Screens.waitFor(() -> signUp.getText().toString().equals("报名(0)")));
        assertEquals(title, text(detail.getWindow().getDecorView(), R.id.meettingdetail_title_tv));
        assertEquals("展会", text(detail.getWindow().getDecorView(), R.id.meettingdetail_type_tv));
        assertEquals("会议简介：" + title, text(detail.getWindow().getDecorView(), R.id.meettingdetail_content));
        assertEquals("联系人：王经理", text(detail.getWindow().getDecorView(), R.id.meettingdetail_contact_tv));
        assertEquals("联系电话：010-12345678", text(detail.getWindow().getDecorView(), R.id.meettingdetail_contactPhone_tv));
        assertEquals("会议地址：北京市海淀区", text(detail.getWindow().getDecorView(), R.id.meettingdetail_meettingAddress_tv));
        // Only the prefix is checked, since the time shown depends on when the test runs.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.meettingdetail_meettingTime_tv).startsWith("会议时间：20"));
        assertEquals("¥100.0", text(detail.getWindow().getDecorView(), R.id.meetings_details_giftmoney_price));

        signUp.performClick();
        // After a sign-up the same view turns into the cancel button.
        assertTrue(Screens.waitFor(() -> signUp.getText().toString().equals("取消报名")));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.meettingdetail_back_imge).performClick();
        assertTrue(detail.isFinishing());
        // Finishing alone does not take the activity through its lifecycle here, so the controller
        // runs pause, stop and destroy before the list is used again.
        shown.pause().stop().destroy();
        Screens.settle();

        pullDown(list);
        // The refreshed row now shows one sign-up for this meeting.
        assertTrue(Screens.waitFor(() -> titles(list).indexOf(title) >= 0
                && text(rows(list).getView(titles(list).indexOf(title), null, list), R.id.item_meetting_menNum_tv).equals("1")));
        Activity again = open(main, list, title);
        TextView signUp2 = again.findViewById(R.id.meettingdetail_baoming_num_tv);
        // The second opening loads the sign-up from the server, so the button starts as 取消报名.
        assertTrue(Screens.waitFor(() -> signUp2.getText().toString().equals("取消报名")));
        signUp2.performClick();
        assertTrue(Screens.waitFor(() -> signUp2.getText().toString().equals("报名(0)")));
        assertEquals("取消报名成功", ShadowToast.getTextOfLatestToast());

        String id = again.getIntent().getStringExtra("id");
        // rcount is expected to be 2 here, the number of times the detail screen was opened in
        // this test.
        assertEquals(2.0, details(id).get("rcount"));
        assertTrue(((Number) details(id).get("rtsecs")).longValue() > 0);
        assertEquals(0.0, details(id).get("zcount"));
    }

    private static String idOf(String title) throws Exception {
        // Every filter is "0" and the title is exact; the first hit is taken, so with titles
        // sharing a prefix the newest one must be the wanted one.
        Map<?, ?> r = Client.call("Meeting/SearchInfos", "topictype", "0", "timetype", "0", "areatype", "0", "title", title, "start", "0");
        return String.valueOf(((Map<?, ?>) ((List<?>) r.get("infos")).get(0)).get("id"));
    }

    /** The list's on-screen row for data index i. */
    private static View child(ListView list, int i) {
        // getChildAt counts only the views on screen, header included. With the first visible
        // position 0, data index 0 is child 1.
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    @Test
    public void theSignUpCountOpensWhoSignedUp() throws Exception {
        String title = "成员" + Screens.newPhone();
        String author = Client.registerPerson(Screens.newPhone(), "pass11");
        seed(author, title + "空", 1, 1, DAY);
        // Seeded after title + "空", so it is newest and idOf(title) picks it even though both
        // titles start with title.
        seed(author, title, 1, 1, DAY);
        String id = idOf(title);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            String phone = Screens.newPhone();
            // Two other users sign up to the meeting, so it has two members who are not the
            // viewer.
            Client.call("Meeting/AddMeetingInfo", "token", Client.registerPerson(phone, "pass11"), "id", id, "zan", "true");
            names.add(phone);
        }
        Activity main = loginNew();
        XListView1 list = openMeetings(main);
        assertTrue(Screens.waitFor(() -> titles(list).size() > 1 && titles(list).subList(0, 2).equals(List.of(title, title + "空"))));
        assertEquals("2", text(child(list, 0), R.id.item_meetting_menNum_tv));

        child(list, 0).findViewById(R.id.item_meetting_manNum_ll).performClick();
        Activity members = Screens.next(main);
        assertTrue(members instanceof MeetingMemberManagerActivity);
        ListView signed = members.findViewById(R.id.meeting_membermanager_lv);
        assertTrue(Screens.waitFor(() -> rows(signed).getCount() == 2));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = rows(signed).getView(i, null, signed);
            shown.add(text(row, R.id.item_association_contacts_name));
            assertFalse(text(row, R.id.item_association_contacts_time).isEmpty());
        }
        // Members are listed by name in the order they signed up.
        assertEquals(names, shown);
        // The whole list comes at once: no "查看更多" row (it appended the list again).
        View footer = signed.getAdapter().getView(signed.getAdapter().getCount() - 1, null, signed);
        assertFalse(footer.findViewById(R.id.xlistview_footer_content).isShown());
        // Refreshing reloads the members without appending them again: the count stays 2.
        pullDown(signed);
        Screens.settle();
        assertEquals(2, rows(signed).getCount());
        // Position 1 is the first member, after the header.
        shadowOf(signed).performItemClick(1);
        assertEquals("开发中，请耐心等待...", ShadowToast.getTextOfLatestToast());

        // Row 1 is the meeting without sign-ups, which shows an empty-state view in place of the
        // list.
        child(list, 1).findViewById(R.id.item_meetting_manNum_ll).performClick();
        Activity none = Screens.next(main);
        assertTrue(Screens.waitFor(() -> none.findViewById(R.id.meeting_no_mumber).isShown()));
        assertFalse(none.findViewById(R.id.meeting_membermanager_lv).isShown());
    }

    @Test
    public void aVisitorReadsAndSharesAMeetingButIsSentToLogInToSignUp() throws Exception {
        String title = "访客" + Screens.newPhone();
        seed(Client.registerPerson(Screens.newPhone(), "pass11"), title, 8, 16, DAY);
        // MainActivity is started with an empty intent and no login, as a visitor sees it.
        Activity main = Screens.start(com.branelio.circle.activity.MainActivity.class, new android.content.Intent());
        XListView1 list = openMeetings(main);
        assertTrue(Screens.waitFor(() -> titles(list).contains(title)));
        Activity detail = open(main, list, title);
        TextView signUp = detail.findViewById(R.id.meettingdetail_baoming_num_tv);
        assertTrue(Screens.waitFor(() -> signUp.getText().toString().equals("报名(0)")));
        assertEquals("培训", text(detail.getWindow().getDecorView(), R.id.meettingdetail_type_tv));

        signUp.performClick();
        // Without a signed-in user, signing up only starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.meettingdetail_share_imge).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.ll_weixin).performClick();
        assertFalse(pop.isShowing());
        // The red pocket screen first (under the share screen), then Android's share screen.
        android.content.Intent chooser = shadowOf(detail).getNextStartedActivity();
        android.content.Intent pocket = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.branelio.circle.activity.RedPocketSharedActivity.class.getName(), pocket.getComponent().getClassName());
        assertEquals(detail.getIntent().getStringExtra("id"), pocket.getStringExtra("share"));
        // The share type and the meeting id travel to the red pocket screen as extras.
        assertEquals(6, pocket.getIntExtra("sharetype", 0));
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        // The shared text is the title, a line break, then the meeting's content.
        assertEquals(title + "\n会议简介：" + title, send.getStringExtra(android.content.Intent.EXTRA_TEXT));
        // One opening of the detail screen counts as one read, even for a visitor.
        assertEquals(1.0, details(detail.getIntent().getStringExtra("id")).get("rcount"));
    }

    @Test
    public void myMeetingsListsTheOnesJoinedAndTheOnesIssued() throws Exception {
        String tag = "我的" + Screens.newPhone() + "-";
        String phone = Screens.newPhone();
        String me = Client.registerPerson(phone, "pass11");
        seed(me, tag + "发起", 1, 2, DAY);
        seed(Client.registerPerson(Screens.newPhone(), "pass11"), tag + "参加", 2, 1, DAY);
        seed(Client.registerPerson(Screens.newPhone(), "pass11"), tag + "没去", 2, 1, DAY);
        // The user signs up only to the 参加 meeting, so 没去 must stay out of the joined list.
        Client.call("Meeting/AddMeetingInfo", "token", me, "id", idOf(tag + "参加"), "zan", "true");

        // Logs in with the registered phone, since this user's own token was used to seed and sign
        // up.
        Activity main = Screens.login(phone, "pass11");
        ((com.branelio.circle.activity.MainActivity) main).getSlidingMenu().toggle(false);
        main.findViewById(R.id.left_userHeadImge).performClick();
        Activity center = Screens.next(main);
        assertTrue(center instanceof PersonCenterActivity);
        center.findViewById(R.id.personcentre_mymeetting_rl).performClick();
        Activity mine = Screens.next(center);
        assertTrue(mine instanceof MyMeettingActivity);
        ListView joined = mine.findViewById(R.id.mymeettingfragment_join_lv);
        assertTrue(Screens.waitFor(() -> titles(joined).equals(List.of(tag + "参加"))));

        mine.findViewById(R.id.mymeetting_issue_tv).performClick();
        ListView issued = mine.findViewById(R.id.mymeettingfragment_issue_lv);
        assertTrue(Screens.waitFor(() -> titles(issued).equals(List.of(tag + "发起"))));
        // Area 2, used for the issued meeting, is shown as 华东.
        assertEquals("华东", text(rows(issued).getView(0, null, issued), R.id.item_meetting_address_tv));

        // Position 1 is the first joined meeting, after the header.
        shadowOf(joined).performItemClick(1);
        Activity detail = Screens.next(mine);
        TextView signUp = detail.findViewById(R.id.meettingdetail_baoming_num_tv);
        assertTrue(Screens.waitFor(() -> signUp.getText().toString().equals("取消报名")));
    }

    /** Sets the date and then the time dialog that a date button opens (the date one lies on top). */
    private static void when(Activity a, int button, int year, int month, int day, int hour, int minute) {
        a.findViewById(button).performClick();
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // The last shown dialog is the date picker, with the time picker just below it in the
        // list.
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) shown.get(shown.size() - 1);
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) shown.get(shown.size() - 2);
        // The caller passes a month from 1 to 12; DatePickerDialog counts months from 0.
        date.updateDate(year, month - 1, day);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets pending main-thread work run, so the date is applied before the time dialog is
        // used.
        Screens.idleFor(0);
        time.updateTime(hour, minute);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(0);
    }

    @Test
    public void aCompanyUserCreatesAMeetingPaidFromTheAccount() throws Exception {
        Activity person = loginNew();
        openMeetings(person);
        person.findViewById(R.id.create_meeting).performClick();
        assertEquals("发布前请先进行公司认证", ShadowToast.getTextOfLatestToast());
        // A user without a company gets only a toast; no create screen starts.
        assertNull(shadowOf(person).getNextStartedActivity());

        String phone = Screens.newPhone();
        Client.call("User/RegisterGetCode", "phoneno", phone);
        // The random companyid registers this second user as a company user, which lets them
        // create meetings.
        Map<?, ?> reg = Client.call("User/RegisterUser", "regInfo", "{\"username\":\"" + phone + "\",\"pass\":\"pass11\",\"name\":\"" + phone
                + "\",\"companyid\":\"" + java.util.UUID.randomUUID() + "\"}");
        String token = String.valueOf(reg.get("token"));
        // Sets the payment password typed later into the pay dialog; the old password is empty
        // because none was set before.
        Client.call("Money/SetPaymentPassword", "token", token, "oldPassword", "", "newPassword", "123456");
        Activity main = Screens.login(phone, "pass11");
        XListView1 list = openMeetings(main);
        ControlMultipleClicks.lastClickTime = 0;
        main.findViewById(R.id.create_meeting).performClick();
        Activity create = Screens.next(main);
        assertTrue(create instanceof com.branelio.circle.activity.CreateMeetingActivity);

        String title = "新建" + phone;
        ((TextView) create.findViewById(R.id.create_meeting_name)).setText(title);
        create.findViewById(R.id.create_meetingtype_spinner).performClick();
        pick("展会");
        assertEquals("会议类型：展会", text(create.getWindow().getDecorView(), R.id.create_meetingtype_spinner));
        create.findViewById(R.id.create_meeting_local).performClick();
        pick("华南");
        assertEquals("举办地区：华南", text(create.getWindow().getDecorView(), R.id.create_meeting_local));
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 20);
        // Calendar months count from 0, so 1 is added to match the picker's 1-based month.
        int y = day.get(java.util.Calendar.YEAR), mo = day.get(java.util.Calendar.MONTH) + 1, d = day.get(java.util.Calendar.DAY_OF_MONTH);
        when(create, R.id.create_meeting_begin, y, mo, d, 14, 30);
        // The button text shows month and day without zero padding, then the picked hour and
        // minute.
        assertEquals("会议开始时间：" + y + "-" + mo + "-" + d + " 14:30", text(create.getWindow().getDecorView(), R.id.create_meeting_begin));
        when(create, R.id.create_meeting_end, y, mo, d, 17, 0);
        assertEquals("会议结束时间：" + y + "-" + mo + "-" + d + " 17:00", text(create.getWindow().getDecorView(), R.id.create_meeting_end));
        ((TextView) create.findViewById(R.id.create_meeting_contact)).setText("李女士");
        ((TextView) create.findViewById(R.id.create_meeting_tele)).setText("020-87654321");
        ((TextView) create.findViewById(R.id.create_meeting_address)).setText("广州市天河区");
        ((TextView) create.findViewById(R.id.create_meeting_introcduce)).setText("新品发布与试玩");
        create.findViewById(R.id.create_meeting_moneytype).performClick();
        pick("红包");
        assertEquals("奖励类型：红包", text(create.getWindow().getDecorView(), R.id.create_meeting_moneytype));
        ((TextView) create.findViewById(R.id.create_meeting_giftmoney)).setText("100");
        ControlMultipleClicks.lastClickTime = 0;
        create.findViewById(R.id.meeting_show).performClick();
        // Pressing 完成 without the red pocket count only toasts; the count is then filled in.
        assertEquals("红包个数为必填项~", ShadowToast.getTextOfLatestToast());
        ((TextView) create.findViewById(R.id.create_meeting_ramainSize)).setText("20");

        // Each attempt reopens the pay dialog: cancelling, a balance too low, and a wrong password
        // all keep the screen open, while the correct password publishes.
        assertEquals("取消支付", pay(create, null));
        assertEquals("账户余额不足，请充值", pay(create, "123456"));
        // Tops up the signed-in user's account before the next attempt.
        MoneyTest.recharge(UserManager.getToken().toString(), 15000);
        assertEquals("密码输入错误", pay(create, "654321"));
        assertEquals("发布成功", pay(create, "123456"));
        assertTrue(create.isFinishing());

        pullDown(list);
        assertTrue(Screens.waitFor(() -> titles(list).size() > 0 && titles(list).get(0).equals(title)));
        View row = rows(list).getView(0, null, list);
        assertEquals("新品发布与试玩", text(row, R.id.item_meetting_content_tv));
        assertEquals("展会", text(row, R.id.item_meetting_type_tv));
        assertEquals("华南", text(row, R.id.item_meetting_address_tv));
        // The list row shows only month and day of the start.
        assertEquals(new java.text.SimpleDateFormat("MM.dd").format(day.getTime()), text(row, R.id.item_meetting_time_tv));
        Map<?, ?> account = (Map<?, ?>) ((List<?>) Client.call("Money/UserAccount", "token", UserManager.getToken().toString()).get("info")).get(0);
        // The account held 15000 after the top-up and 5000 after publishing, so 10000 was taken:
        // the 100 typed in the gift money field.
        assertEquals(5000.0, account.get("money"));

        Activity detail = open(main, list, title);
        TextView time = detail.findViewById(R.id.meettingdetail_meettingTime_tv);
        String date = new java.text.SimpleDateFormat("yyyy.MM.dd").format(day.getTime());
        // The detail screen shows the full date with both times to the second.
        assertTrue(Screens.waitFor(() -> time.getText().toString().equals("会议时间：" + date + " 14:30:00-17:00:00")));
        assertEquals("¥100.0", text(detail.getWindow().getDecorView(), R.id.meetings_details_giftmoney_price));
    }

    /** Presses 完成 and, in the pay dialog that opens, types the password (null: cancels); returns the last toast. */
    private static String pay(Activity create, String password) {
        // The click timestamp and toasts are cleared, so the toast returned comes from this
        // attempt only.
        ControlMultipleClicks.lastClickTime = 0;
        ShadowToast.reset();
        create.findViewById(R.id.meeting_show).performClick();
        android.app.Dialog pay = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        // The dialog shows the amount to pay before the password is typed.
        assertEquals("￥100.0", ((TextView) pay.findViewById(R.id.pay_content)).getText().toString());
        if (password == null) {
            pay.findViewById(R.id.pay_cancel).performClick();
        } else {
            MoneyTest.type(pay, password);
        }
        assertFalse(pay.isShowing());
        // Waits for a toast that does not end in 成功, or for exactly 发布成功; the wait is not
        // asserted, so the last toast, or null, is returned either way.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().endsWith("成功")
                || "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aFirstForwardOpensTheMeetingsRedPocketAndASecondDoesNot() throws Exception {
        String title = "转发" + Screens.newPhone();
        seed(Client.registerPerson(Screens.newPhone(), "pass11"), title, 4, 8, 3 * DAY);
        Activity main = loginNew();
        XListView1 list = openMeetings(main);
        assertTrue(Screens.waitFor(() -> titles(list).contains(title)));
        Activity detail = open(main, list, title);
        assertTrue(Screens.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.meettingdetail_title_tv).equals(title)));
        String id = detail.getIntent().getStringExtra("id");

        detail.findViewById(R.id.meetings_details_giftmoney).performClick();
        // Before any forward, tapping the gift money only toasts.
        assertEquals("转发、分享我才会到你的碗里去哦~", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.meettingdetail_zhuanfa_imge).performClick();
        android.app.Dialog forward = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("你确定要转发此条会议吗？", ((TextView) forward.findViewById(R.id.dialog_msg)).getText().toString());
        ((TextView) forward.findViewById(R.id.dialog_editxt)).setText("值得一去");
        forward.findViewById(R.id.dialog_ok).performClick();
        // The forward must reach the server before the red pocket dialog replaces the forward
        // dialog.
        assertTrue(Screens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != forward));
        assertFalse(forward.isShowing());
        android.app.Dialog pocket = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(pocket.isShowing());
        pocket.findViewById(R.id.red_pocket).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Activity red = Screens.next(detail);
        assertTrue(red instanceof com.branelio.circle.activity.RedPocketActivity);
        // The share taken is between 1 and the 10000 seeded; 250 would be shown as "¥ 2.5".
        int share = red.getIntent().getBundleExtra("giftmoney").getInt("giftmoney");
        assertTrue(share > 0 && share <= 10000);
        assertEquals("¥ " + share / 100.0, text(red.getWindow().getDecorView(), R.id.get_red_pocket));
        red.findViewById(R.id.intoAmount).performClick();
        assertTrue(Screens.waitFor(red::isFinishing));
        assertEquals("奖励已收入囊中~", ShadowToast.getTextOfLatestToast());
        // Taking the red pocket lowers the remaining count from 20 to 19 and the gift money by the
        // share.
        assertEquals(19.0, details(id).get("remainSize"));
        assertEquals((double) (10000 - share), details(id).get("giftmoney"));

        detail.findViewById(R.id.meettingdetail_zhuanfa_imge).performClick();
        android.app.Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        again.findViewById(R.id.dialog_ok).performClick();
        // A second forward only toasts, and no new dialog follows the forward dialog.
        assertTrue(Screens.waitFor(() -> "二次转发没有奖励了哦~".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(again, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
