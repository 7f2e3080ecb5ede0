/*
 * Robolectric tests that seed a server through Client calls and then drive the news screens to
 * check what they show and send back. Each test first creates its own users, news items, money or
 * ads with the static helpers, then opens MainActivity or logs in through Screens and follows the
 * app from screen to screen. Screens.waitFor polls for server answers, and Screens.next picks up
 * the activity a click started. List assertions count two rows that are not news items: row 0 and
 * the footer that loadMore clicks. The first item is therefore at row 1.
 */
package com.branelio.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branelio.circle.activity.CommentDetailsActivity;
import com.branelio.circle.activity.MainActivity;
import com.branelio.circle.activity.NewsDetailActivity;
import com.branelio.circle.activity.PersonCenterActivity;
import com.branelio.circle.activity.PersonCenterNewsActivity;
import com.branelio.circle.activity.RsecsDetailsActivity;
import com.branelio.circle.activity.ShowBigPicActivity;
import com.branelio.circle.activity.TuiJianActivity;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.fragment.news.NewsAllFragment;
import com.branelio.circle.fragment.news.NewsMarketFragment;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.widget.XListView1;
import com.branelio.circle.webapi.WebApi_News;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.zenriRo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News: the news tab's lists, reading an item, and publishing one. */
@RunWith(AppRunner.class)
public class NewsTest {

    /** Registers a user of a company through the server's own call and returns the login token. */
    static String registerCompanyUser(String phone, String pass) throws Exception {
        // The code request comes before RegisterUser. The display name uses phone.substring(7), so
        // the phone must have at least eight characters. Each call gets a random companyid, so
        // every user gets a company of its own.
        Client.call("User/RegisterGetCode", "phoneno", phone);
        Map<?, ?> r = Client.call("User/RegisterUser", "regInfo", "{\"username\":\"" + phone + "\",\"telephone\":\"" + phone
                + "\",\"name\":\"作者" + phone.substring(7) + "\",\"pass\":\"" + pass + "\",\"companyid\":\"" + UUID.randomUUID() + "\"}");
        // String.valueOf turns a missing token into the text "null" rather than throwing.
        return String.valueOf(r.get("token"));
    }

    /**
     * Posts one news item as the given user. The body text and the HTML content are both made from
     * the title. The gift money is 10000, which the detail screen shows as ￥100.0, i.e. 10000
     * divided by 100. An empty imageurl posts an item without a cover.
     */
    static void postNews(String token, String title, int type, String imageurl) throws Exception {
        Client.call("News/AddInfo", "token", token, "info", "{\"title\":\"" + title + "\",\"text\":\"" + title + "的正文\",\"type\":" + type
                + ",\"tjno\":1,\"imageurl\":\"" + imageurl + "\",\"content\":\"<p>" + title + "的正文</p>\",\"linkurl\":\"暂无\","
                + "\"remainSize\":20,\"giftmoney\":10000}");
    }

    /** Uploads a small picture through the app's own uploader and returns its URL. */
    static String uploadPicture(String name) throws Exception {
        // A 6×4 PNG written to the app's cache directory under the given name, which is also the
        // uploaded object's name.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The code starts at -1, so the wait below passes only once codecallback has reported 0. A
        // failed upload leaves a nonzero code, and the assertion fails after the wait.
        AtomicInteger code = new AtomicInteger(-1);
        new PutObjectUtils(name, f.getPath()).asyncPutObjectFromLocalFile(new PutObjectUpLoad() {
            @Override
            public void progress(long currentSize, long totalSize) {
            }

            @Override
            public void codecallback(int c, String infor) {
                code.set(c);
            }
        });
        assertTrue(Screens.waitFor(() -> code.get() == 0));
        // The URL is built from the uploader's endpoint plus the object name, the same prefix
        // later assertions check cover and body images against.
        return PutObjectUtils.getEndpoint() + name;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity main, Class<T> cls) {
        // This returns the first attached fragment of the class, or null when none is attached
        // yet. Callers call getView on the result straight away.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    static String title(ListView list, int row) {
        // Only item rows hold WebApi_News.info objects, so row must lie between 1 and count − 2.
        return ((WebApi_News.info) list.getAdapter().getItem(row)).title;
    }

    /** Taps the list's footer ("查看更多"). */
    static void loadMore(ListView list) {
        // Builds the view for the last adapter position, the footer, and clicks it, which is how
        // these tests ask a list for its next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Pulls the list down from its top and lets go. */
    static void pullToRefresh(ListView list) {
        // All three events share downTime t, so the list treats them as one gesture. It is a
        // 790-pixel drag from y=10 to y=800, released 20 ms after touching.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 800, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 800, 0));
    }

    static Activity tap(ListView list, int position, Activity from) {
        // lastClickTime is zeroed before every simulated tap in these tests, so a tap made shortly
        // before does not affect this one.
        ControlMultipleClicks.lastClickTime = 0;
        shadowOf(list).performItemClick(position);
        return Screens.next(from);
    }

    @Test
    public void newsTabListsTheNewestFirstByTypeAndPagesAndRefreshes() throws Exception {
        // Eleven market items (type 2) and then one data item (type 3) are posted, so the data
        // item is the newest.
        String token = registerCompanyUser(Screens.newPhone(), "pass07");
        for (int i = 1; i <= 11; i++) {
            postNews(token, "市场新闻" + i, 2, "");
        }
        postNews(token, "数据新闻", 3, "");

        Activity main = Screens.start(MainActivity.class, new Intent());
        XListView1 all = fragment(main, NewsAllFragment.class).getView().findViewById(R.id.all_listview);
        // 10 items plus the two extra rows: the first page holds ten of the twelve posts. The data
        // item is at row 1 and 市场新闻11 comes next, which shows newest first.
        assertTrue(Screens.waitFor(() -> all.getAdapter().getCount() == 2 + 10));
        assertEquals("数据新闻", title(all, 1));
        assertEquals("市场新闻11", title(all, 2));

        main.findViewById(R.id.news_market_tv).performClick();
        Screens.settle();
        XListView1 market = fragment(main, NewsMarketFragment.class).getView().findViewById(R.id.all_listview);
        // The market tab lists only type 2, so none of its ten first-page rows may be the data
        // item.
        assertTrue(Screens.waitFor(() -> market.getAdapter().getCount() == 2 + 10));
        assertEquals("市场新闻11", title(market, 1));
        for (int row = 1; row <= 10; row++) {
            assertFalse(title(market, row).equals("数据新闻"));
        }
        loadMore(market);
        assertTrue(Screens.waitFor(() -> market.getAdapter().getCount() > 2 + 10));
        int held = market.getAdapter().getCount();
        // After loading more, all eleven market items are shown, newest to oldest, so the oldest
        // one, 市场新闻1, lands at row 11.
        assertEquals("市场新闻1", title(market, 11));

        postNews(token, "市场新闻12", 2, "");
        pullToRefresh(market);
        // Refreshing puts the just-posted item first and drops the loaded second page. The count
        // goes back to 12 and ends below the count held before.
        assertTrue(Screens.waitFor(() -> "市场新闻12".equals(title(market, 1))));
        assertEquals(2 + 10, market.getAdapter().getCount());
        assertTrue(held > market.getAdapter().getCount());

        Activity detail = tap(market, 1, main);
        assertTrue(detail instanceof NewsDetailActivity);
        assertTrue(Screens.waitFor(() -> "市场新闻12".equals(((TextView) detail.findViewById(R.id.newstitle_tv)).getText().toString())));
    }

    @Test
    public void aVisitorReadsTheBodyPicturesAndRelatedNews() throws Exception {
        // Logged out throughout, so every screen here is seen as a visitor.
        String token = registerCompanyUser(Screens.newPhone(), "pass07");
        String picture = uploadPicture(UUID.randomUUID() + ".png");
        // A base-36 nanoTime stamp keeps these titles apart from items posted by other tests on
        // the same server.
        String stamp = Long.toString(System.nanoTime(), 36);
        for (int i = 1; i <= 5; i++) {
            postNews(token, "访谈" + stamp + i, 5, picture);
        }

        Activity main = Screens.start(MainActivity.class, new Intent());
        XListView1 all = fragment(main, NewsAllFragment.class).getView().findViewById(R.id.all_listview);
        // Item 5 was posted last, so it must head the list before the test opens it.
        assertTrue(Screens.waitFor(() -> all.getAdapter().getCount() > 2 && title(all, 1).equals("访谈" + stamp + 5)));
        Activity detail = tap(all, 1, main);
        TextView rcount = detail.findViewById(R.id.newsdetail_rcount);
        // The read count must show 1 after the detail screen is opened once.
        assertTrue(Screens.waitFor(() -> rcount.getText().toString().equals("阅读量 1")));
        WebView body = detail.findViewById(R.id.content_wv);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>访谈" + stamp + "5的正文</p>"));
        assertEquals("￥100.0", ((TextView) detail.findViewById(R.id.giftmoney_price)).getText().toString());

        // three related items are shown, and "more" lists them all
        ListView related = detail.findViewById(R.id.newsdetail_tuijianlistview);
        // Four other items share type 5, but the detail shows only three and offers the "more"
        // link for the rest.
        assertEquals(3, related.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.newsdetail_tuijian_loadmore).getVisibility());
        detail.findViewById(R.id.newsdetail_tuijian_loadmore).performClick();
        Activity more = Screens.next(detail);
        assertTrue(more instanceof TuiJianActivity);
        ListView moreList = more.findViewById(R.id.tuijiannews_xlist);
        // At least the three related items plus the two extra rows.
        assertTrue(Screens.waitFor(() -> moreList.getAdapter().getCount() >= 2 + 3));
        assertEquals("新闻相关推荐", ((TextView) more.findViewById(R.id.head_name)).getText().toString());
        Activity relatedDetail = tap(moreList, 1, more);
        assertTrue(relatedDetail instanceof NewsDetailActivity);

        // the font size pop-up
        detail.findViewById(R.id.newsdetail_ziti_imge).performClick();
        // The size control lives in a pop-up window, so it is fetched from the latest popup window
        // rather than from the activity.
        SeekBar size = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_fontSize_seekBar);
        // Progress 8 must give the title a size of 19 sp. The sp value is turned into pixels with
        // scaledDensity to match getTextSize.
        size.setProgress(8);
        assertEquals(19f * detail.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) detail.findViewById(R.id.newstitle_tv)).getTextSize(), 0.01);

        // the picture, big, and saved
        detail.findViewById(R.id.newsdetail_contentImage).performClick();
        Activity big = Screens.next(detail);
        assertTrue(big instanceof ShowBigPicActivity);
        // The item has one picture, so the pager reads 1/1.
        assertEquals("1/1", ((TextView) big.findViewById(R.id.showpic_page)).getText().toString());
        big.findViewById(R.id.showpic_save).performClick();
        assertTrue(Screens.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));

        // a visitor who likes or comments is sent to log in
        detail.findViewById(R.id.newsdetail_like).performClick();
        // The toast is checked right after the click, with no wait, so the login prompt must be
        // shown without a server round trip.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReaderLikesAndCommentsAndTheAuthorSeesTheReadTime() throws Exception {
        // The author posts a product item (type 4), and a separate person account reads it.
        String author = Screens.newPhone();
        String token = registerCompanyUser(author, "pass07");
        String title = "产品" + Long.toString(System.nanoTime(), 36);
        postNews(token, title, 4, "");
        String reader = Screens.newPhone();
        Client.registerPerson(reader, "pass07");

        Activity main = Screens.login(reader, "pass07");
        XListView1 all = fragment(main, NewsAllFragment.class).getView().findViewById(R.id.all_listview);
        assertTrue(Screens.waitFor(() -> all.getAdapter().getCount() > 2 && title(all, 1).equals(title)));
        ControlMultipleClicks.lastClickTime = 0;
        shadowOf(all).performItemClick(1);
        // The detail activity is built from the started intent instead of through Screens.next, so
        // the test keeps its controller and can pause it later.
        org.robolectric.android.controller.ActivityController<NewsDetailActivity> shown =
                org.robolectric.Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity detail = shown.get();
        TextView likes = detail.findViewById(R.id.newsdetail_showlike);
        // Each like click flips the count: 0, then 1, then back to 0.
        assertTrue(Screens.waitFor(() -> "0".equals(likes.getText().toString())));
        detail.findViewById(R.id.newsdetail_like).performClick();
        assertTrue(Screens.waitFor(() -> "1".equals(likes.getText().toString())));
        detail.findViewById(R.id.newsdetail_like).performClick();
        assertTrue(Screens.waitFor(() -> "0".equals(likes.getText().toString())));

        EditText comment = detail.findViewById(R.id.newsdetail_edittext);
        comment.setText("写得好");
        detail.findViewById(R.id.newsdetail_send_btn).performClick();
        assertTrue(Screens.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        // A successful comment clears the input. A second comment on the same item is refused with
        // the 您已经评论过了哦 toast.
        assertEquals("", comment.getText().toString());
        comment.setText("再说一句");
        detail.findViewById(R.id.newsdetail_send_btn).performClick();
        assertTrue(Screens.waitFor(() -> "您已经评论过了哦".equals(ShadowToast.getTextOfLatestToast())));

        detail.findViewById(R.id.newsdetail_look_review).performClick();
        Activity comments = Screens.next(detail);
        assertTrue(comments instanceof CommentDetailsActivity);
        ListView replies = comments.findViewById(R.id.itm_association_comment_lv);
        // One reply plus the two extra rows. Loading more then finds nothing and shows 已无更多数据.
        assertTrue(Screens.waitFor(() -> replies.getAdapter().getCount() == 1 + 2));
        assertEquals("写得好", ((com.branelio.circle.webapi.replaiesinfo) replies.getAdapter().getItem(1)).content);
        loadMore(replies);
        assertTrue(Screens.waitFor(() -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast())));

        // leaving the screen reports the time spent on it
        SystemClock.sleep(1500);
        // Pausing is what sends the read time. The 1.5 s sleep before it gives that time a nonzero
        // length.
        shown.pause();
        Screens.settle();
        // and a visitor who stayed over a day
        Client.call("User/UpdateRtsecs", "token", UUID.randomUUID().toString(), "id", ((WebApi_News.info) all.getAdapter().getItem(1)).id.toString(),
                "type", "1", "rsecs", "90000000");

        // the author finds it under 我的新闻 and sees who read it for how long
        Screens.login(author, "pass07");
        // Screens.login is followed by a fresh PersonCenterActivity, which now belongs to the
        // author.
        Activity centre = Screens.start(PersonCenterActivity.class, new Intent());
        ControlMultipleClicks.lastClickTime = 0;
        centre.findViewById(R.id.personcentre_mynews_rl).performClick();
        Activity mine = Screens.next(centre);
        assertTrue(mine instanceof PersonCenterNewsActivity);
        ListView mineList = mine.findViewById(R.id.personnews_xlist);
        // The author has posted only this one item.
        assertTrue(Screens.waitFor(() -> mineList.getAdapter().getCount() == 2 + 1));
        Activity own = tap(mineList, 1, mine);
        // The read-time button must be visible on the author's own item before its title has
        // loaded.
        assertEquals(View.VISIBLE, own.findViewById(R.id.check_rsecs_times).getVisibility());
        assertTrue(Screens.waitFor(() -> ((TextView) own.findViewById(R.id.newstitle_tv)).getText().toString().equals(title)));
        own.findViewById(R.id.check_rsecs_times).performClick();
        Activity rsecs = Screens.next(own);
        assertTrue(rsecs instanceof RsecsDetailsActivity);
        ListView readers = rsecs.findViewById(R.id.rsecs_details_listview);
        // Two readers: the logged-in reader at row 1, shown by phone, and the visitor at row 2.
        assertTrue(Screens.waitFor(() -> readers.getAdapter().getCount() == 2 + 2));
        View row = readers.getAdapter().getView(1, null, readers);
        assertEquals(reader, ((TextView) row.findViewById(R.id.name_read_info)).getText().toString());
        View visitor = readers.getAdapter().getView(2, null, readers);
        assertEquals("25时00分00秒", ((TextView) visitor.findViewById(R.id.time_read_info)).getText().toString());
        assertNotNull(((TextView) rsecs.findViewById(R.id.rsecs_details_times)).getText());
    }

    /** A company user with a pay password and a paid recharge, seeded through the server's own calls. */
    static String publisher(String phone, int fen) throws Exception {
        // Sets the pay password 112233 (old password 0). It then adds a recharge of fen for the
        // user's own id and marks it paid through UpdateAliPay, so the amount reaches the balance.
        String token = registerCompanyUser(phone, "pass07");
        Client.call("Money/SetPaymentPassword", "token", token, "oldPassword", "0", "newPassword", "112233");
        String userid = String.valueOf(((Map<?, ?>) Client.call("User/GetUserInfos", "token", token).get("info")).get("userid"));
        String op = UUID.randomUUID().toString();
        Client.call("Money/AddMoneyOperation", "opinfo", "{\"operationid\":\"" + op + "\",\"type\":1,\"touserid\":\"" + userid
                + "\",\"amount\":" + fen + ",\"status\":0}");
        Client.call("Money/UpdateAliPay", "operationid", op, "out_trade_no", op, "isSuccess", "true", "sign", "");
        return token;
    }
    /** Writes the body in the editor screen as its page would answer, and hands the result back. */
    static void writeBody(Activity from, int button, String text) throws Exception {
        // The button opens the editor for a result. Its intent is started directly so the answer
        // can be delivered back with receiveResult.
        from.findViewById(button).performClick();
        Intent open = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity editor = Screens.start(com.branelio.circle.activity.CreatetAllContextDetailActivity.class, open);
        com.branelio.circle.ui.webeditor page = (com.branelio.circle.ui.webeditor)
                ((android.view.ViewGroup) editor.findViewById(R.id.web_webeditor)).getChildAt(0);
        // Inserting a picture uploads it, and the page is told to show it through a
        // javascript:putImg URL.
        Screens.pickPicture(editor, R.id.insertimage);
        assertTrue(Screens.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        Screens.settle();
        String url = shadowOf(page.mWebView.mWebView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:putImg('" + PutObjectUtils.getEndpoint()));
        // The picture URL is what lies between the putImg(' prefix and the three closing
        // characters.
        String picture = url.substring("javascript:putImg('".length(), url.length() - 3);

        editor.findViewById(R.id.create_send).performClick();
        // Sending asks for confirmation first. Only after the positive button does the editor wait
        // for the page's text and HTML.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // The page's two callbacks are called by hand with the text and HTML it would report. The
        // second one finishes the editor with result code 10000.
        page.ongettext(text);
        page.ongethtml("<p>" + text + "</p><img src=\"" + picture + "\">");
        assertTrue(editor.isFinishing());
        assertEquals(10000, shadowOf(editor).getResultCode());
        shadowOf(from).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    static void typePayPassword(String digits) {
        // Types the digits into the latest dialog, the pay-password dialog opened by publishing.
        MoneyTest.type(org.robolectric.shadows.ShadowDialog.getLatestDialog(), digits);
    }

    @Test
    public void aCompanyUserPublishesNewsWithARedPocketPaidFromTheBalance() throws Exception {
        String phone = Screens.newPhone();
        // A 20000 recharge pays for a 100 gift (10000). That leaves 10000 in the balance, which is
        // checked after publishing.
        publisher(phone, 20000);
        Activity main = Screens.login(phone, "pass07");
        ControlMultipleClicks.lastClickTime = 0;
        main.findViewById(R.id.txt_title_publish).performClick();
        Activity create = Screens.next(main);
        assertTrue(create instanceof com.branelio.circle.activity.CreateNewsActivity);

        String title = "发布" + Long.toString(System.nanoTime(), 36);
        ((EditText) create.findViewById(R.id.create_news_title)).setText(title);
        ((android.widget.RadioButton) create.findViewById(R.id.news_rb_review)).setChecked(true);
        ((EditText) create.findViewById(R.id.create_news_redpAmount)).setText("10");
        // A red pocket count of 10 is refused, while 20 passes to the next check. Each check
        // happens before any network call, so the toasts are compared at once.
        create.findViewById(R.id.create_news_send).performClick();
        assertEquals("红包个数不符合要求，无法发布", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.create_news_redpAmount)).setText("20");
        ((EditText) create.findViewById(R.id.create_news_giftmoney)).setText("100");
        create.findViewById(R.id.create_news_send).performClick();
        assertEquals("请添加新闻图片", ShadowToast.getTextOfLatestToast());
        // A cover is required before the body. The body then comes from the editor screen through
        // writeBody.
        Screens.pickPicture(create, R.id.create_news_addimage);
        writeBody(create, R.id.addnews, title + "的正文");

        create.findViewById(R.id.create_news_send).performClick();
        typePayPassword("111111");
        // A wrong pay password keeps the form open, so send is pressed again for the right one.
        assertTrue(Screens.waitFor(() -> "密码输入错误".equals(ShadowToast.getTextOfLatestToast())));
        create.findViewById(R.id.create_news_send).performClick();
        typePayPassword("112233");
        assertTrue(Screens.waitFor(create::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        String token = String.valueOf(UserManager.getToken());
        Map<?, ?> account = (Map<?, ?>) ((java.util.List<?>) Client.call("Money/UserAccount", "token", token).get("info")).get(0);
        assertEquals(10000.0, ((Number) account.get("money")).doubleValue(), 0);

        // it heads the news list, with its cover, body and red pocket
        XListView1 all = fragment(main, NewsAllFragment.class).getView().findViewById(R.id.all_listview);
        // The news list was loaded before publishing, so it is refreshed to show the new item.
        pullToRefresh(all);
        assertTrue(Screens.waitFor(() -> all.getAdapter().getCount() > 2 && title(all, 1).equals(title)));
        WebApi_News.info info = (WebApi_News.info) all.getAdapter().getItem(1);
        assertTrue(info.imageurl.startsWith(PutObjectUtils.getEndpoint()));
        Activity detail = tap(all, 1, main);
        TextView money = detail.findViewById(R.id.giftmoney_price);
        assertTrue(Screens.waitFor(() -> "￥100.0".equals(money.getText().toString())));
        String body = shadowOf((WebView) detail.findViewById(R.id.content_wv)).getLastLoadDataWithBaseURL().data;
        // The body keeps the paragraph and the uploaded image exactly as the editor's HTML gave
        // them.
        assertTrue(body.contains("<p>" + title + "的正文</p><img src=\"" + PutObjectUtils.getEndpoint()));
    }
    @Test
    public void theNewsBannerOpensItsAd() throws Exception {
        // The admin account is registered as an ordinary person and logged in to get a token for
        // AddAd.
        Client.registerPerson("13800000000", "admin1");
        String admin = String.valueOf(Client.call("User/UserLogin", "username", "13800000000", "pass", "admin1").get("token"));
        Client.call("Ad/AddAd", "token", admin, "imageurl", uploadPicture(UUID.randomUUID() + ".png"), "linkurl",
                "http://files.example/news-ad.html", "showingtype", "1");
        // The first ad of category 1 is expected to be the one just added, and its id is what the
        // banner must pass on.
        String id = String.valueOf(((Map<?, ?>) ((java.util.List<?>) Client.call("Ad/GetInfos", "cat", "1").get("infos")).get(0)).get("id"));

        Activity main = Screens.start(MainActivity.class, new Intent());
        android.view.ViewGroup banner = main.findViewById(R.id.vp);
        assertTrue(Screens.waitFor(() -> banner.getChildCount() > 0));
        // Clicking the first banner page starts AdActivity with the ad's id.
        banner.getChildAt(0).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(com.branelio.circle.activity.AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(id, ad.getStringExtra("id"));
    }

    @Test
    public void aReaderCollectsAndForwardsANewsItemAndOpensItsRedPocket() throws Exception {
        String token = registerCompanyUser(Screens.newPhone(), "pass07");
        String title = "转发" + Long.toString(System.nanoTime(), 36);
        postNews(token, title, 2, "");
        String reader = Screens.newPhone();
        Client.registerPerson(reader, "pass07");

        Activity main = Screens.login(reader, "pass07");
        XListView1 all = fragment(main, NewsAllFragment.class).getView().findViewById(R.id.all_listview);
        assertTrue(Screens.waitFor(() -> all.getAdapter().getCount() > 2 && title(all, 1).equals(title)));
        String id = ((WebApi_News.info) all.getAdapter().getItem(1)).id.toString();
        Activity detail = tap(all, 1, main);
        assertTrue(Screens.waitFor(() -> title.equals(((TextView) detail.findViewById(R.id.newstitle_tv)).getText().toString())));

        detail.findViewById(R.id.newsdetail_collect_image).performClick();
        // Collecting twice: the first click succeeds, and the second gives the already-collected
        // toast.
        assertTrue(Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        detail.findViewById(R.id.newsdetail_collect_image).performClick();
        assertTrue(Screens.waitFor(() -> "您已经收藏过了，可在我的收藏列表中查看".equals(ShadowToast.getTextOfLatestToast())));

        // the first forward to contacts opens the red pocket
        detail.findViewById(R.id.newsdetail_zhuanfa_image).performClick();
        android.app.AlertDialog forward = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) forward.findViewById(R.id.dialog_editxt)).setText("值得一看");
        forward.findViewById(R.id.dialog_ok).performClick();
        // After a forward, a new dialog replaces the forward dialog. That new dialog holds the red
        // pocket.
        assertTrue(Screens.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != forward));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.red_pocket).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent pocket = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.branelio.circle.activity.RedPocketActivity.class.getName(), pocket.getComponent().getClassName());
        android.os.Bundle gift = pocket.getBundleExtra("giftmoney");
        assertEquals(id, gift.getString("id"));
        // The pocket carries the news id and a positive gift amount.
        assertTrue(gift.getInt("giftmoney") > 0);
        Map<?, ?> forwarded = (Map<?, ?>) ((java.util.List<?>) Client.call("Contacts/GetContactsInfos", "token", String.valueOf(UserManager.getToken()), "start", "0")
                .get("infos")).get(0);
        // The reader's first contacts entry holds the forward with its text.
        assertEquals("值得一看", forwarded.get("transpondtext"));

        // a second forward brings no red pocket
        detail.findViewById(R.id.newsdetail_zhuanfa_image).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok).performClick();
        // A second forward succeeds but shows the toast that repeated forwards bring no red
        // pocket.
        assertTrue(Screens.waitFor(() -> "转发成功，多次转发没有红包了哦~".equals(ShadowToast.getTextOfLatestToast())));
    }
}
