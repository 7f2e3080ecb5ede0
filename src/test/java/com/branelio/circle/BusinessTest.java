/*
 * Robolectric tests that drive the business tab's screens against a live backend reached through
 * Client, checking what a reader and a publisher see. Static helpers seed leads through
 * Client.call and find their ids. Other helpers log in and pick a menu tab, locate fragments and
 * pager pages, read list rows, and trigger load-more or pull-to-refresh on an XListView1. The
 * tests then browse leads by type, read a lead, publish a lead paid from the balance, check the
 * publish form's rules, check the banner of ads, and take points from a forward. Titles carry a
 * tag or number taken from System.nanoTime, so that this run's leads can be picked out of shared
 * backend data. ControlMultipleClicks.lastClickTime is set to 0 before guarded clicks so that a
 * quick second click still goes through.
 */
package com.branelio.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branelio.circle.activity.AdActivity;
import com.branelio.circle.activity.BussinessDetailsActivity;
import com.branelio.circle.activity.EditeBusinessActivity;
import com.branelio.circle.activity.MyBusinessActivity;
import com.branelio.circle.activity.MainActivity;
import com.branelio.circle.activity.RedPocketActivity;
import com.branelio.circle.fragment.business.BusinessFragment;
import com.branelio.circle.widget.XListView1;
import com.zenriRo.R;

import com.branelio.gamecicles.util.ControlMultipleClicks;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;

import java.util.Map;

import backend.Client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Business leads from the business tab: browsing, reading, publishing. */
@RunWith(AppRunner.class)
public class BusinessTest {
    /**
     * The default reward is moneytype 1, giftmoney 10000 and remainSize 20. The detail test shows
     * this lead as "¥100.0", so giftmoney is held in hundredths: 10000 → 100.0.
     */
    static String lead(String token, String title, int type) throws Exception {
        return lead(token, title, type, "\"moneytype\":1,\"giftmoney\":10000,\"remainSize\":20");
    }

    /** A lead with the given reward fields (moneytype and its pool). */
    static String lead(String token, String title, int type, String reward) throws Exception {
        // Builds the info JSON by joining strings, so the title goes in unescaped and must not
        // hold quotes or backslashes. The content is the title plus a suffix, and contentdetails
        // wraps the title in <p>; the detail test looks for that markup in the WebView. The reward
        // string is spliced in after tjno, so it must be bare fields with no leading comma.
        Client.call("Business/AddInfo", "token", token, "info", "{\"title\":\"" + title + "\",\"content\":\"" + title
                + " 概况\",\"contentdetails\":\"<p>" + title + "</p>\",\"type\":" + type + ",\"tjno\":1," + reward + "}");
        // Returns the title, so a caller can create a lead and keep its title in one expression,
        // as the points test does.
        return title;
    }

    /** The id of the caller's lead of that title. */
    static String leadId(String token, String title) throws Exception {
        // Asks for the caller's leads with cat "1000" from start "0", then takes the first entry
        // whose title matches exactly. Only that one reply is searched.
        for (Object o : (java.util.List<?>) Client.call("Business/GetInfos", "token", token, "cat", "1000", "start", "0").get("infos")) {
            if (title.equals(((Map<?, ?>) o).get("title"))) {
                // String.valueOf turns the id into text in whatever form the reply's JSON value
                // takes.
                return String.valueOf(((Map<?, ?>) o).get("id"));
            }
        }
        // Null when the reply holds no lead of that title.
        return null;
    }

    /** The main screen after the menu picked the given tab (0 news … 3 business, 4 associations). */
    static MainActivity tab(String phone, int position) {
        // pass12 is the password that most tests register their users with.
        return tab(phone, "pass12", position);
    }

    static MainActivity tab(String phone, String pass, int position) {
        // The login result is cast to MainActivity. The sliding menu is toggled without animation
        // before an item of its left list is clicked.
        MainActivity main = (MainActivity) Screens.login(phone, pass);
        main.getSlidingMenu().toggle(false);
        shadowOf((ListView) main.findViewById(R.id.left_listview)).performItemClick(position);
        Screens.settle();
        return main;
    }

    /**
     * Returns the root view of the first attached fragment that is an instance of cls, or null if
     * there is none. Callers use the result directly, so the fragment must already be attached.
     */
    static View fragment(MainActivity main, Class<?> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    static View page(MainActivity main, int pager, int page) {
        // "android:switcher:<viewId>:<position>" is the tag FragmentPagerAdapter gives its pages,
        // so pager is the ViewPager's id and page is the position. The page must already have been
        // created, because the result is dereferenced without a check.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + page);
        return f.getView();
    }

    /** The row texts of a list, header and footer left out. */
    static String rows(ListView lv, int textId) {
        StringBuilder sb = new StringBuilder();
        // Index 0 is the header and the last index is the footer, so rows 1 to count−2 are joined.
        // With a count of 12 that gives 10 titles. A list holding only a header and footer gives
        // "".
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            // Each row is built fresh with a null convertView, so the text read is what the
            // adapter binds for that position.
            TextView t = lv.getAdapter().getView(i, null, lv).findViewById(textId);
            sb.append(sb.length() == 0 ? "" : ",").append(t.getText());
        }
        return sb.toString();
    }

    static void loadMore(ListView lv) {
        // Clicks a freshly built view of the last position, the footer.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        Screens.settle();
    }

    /**
     * Pulls the list down and lets go. XListView1 also loads more when a scroll ends
     * with its footer in sight, which a short list always has: that is held off here, so that the
     * refresh's reply is not joined by a load-more sent from the old count.
     */
    static void pullDown(XListView1 lv) {
        // Load-more is switched off for the whole gesture and switched back on only after the
        // reply has settled.
        lv.setPullLoadEnable(false);
        long t = SystemClock.uptimeMillis();
        // The down event lands at y 10. Moves follow at y 100, 200, 300 and 400, timed t+10 to
        // t+40, and the up event comes at y 400, t+100, so the list is dragged 390 px before it is
        // let go.
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 100; y <= 400; y += 100) {
            lv.onTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        Screens.settle();
        lv.setPullLoadEnable(true);
    }

    @Test
    public void browsesLeadsByTypeWithRefreshAndLoadMore() throws Exception {
        String seller = Client.registerPerson(Screens.newPhone(), "pass12");
        // The tag is at most five digits and marks this run's leads among others already in the
        // backend.
        String tag = "L" + System.nanoTime() % 100000;
        // Creates eleven type-2 leads and then one type-3 lead. The "all" list shows the newest
        // first, so it opens with the type-3 lead followed by 渠道10.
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
        // Ten rows plus header and footer make 12, so one page holds 10 leads.
        assertEquals(10 + 2, all.getAdapter().getCount());
        loadMore(all);
        // The first page held the type-3 lead and 渠道10 to 渠道2. Splitting with a limit of 11 leaves
        // everything from the 11th row on in element 10, and that must begin with 渠道1 and 渠道0, the
        // rest of this run's type-2 leads.
        assertEquals(tag + "渠道1," + tag + "渠道0", rows(all, R.id.business_item_name).split(",", 11)[10].substring(0, (tag + "渠道1," + tag + "渠道0").length()));

        // This tab switches the pager to page 1, which holds only type-2 leads, as the type labels
        // checked below show.
        fragment(main, BusinessFragment.class).findViewById(R.id.news_channel_tv).performClick();
        Screens.settle();
        XListView1 channel = page(main, R.id.vp_business, 1).findViewById(R.id.all_listview);
        assertTrue(rows(channel, R.id.business_item_name).startsWith(tag + "渠道10," + tag + "渠道9,"));
        assertTrue(rows(channel, R.id.business_item_type).startsWith("渠道,渠道"));

        // The lead is added after the list has loaded, so only the refresh can bring it in.
        lead(seller, tag + "新渠道", 2);
        pullDown(channel);
        assertTrue(rows(channel, R.id.business_item_name).startsWith(tag + "新渠道,"));
        // The count is still 12 after the refresh, so the refresh replaces the first page instead
        // of adding to it.
        assertEquals(10 + 2, channel.getAdapter().getCount());

        // Position 1 is the first row after the header, here the new lead.
        shadowOf(channel).performItemClick(1);
        Activity detail = Screens.next(main);
        assertTrue(detail instanceof BussinessDetailsActivity);
        assertEquals(tag + "新渠道", ((TextView) detail.findViewById(R.id.newstitle_tv)).getText().toString());
    }

    /** Opens the screen that the given one started last, keeping its controller (to pause it). */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so Screens.next would no longer
        // see it. The intent is checked and then used to build the screen, so its extras arrive.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // setup runs the screen up to resumed and visible. The controller is returned so that the
        // test can pause and resume it later.
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        Screens.settle();
        return c;
    }

    static Activity personCenter(MainActivity main, int item) {
        main.getSlidingMenu().toggle(false);
        // Reset so that ControlMultipleClicks sees no recent click and lets the head image's click
        // through.
        ControlMultipleClicks.lastClickTime = 0;
        // The head image opens the person centre. The given item there opens the screen that is
        // returned.
        main.findViewById(R.id.left_userHeadImge).performClick();
        Activity center = Screens.next(main);
        center.findViewById(item).performClick();
        return Screens.next(center);
    }

    @Test
    public void readsALeadLikesCommentsFollowsRelatedAndTheAuthorSeesItsReaders() throws Exception {
        String authorPhone = Screens.newPhone();
        String author = Client.registerPerson(authorPhone, "pass12");
        String tag = "R" + System.nanoTime() % 100000;
        for (int i = 0; i < 5; i++) {
            // Five type-4 leads. The CP tab shows them on pager page 3.
            lead(author, tag + "CP" + i, 4);
        }
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "pass12");
        MainActivity main = tab(phone, 3);
        fragment(main, BusinessFragment.class).findViewById(R.id.business_CP_tv).performClick();
        Screens.settle();
        // Position 1 is the newest, CP4.
        shadowOf((ListView) page(main, R.id.vp_business, 3).findViewById(R.id.all_listview)).performItemClick(1);
        ActivityController<BussinessDetailsActivity> c = open(main, BussinessDetailsActivity.class);
        BussinessDetailsActivity detail = c.get();

        assertEquals(tag + "CP4", ((TextView) detail.findViewById(R.id.newstitle_tv)).getText().toString());
        // The count is 1 because this reader is the first to open the lead.
        assertEquals("浏览量：1", ((TextView) detail.findViewById(R.id.newsdetail_readcount)).getText().toString());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.business_details_webview)).getLastLoadDataWithBaseURL().data
                .contains("<p>" + tag + "CP4</p>"));
        assertEquals("¥100.0", ((TextView) detail.findViewById(R.id.business_details_giftmoney_price)).getText().toString());
        // Hidden for a reader who is not the author. The same view is visible on the author's own
        // screen later.
        assertEquals(View.GONE, detail.findViewById(R.id.check_rsecs_times).getVisibility());

        // like, unlike
        TextView likes = detail.findViewById(R.id.businesssdetail_likeNum_tv);
        detail.findViewById(R.id.businessdetail_like_iv).performClick();
        // The count changes only after the server replies, so the test waits for it.
        assertTrue(Screens.waitFor(() -> likes.getText().toString().equals("1")));
        // The backend's like count comes back as the JSON number 1.0.
        assertEquals(1.0, Client.call("Business/GetDetailsInfo", "token", author, "id", leadId(author, tag + "CP4")).get("zcount"));
        detail.findViewById(R.id.businessdetail_like_iv).performClick();
        assertTrue(Screens.waitFor(() -> likes.getText().toString().equals("0")));

        // comment once, then the comments list
        EditText write = detail.findViewById(R.id.bussinessdetail_write_edt);
        Button send = detail.findViewById(R.id.businessdetail_send_btn);
        // Before any comment is sent, the button reads 发送 (send). After a successful comment it
        // turns into 查看评论 (view comments). The second comment is refused, and the third click
        // opens the comment list.
        write.requestFocus();
        assertEquals("发送", send.getText().toString());
        write.setText("想合作");
        send.performClick();
        assertTrue(Screens.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("查看评论", send.getText().toString());
        write.requestFocus();
        write.setText("再说一句");
        send.performClick();
        assertTrue(Screens.waitFor(() -> "您已经评论过了哦".equals(ShadowToast.getTextOfLatestToast())));
        send.performClick();
        Activity comments = Screens.next(detail);
        ListView replies = comments.findViewById(R.id.itm_association_comment_lv);
        assertTrue(rows(replies, R.id.item_replaies_content).contains("想合作"));

        // font size
        detail.findViewById(R.id.newsdetail_ziti_imge).performClick();
        SeekBar size = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_fontSize_seekBar);
        // Progress 5 gives a 16sp title. The expected value is 16 × scaledDensity in pixels, with
        // a tolerance of 0.1.
        size.setProgress(5);
        assertEquals(16f * detail.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) detail.findViewById(R.id.newstitle_tv)).getTextSize(), 0.1f);

        // related: the other four CP leads, "more" pages them
        ListView related = detail.findViewById(R.id.newsdetail_listview);
        // Four related leads are shown, and the load-more view is visible, so the full list opens
        // in its own screen.
        assertEquals(4, related.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.business_load_more).getVisibility());
        detail.findViewById(R.id.business_load_more).performClick();
        Activity more = Screens.next(detail);
        assertEquals("商机相关推荐", ((TextView) more.findViewById(R.id.title_textView1)).getText().toString());
        ListView morelist = more.findViewById(R.id.itm_association_comment_lv);
        assertEquals(tag + "CP3," + tag + "CP2," + tag + "CP1," + tag + "CP0", rows(morelist, R.id.newsdetail_item_name));
        // With the header at position 0, position 2 is the second row, CP2.
        shadowOf(morelist).performItemClick(2);
        Activity other = Screens.next(more);
        assertEquals(tag + "CP2", ((TextView) other.findViewById(R.id.newstitle_tv)).getText().toString());

        // time on screen, counted afresh after a pause and resume; then the author's list of readers
        c.pause().resume().pause();
        Screens.settle();
        Number read = (Number) Client.call("Business/GetDetailsInfo", "token", author, "id", leadId(author, tag + "CP4")).get("rtsecs");
        assertTrue(String.valueOf(read), read.longValue() < 3600 * 1000);
        // The author logs in on a new main screen to reach their own list of leads.
        MainActivity authorMain = (MainActivity) Screens.login(authorPhone, "pass12");
        Activity mine = personCenter(authorMain, R.id.personcentre_myBusiness_rl);
        ListView myList = mine.findViewById(R.id.personbusiness_xlist);
        assertEquals(tag + "CP4", rows(myList, R.id.business_item_name).split(",")[0]);
        shadowOf(myList).performItemClick(1);
        Activity own = Screens.next(mine);
        assertEquals(View.VISIBLE, own.findViewById(R.id.check_rsecs_times).getVisibility());
        own.findViewById(R.id.check_rsecs_times).performClick();
        Activity rsecs = Screens.next(own);
        // The only reader was this test's phone, so the list of readers is exactly that number.
        assertEquals(phone, rows(rsecs.findViewById(R.id.rsecs_details_listview), R.id.name_read_info));
    }

    @Test
    public void aCompanyUserPublishesALeadPaidFromTheBalance() throws Exception {
        String phone = Screens.newPhone();
        // The user starts with a balance of 30000. Publishing the lead below costs 10000 (100 ×
        // 100 in hundredths), which leaves the 20000 checked after publishing. The password is
        // pass07, as the next line uses.
        String token = NewsTest.publisher(phone, 30000);
        MainActivity main = tab(phone, "pass07", 3);
        ControlMultipleClicks.lastClickTime = 0;
        main.findViewById(R.id.txt_title_publish).performClick();
        Activity edit = Screens.next(main);
        assertTrue(edit instanceof EditeBusinessActivity);

        String title = "找渠道" + System.nanoTime() % 100000;
        ((EditText) edit.findViewById(R.id.editebusiness_report_edt)).setText(title);
        ((EditText) edit.findViewById(R.id.editebusiness_giftmoney)).setText("100");
        ((EditText) edit.findViewById(R.id.editebusiness_giftmoney_number)).setText("19");
        ((RadioButton) edit.findViewById(R.id.editbusiness_road)).setChecked(true);
        NewsTest.writeBody(edit, R.id.addbusiness, title + "的正文");
        ControlMultipleClicks.lastClickTime = 0;
        // This button acts as publish. With 19 pockets it is refused, because at least 20 are
        // needed.
        edit.findViewById(R.id.editebusiness_deletesource).performClick();
        assertEquals("红包不得少于20个", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.editebusiness_giftmoney_number)).setText("20");
        // 150 up to the pay step, cancelled; then 300 is refused, with nothing to pay
        ((EditText) edit.findViewById(R.id.editebusiness_giftmoney)).setText("150");
        ControlMultipleClicks.lastClickTime = 0;
        edit.findViewById(R.id.editebusiness_deletesource).performClick();
        // 150 is within bounds, so the pay dialog opens and is then cancelled.
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.pay_cancel).performClick();
        ((EditText) edit.findViewById(R.id.editebusiness_giftmoney)).setText("300");
        ControlMultipleClicks.lastClickTime = 0;
        edit.findViewById(R.id.editebusiness_deletesource).performClick();
        assertTrue(ShadowToast.showedToast("红包金额的上线是200"));
        // 300 is over the bound of 200, so no new pay dialog opens and the latest dialog is still
        // the cancelled one.
        assertEquals(cancelled, ShadowDialog.getLatestDialog());
        ((EditText) edit.findViewById(R.id.editebusiness_giftmoney)).setText("100");
        ControlMultipleClicks.lastClickTime = 0;
        edit.findViewById(R.id.editebusiness_deletesource).performClick();
        ControlMultipleClicks.lastClickTime = 0; // a person takes more than a second to type the password
        NewsTest.typePayPassword("112233");
        // The edit screen finishing is the sign that the payment and publishing succeeded.
        assertTrue(Screens.waitFor(edit::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Map<?, ?> account = (Map<?, ?>) ((java.util.List<?>) Client.call("Money/UserAccount", "token",
                String.valueOf(UserManager.getToken())).get("info")).get(0);
        // 30000 − 100 × 20 pockets × 100 hundredths... that is, 30000 − 10000 = 20000.
        assertEquals(20000.0, ((Number) account.get("money")).doubleValue(), 0);

        // in its type's tab, labelled with its type
        fragment(main, BusinessFragment.class).findViewById(R.id.news_channel_tv).performClick();
        Screens.settle();
        XListView1 channel = page(main, R.id.vp_business, 1).findViewById(R.id.all_listview);
        // Pulls down so that the new lead shows even if this page loaded before it was published.
        pullDown(channel);
        assertEquals(title, rows(channel, R.id.business_item_name).split(",")[0]);
        XListView1 all = page(main, R.id.vp_business, 0).findViewById(R.id.all_listview);
        pullDown(all);
        assertEquals(title, rows(all, R.id.business_item_name).split(",")[0]);
        assertEquals("渠道", rows(all, R.id.business_item_type).split(",")[0]);
        shadowOf(channel).performItemClick(1);
        Activity detail = Screens.next(main);
        // The body is shown as written, followed by an image tag.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.business_details_webview)).getLastLoadDataWithBaseURL().data
                .contains("<p>" + title + "的正文</p><img src="));

        // in "my leads", and in MyBusinessActivity when something starts it
        Activity mine = personCenter(main, R.id.personcentre_myBusiness_rl);
        assertEquals(title, rows(mine.findViewById(R.id.personbusiness_xlist), R.id.business_item_name));
        // MyBusinessActivity is started directly with an empty intent and lists the same single
        // lead.
        Activity my = Screens.start(MyBusinessActivity.class, new Intent());
        assertEquals(title, rows(my.findViewById(R.id.myBusiness_lv), R.id.business_item_name));
        shadowOf((ListView) my.findViewById(R.id.myBusiness_lv)).performItemClick(1);
        Activity lead = Screens.next(my);
        assertTrue(lead instanceof BussinessDetailsActivity);
        assertEquals(title, ((TextView) lead.findViewById(R.id.newstitle_tv)).getText().toString());
    }

    @Test
    public void aLeadNeedsACategoryABodyAndARewardWithinBoundsAndPointsTheUserHas() throws Exception {
        String phone = Screens.newPhone();
        // This publisher starts with a balance of 0.
        NewsTest.publisher(phone, 0);
        Screens.login(phone, "pass07");
        Activity edit = Screens.start(EditeBusinessActivity.class, new Intent());
        EditText money = edit.findViewById(R.id.editebusiness_giftmoney);
        View publish = edit.findViewById(R.id.editebusiness_deletesource);
        ((EditText) edit.findViewById(R.id.editebusiness_report_edt)).setText("卖云服务");
        ((EditText) edit.findViewById(R.id.editebusiness_giftmoney_number)).setText("20");
        money.setText("300");
        // No category is chosen yet, so the form is refused before any amount is checked.
        publish.performClick();
        assertTrue(ShadowToast.showedToast("请将发布信息完善"));
        ((RadioButton) edit.findViewById(R.id.editbusiness_cloud)).setChecked(true);
        ControlMultipleClicks.lastClickTime = 0;
        publish.performClick();
        // With a category chosen, one click gives two toasts: the bound of 200 on the amount, then
        // the one checked as the latest.
        assertTrue(ShadowToast.showedToast("红包金额的上线是200"));
        assertEquals("您当前的文章没有给转发分享者奖励，还不能发布哦", ShadowToast.getTextOfLatestToast());
        money.setText("150");
        ControlMultipleClicks.lastClickTime = 0;
        publish.performClick();
        // 150 is within bounds, but no body has been written, so the form is refused again.
        assertEquals("请完善发布信息，若完善，请再发布一次试试", ShadowToast.getTextOfLatestToast());

        // points: the same bounds, paid from the points the user has (none)
        Activity points = Screens.start(EditeBusinessActivity.class, new Intent());
        ((EditText) points.findViewById(R.id.editebusiness_report_edt)).setText("卖云服务");
        ((RadioButton) points.findViewById(R.id.editbusiness_cloud)).setChecked(true);
        ((RadioButton) points.findViewById(R.id.editbussiness_counttype_integral)).setChecked(true);
        // Choosing points changes the reward label from money to points.
        assertEquals("积分金额：", ((TextView) points.findViewById(R.id.editbusiness_tv_jiangli)).getText().toString());
        ((EditText) points.findViewById(R.id.editebusiness_giftmoney)).setText("120");
        ((EditText) points.findViewById(R.id.editebusiness_giftmoney_number)).setText("20");
        NewsTest.writeBody(points, R.id.addbusiness, "云服务的正文");
        ControlMultipleClicks.lastClickTime = 0;
        points.findViewById(R.id.editebusiness_deletesource).performClick();
        // The user has no points, so the payment fails with the low-balance toast and the form
        // stays open.
        NewsTest.typePayPassword("112233");
        assertTrue(Screens.waitFor(() -> "账户余额不足，请充值".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!points.isFinishing());
    }

    @Test
    public void theBannerShowsTheNewestThreeBusinessAdsAndATapOpensTheAd() throws Exception {
        // The admin account is registered and logged in through the backend to add ads.
        Client.registerPerson(AdsTest.ADMIN, "admin1");
        String admin = String.valueOf(Client.call("User/UserLogin", "username", AdsTest.ADMIN, "pass", "admin1").get("token"));
        // Adds four business ads (showingtype 4). GetInfos for cat 4 lists the newest first, so
        // lead3 comes first.
        for (int i = 0; i < 4; i++) {
            Client.call("Ad/AddAd", "token", admin, "imageurl", "http://files.example/lead" + i + ".png", "linkurl",
                    "http://files.example/lead" + i + ".html", "showingtype", "4");
        }
        java.util.List<?> ads = (java.util.List<?>) Client.call("Ad/GetInfos", "cat", "4").get("infos");
        assertEquals("http://files.example/lead3.png", ((Map<?, ?>) ads.get(0)).get("imageUrl"));
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "pass12");
        MainActivity main = tab(phone, 3);

        ViewPager banner = fragment(main, BusinessFragment.class).findViewById(R.id.business_vp);
        // Four ads exist, but the banner fills to three, the newest ones.
        assertTrue(Screens.waitFor(() -> banner.getAdapter().getCount() == 3));
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            // The child whose left edge matches the scroll offset is the page on screen, and only
            // that child is clicked.
            if (page.getLeft() == banner.getScrollX()) {
                page.performClick();
            }
        }
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), open.getComponent().getClassName());
        // The ad that opens must be the one at the banner's current item, in the same order as
        // GetInfos.
        assertEquals(((Map<?, ?>) ads.get(banner.getCurrentItem())).get("id"), open.getStringExtra("id"));
    }

    /**
     * Forwards the post from its detail screen (the given forward button) and takes the red pocket
     * that the first forward brings; returns the pocket's amount.
     */
    static int forwardForRedPocket(Activity detail, int forwardButton) {
        // The forward button opens a dialog, and its OK brings up a second dialog holding the red
        // pocket.
        detail.findViewById(forwardButton).performClick();
        Dialog forward = ShadowDialog.getLatestDialog();
        forward.findViewById(R.id.dialog_ok).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != forward));
        ShadowDialog.getLatestDialog().findViewById(R.id.red_pocket).performClick();
        // The red pocket screen starts after a server reply, so the test waits for the started
        // intent.
        assertTrue(Screens.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Activity red = Screens.next(detail);
        assertTrue(red instanceof RedPocketActivity);
        // The amount sits in the int "giftmoney" inside the bundle extra of the same name.
        int share = red.getIntent().getBundleExtra("giftmoney").getInt("giftmoney");
        red.findViewById(R.id.intoAmount).performClick();
        assertTrue(Screens.waitFor(red::isFinishing));
        assertEquals("红包已收入囊中~", ShadowToast.getTextOfLatestToast());
        return share;
    }

    /** The logged-in user's account as Money/UserAccount answers (a pay password set first). */
    static Map<?, ?> account() throws Exception {
        String token = String.valueOf(UserManager.getToken());
        // Sets a payment password before the account is read.
        Client.call("Money/SetPaymentPassword", "token", token, "oldPassword", "0", "newPassword", "123456");
        return (Map<?, ?>) ((java.util.List<?>) Client.call("Money/UserAccount", "token", token).get("info")).get(0);
    }

    @Test
    public void aReaderCollectsALeadAndItsFirstForwardGivesPointsFromItsPool() throws Exception {
        String author = Client.registerPerson(Screens.newPhone(), "pass12");
        // A points lead: a pool of 500 points split over 10 forwards.
        String title = lead(author, "积分商机" + System.nanoTime() % 100000, 5, "\"moneytype\":2,\"integralcount\":500,\"integralsize\":10");
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "pass12");
        MainActivity main = tab(phone, 3);
        XListView1 all = page(main, R.id.vp_business, 0).findViewById(R.id.all_listview);
        assertEquals(title, rows(all, R.id.business_item_name).split(",")[0]);
        shadowOf(all).performItemClick(1);
        Activity detail = Screens.next(main);
        // A points reward is shown as the pool followed by 分, here "500分".
        assertEquals("500分", ((TextView) detail.findViewById(R.id.business_details_giftmoney_price)).getText().toString());

        detail.findViewById(R.id.newsdetail_collect_imge).performClick();
        assertTrue(Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // A second collect is refused with the already-collected toast.
        detail.findViewById(R.id.newsdetail_collect_imge).performClick();
        assertTrue(Screens.waitFor(() -> "您已经收藏过了，可在我的收藏列表中查看".equals(ShadowToast.getTextOfLatestToast())));

        int points = forwardForRedPocket(detail, R.id.newsdetail_zhuanfa_imge);
        // One forward takes part of the pool: more than 0 and less than all 500.
        assertTrue(points > 0 && points < 500);
        assertEquals(points, ((Number) account().get("integralcount")).intValue());
        Map<?, ?> pool = Client.call("Business/GetDetailsInfo", "token", author, "id", leadId(author, title));
        // The pool shrinks by exactly what the reader got, and one of its 10 shares is used up,
        // leaving 9.
        assertEquals(500 - points, ((Number) pool.get("integralcount")).intValue());
        assertEquals(9, ((Number) pool.get("integralsize")).intValue());
    }
}
