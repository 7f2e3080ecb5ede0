/*
 * Robolectric tests of the contacts tab, posting, reading a post, friends and the address book,
 * the person center lists and the association search, run from the app's main screen against the
 * backend reached through Client. Static helpers fall into two groups. One group seeds people,
 * posts and friendships through server calls. The other drives screens: it logs in and opens the
 * contacts tab, finds a fragment's list, and counts, reads, clicks, pages and pull-refreshes lists
 * whose position 0 is a header. CompanyTest reuses these helpers. Logging in replaces the token
 * that UserManager holds, so tests read it again after each login. Taps clear
 * ControlMultipleClicks.lastClickTime before clicking.
 */
package com.branelio.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branelio.circle.activity.AddFriendRequestActivity;
import com.branelio.circle.activity.ContactsDetailActivity;
import com.branelio.circle.activity.ContactsFriendsActivity;
import com.branelio.circle.activity.CreateContactsActivity;
import com.branelio.circle.activity.FriendReplyActivity;
import com.branelio.circle.activity.FriendsSaySomethingActivity;
import com.branelio.circle.activity.NewsDetailActivity;
import com.branelio.circle.activity.PersonCenterActivity;
import com.branelio.circle.activity.PersonCenterBusinessActivity;
import com.branelio.circle.activity.PersonCenterContactsActivity;
import com.branelio.circle.activity.PersonCenterNewsActivity;
import com.branelio.circle.activity.PersonCenterProductsActivity;
import com.branelio.circle.activity.PersonFriendActivity;
import com.branelio.circle.activity.ProductDetailActivity;
import com.branelio.circle.activity.BussinessDetailsActivity;
import com.branelio.circle.activity.SearchAddFriendActivity;
import com.branelio.circle.activity.SearchAssociationActivity;
import com.branelio.circle.activity.ContactsUserActivity;
import com.branelio.circle.activity.CompanyDetailActivity;
import com.branelio.circle.fragment.contacts.ContactsFriendsFragment;
import com.branelio.circle.fragment.contacts.ContactsRecentFragment;
import com.branelio.circle.fragment.contacts.ContactsRecommendFragment;
import com.branelio.circle.ui.webeditor;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.zenriRo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab, posts, friends, the address book and the person center, from the app's start. */
@RunWith(AppRunner.class)
public class ContactsTest {

    // ---- people and posts, seeded through the server's own calls

    static String person(String phone) throws Exception {
        // Every seeded person shares the password used by contactsTab to log in. The returned
        // token is what later calls pass as "token".
        return Client.registerPerson(phone, "pass11");
    }

    /**
     * The user id is looked up from the token through the server's user-info call, because the
     * helpers above return only tokens.
     */
    static String userid(String token) throws Exception {
        Map<?, ?> info = (Map<?, ?>) Client.call("User/GetUserInfos", "token", token).get("info");
        return String.valueOf(info.get("userid"));
    }

    /**
     * The text is pasted unescaped into both the JSON string and the HTML content, so callers pass
     * text without quotes or backslashes. The same body works for the Contacts, News and Product
     * modules, which is why the module is a parameter.
     */
    static void post(String module, String token, String text) throws Exception {
        Client.call(module + "/AddInfo", "token", token, "info",
                "{\"type\":0,\"tjno\":1,\"text\":\"" + text + "\",\"content\":\"<p>" + text + "</p>\",\"linkUrl\":\"暂无链接\"}");
    }

    /**
     * a sends the request and b answers it with status "1", which the tests treat as acceptance.
     * The opposite case, status "2", is shown by the refusal test to make no friendship.
     */
    static void befriend(String a, String b) throws Exception {
        Client.call("User/FriendRequest", "token", a, "fid", userid(b), "content", "hi");
        Client.call("User/FriendReply", "token", b, "requesterid", userid(a), "status", "1", "reply", "ok");
    }

    // ---- the app's screens

    static void tap(View v) {
        // The shared last-click time is cleared so that several taps issued back to back by a test
        // are not treated as coming too soon after the previous one.
        ControlMultipleClicks.lastClickTime = 0;
        v.performClick();
    }

    static FragmentActivity contactsTab(String phone) {
        // Logs in as the phone's user with the password every helper registers with. The new token
        // becomes current in UserManager.
        FragmentActivity main = (FragmentActivity) Screens.login(phone, "pass11");
        ((com.branelio.circle.activity.MainActivity) main).getSlidingMenu().toggle(false);
        // The sliding menu is closed without animation, and its third entry (index 2) opens the
        // contacts tab. settle lets the fragment transaction run before the caller looks for
        // lists.
        shadowOf((ListView) main.findViewById(R.id.left_listview)).performItemClick(2);
        Screens.settle();
        return main;
    }

    static ListView feed(FragmentActivity main, Class<? extends Fragment> cls) {
        // Only a fragment whose view has been created can hold the list, so an added fragment with
        // no view is skipped. If no fragment of the class has a view, the test fails with the
        // class name.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.all_listview);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The rows of an XListView1 (without its header and footer). */
    static int rows(ListView lv) {
        // The app's lists wrap their adapter with a header and footer, so the wrapped adapter's
        // count is the number of data rows alone.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Row i's view (0 = the first data row). */
    static View row(ListView lv, int i) {
        // Position i + 1 skips the header. A null convertView makes the adapter build a fresh view
        // from the current data rather than reuse an old one.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The last adapter position is the footer. Clicking its view loads the next page, which the
     * first test shows taking the list from 10 rows to 20.
     */
    static void loadMore(ListView lv) {
        ListAdapter a = lv.getAdapter();
        a.getView(a.getCount() - 1, null, lv).performClick();
    }

    static void pullToRefresh(ListView lv) {
        // A drag from y 10 to y 900, with down, move and up events 10 ms apart, pulls the list
        // header down far enough to start a refresh. The first test shows it resets the list to
        // its first page.
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 900, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 900, 0));
    }

    /**
     * Like row, item i + 1 skips the header. The click-time reset is needed because item clicks
     * pass the same guard as taps.
     */
    static void click(ListView lv, int i) {
        ControlMultipleClicks.lastClickTime = 0;
        shadowOf(lv).performItemClick(i + 1);
    }

    /**
     * Returns null when nothing was started, which the publishing test relies on.
     */
    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    // ---- 1. browse contacts

    @Test
    public void contactsTabListsRecentHotAndFriendsPostsAndOpensWhatARowNames() throws Exception {
        // The viewer sees 20 posts, newest first: 18 by liker at rows 0 to 17, the author's
        // forward of a news item at row 18, and the hot post, liked by all three users, at row 19.
        // The page size is 10, so loadMore is needed before row 18 exists.
        String author = person(Screens.newPhone());
        String liker = person(Screens.newPhone());
        String viewerPhone = Screens.newPhone();
        String viewer = person(viewerPhone);
        post("Contacts", author, "热门说说");
        // The author's newest post is taken from the server's own listing to learn its id for the
        // likes.
        Map<?, ?> hot = (Map<?, ?>) ((List<?>) Client.call("Contacts/GetNewInfos", "start", "0", "token", author).get("infos")).get(0);
        for (String t : new String[] {author, liker, viewer}) {
            Client.call("Contacts/ZanInfo", "token", t, "id", String.valueOf(hot.get("id")), "zan", "true");
        }
        post("News", author, "一条新闻");
        Map<?, ?> news = (Map<?, ?>) ((List<?>) Client.call("News/GetInfos", "start", "0", "token", author).get("infos")).get(0);
        // A post with transpondtype 1 and a transpondid forwards the news item. Its row shows
        // "转自：" plus the news author, and clicking it opens the news screen rather than the post
        // detail.
        Client.call("Contacts/AddInfo", "token", author, "info", "{\"type\":0,\"tjno\":1,\"text\":\"看这条新闻\",\"transpondtype\":1,\"transpondid\":\""
                + news.get("id") + "\"}");
        for (int i = 0; i < 18; i++) {
            post("Contacts", liker, "说说" + i);
        }

        FragmentActivity main = contactsTab(viewerPhone);
        ListView recent = feed(main, ContactsRecentFragment.class);
        assertTrue(Screens.waitFor(() -> rows(recent) == 10));
        assertEquals("说说17", text(row(recent, 0), R.id.item_contacts_content));
        loadMore(recent);
        assertTrue(Screens.waitFor(() -> rows(recent) == 20));
        assertEquals("转自：" + news.get("author") + "  看这条新闻", text(row(recent, 18), R.id.item_contacts_content));

        click(recent, 18);
        Intent toNews = started(main);
        assertEquals(NewsDetailActivity.class.getName(), toNews.getComponent().getClassName());
        assertEquals(news.get("id"), toNews.getStringExtra("id"));
        click(recent, 0);
        Intent toDetail = started(main);
        assertEquals(ContactsDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        post("Contacts", liker, "刷新后的说说");
        pullToRefresh(recent);
        // Refreshing drops back to one page of 10, with the post made after loading now on top.
        assertTrue(Screens.waitFor(() -> rows(recent) == 10 && text(row(recent, 0), R.id.item_contacts_content).equals("刷新后的说说")));

        tap(main.findViewById(R.id.contact_recommend_tv));
        Screens.settle();
        ListView hotList = feed(main, ContactsRecommendFragment.class);
        assertTrue(Screens.waitFor(() -> rows(hotList) > 0));
        assertEquals("热门说说", text(row(hotList, 0), R.id.item_contacts_content));
        // All three users liked the hot post, so its like count reads 3.
        assertEquals("3", text(row(hotList, 0), R.id.item_contacts_zancount));

        befriend(UserManager.getToken().toString(), author); // logging in gave the viewer a new token
        tap(main.findViewById(R.id.contact_friends_tv));
        Screens.settle();
        ListView friends = feed(main, ContactsFriendsFragment.class);
        pullToRefresh(friends);
        // The friends feed shows only posts by friends. After befriending the author, those are
        // exactly the forward and the hot post.
        assertTrue(Screens.waitFor(() -> rows(friends) == 2));
        for (int i = 0; i < 2; i++) {
            // getItem also counts the header, hence i + 1. Each item's token field is compared
            // with the author's token.
            assertEquals(author, String.valueOf(((com.branelio.circle.webapi.WebApi_Contacts.info) friends.getAdapter().getItem(i + 1)).token));
        }
    }

    // ---- 2. post to contacts

    static String company(String phone, String name) throws Exception {
        // Registers a company together with its managing user, whose display name is "经理" plus the
        // phone's digits from index 7. The company id is read from the user info that comes back.
        Map<?, ?> r = Client.call("User/RegisterComUser", "comregInfo", "{\"name\":\"" + name + "\"}",
                "regInfo", "{\"username\":\"" + phone + "\",\"pass\":\"pass11\",\"name\":\"经理" + phone.substring(7) + "\"}");
        return String.valueOf(((Map<?, ?>) r.get("userinfo")).get("companyid"));
    }

    /**
     * Only a company member may publish, so the poster is registered through company(). The post's
     * row later shows the company name.
     */
    @Test
    public void aCompanyMemberPostsWithAPictureAndFindsItInTheListsAndPersonCenter() throws Exception {
        String phone = Screens.newPhone();
        company(phone, "发帖公司");
        FragmentActivity main = contactsTab(phone);
        tap(main.findViewById(R.id.txt_title_publish));
        Activity create = Screens.next(main);
        assertTrue(create instanceof CreateContactsActivity);
        webeditor editor = (webeditor) ((ViewGroup) create.findViewById(R.id.web_webeditor)).getChildAt(0);
        WebView page = editor.mWebView.findViewById(R.id.common_web_view);

        // the host's gallery hands back a picture
        ControlMultipleClicks.lastClickTime = 0;
        // The picture is chosen through the host's gallery and uploaded. The editor page is then
        // told to insert it by a javascript:putImg call that carries the stored file's URL.
        File picture = Screens.pickPicture(create, R.id.insertimage);
        assertTrue(Screens.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:putImg('http://files.example/")));
        // The URL is the text between the single quotes of the putImg call. Fetching it checks
        // that the uploaded bytes are served back in full.
        String url = shadowOf(page).getLastLoadedUrl().replaceAll(".*'(.*)'.*", "$1");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals(picture.length(), c.getInputStream().readAllBytes().length);

        tap(create.findViewById(R.id.create_talk_send));
        Screens.settle();
        // the page answers through its "host" interface
        assertEquals("javascript:getHtml();", shadowOf(page).getLastLoadedUrl());
        editor.ongettext("今天上线了");
        editor.ongethtml("今天上线了<img src=\"" + url + "\">");
        assertTrue(Screens.waitFor(create::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        ListView recent = feed(main, ContactsRecentFragment.class);
        pullToRefresh(recent);
        assertTrue(Screens.waitFor(() -> rows(recent) > 0 && text(row(recent, 0), R.id.item_contacts_content).equals("今天上线了")));
        // The company registered above is shown on the row as the author's company.
        assertEquals("发帖公司", text(row(recent, 0), R.id.item_contacts_companyname));

        Activity center = personCenter(main);
        tap(center.findViewById(R.id.personcentre_myContactsTalk_rl));
        Activity mine = Screens.next(center);
        assertTrue(mine instanceof PersonCenterContactsActivity);
        ListView list = mine.findViewById(R.id.personnews_xlist);
        assertTrue(Screens.waitFor(() -> rows(list) == 1));
        click(list, 0);
        Activity detail = Screens.next(mine);
        assertTrue(detail instanceof ContactsDetailActivity);
        // The detail page's HTML arrives asynchronously. Once loaded, it must contain the same img
        // tag that was posted.
        assertTrue(Screens.waitFor(() -> shadowOf((WebView) detail.findViewById(R.id.contactsdetail_contentwv)).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.contactsdetail_contentwv)).getLastLoadDataWithBaseURL().data.contains("<img src=\"" + url + "\">"));
    }

    /**
     * The head image in the left menu opens the person center. The assertion fails the calling
     * test if any other screen opens.
     */
    static Activity personCenter(FragmentActivity main) {
        tap(main.findViewById(R.id.left_userHeadImge));
        Activity center = Screens.next(main);
        assertTrue(center instanceof PersonCenterActivity);
        return center;
    }

    /**
     * A plain person without a company is stopped with a toast, and no screen is started at all.
     */
    @Test
    public void publishingAsksForACompanyFirst() throws Exception {
        String phone = Screens.newPhone();
        person(phone);
        FragmentActivity main = contactsTab(phone);
        tap(main.findViewById(R.id.txt_title_publish));
        assertEquals("发布前请先进行公司认证", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(main));
    }

    // ---- 3. read a post

    @Test
    public void aReaderLikesCommentsForwardsCollectsAndAsksTheAuthorToBeFriends() throws Exception {
        // The reader is not the author's friend and has not commented or liked. This is the state
        // the detail screen's counts, its friend-request control and the single-comment rule are
        // checked against.
        String author = person(Screens.newPhone());
        post("Contacts", author, "读我");
        String readerPhone = Screens.newPhone();
        person(readerPhone);
        FragmentActivity main = contactsTab(readerPhone);
        ListView recent = feed(main, ContactsRecentFragment.class);
        assertTrue(Screens.waitFor(() -> rows(recent) > 0 && text(row(recent, 0), R.id.item_contacts_content).equals("读我")));
        String id = String.valueOf(((com.branelio.circle.webapi.WebApi_Contacts.info) recent.getAdapter().getItem(1)).id);
        // The author comments first through the server, so the comment list starts with one row.
        Client.call("Contacts/AddContentInfo", "token", author, "id", id, "content", "作者先说");
        click(recent, 0);
        Activity first = Screens.next(main);
        TextView firstLikes = first.findViewById(R.id.contactsdetail_showlike);
        assertTrue(Screens.waitFor(() -> "0".equals(firstLikes.getText().toString())));
        assertTrue(Screens.waitFor(() -> first.findViewById(R.id.contactsdetail_eachother).getVisibility() == View.VISIBLE));
        assertTrue(shadowOf((WebView) first.findViewById(R.id.contactsdetail_contentwv)).getLastLoadDataWithBaseURL().data.contains("<p>读我</p>"));
        // Opening the detail screen counts as a read: the server's mrc value for the post is 1
        // afterwards.
        Map<?, ?> seen = Client.call("Contacts/GetDetailsInfo", "id", id, "token", author);
        assertEquals(1, ((Number) seen.get("mrc")).intValue());

        // a new comment shows once beside the author's; a second one is refused
        ListView comments = first.findViewById(R.id.listview_review);
        assertTrue(Screens.waitFor(() -> comments.getAdapter().getCount() == 1));
        ((EditText) first.findViewById(R.id.contactsdetail_edittext)).setText("写得好");
        tap(first.findViewById(R.id.contactsdetail_send_btn));
        assertTrue(Screens.waitFor(() -> comments.getAdapter().getCount() == 2));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ((EditText) first.findViewById(R.id.contactsdetail_edittext)).setText("再评一次");
        tap(first.findViewById(R.id.contactsdetail_send_btn));
        // Each reader may comment once. The second attempt is refused with a toast and adds no
        // row.
        assertTrue(Screens.waitFor(() -> "您已经评论过了哦".equals(ShadowToast.getTextOfLatestToast())));

        // like on the contacts module; the reopened post knows the like and takes it back
        tap(first.findViewById(R.id.contactsdetail_like));
        assertTrue(Screens.waitFor(() -> "1".equals(firstLikes.getText().toString())));
        // Closing the first detail screen and opening the post again shows that the like is stored
        // on the server, and that liking again takes it back.
        first.finish();
        click(recent, 0);
        Activity detail = Screens.next(main);
        TextView likes = detail.findViewById(R.id.contactsdetail_showlike);
        assertTrue(Screens.waitFor(() -> "1".equals(likes.getText().toString())
                && shadowOf((WebView) detail.findViewById(R.id.contactsdetail_contentwv)).getLastLoadDataWithBaseURL() != null));
        tap(detail.findViewById(R.id.contactsdetail_like));
        assertTrue(Screens.waitFor(() -> "0".equals(likes.getText().toString())));

        // forward with a note
        tap(detail.findViewById(R.id.contactdetail_zhuanfa_image));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_editxt)).setText("转给大家");
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(Screens.waitFor(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast())));
        // The forward is the newest post on the server. It carries the note and the original
        // post's id.
        Map<?, ?> forward = (Map<?, ?>) ((List<?>) Client.call("Contacts/GetNewInfos", "start", "0", "token", author).get("infos")).get(0);
        assertEquals("转给大家", forward.get("transpondtext"));
        assertEquals(id, forward.get("transpondid"));

        // collect once, then find it under 我的收藏 → 人脉
        tap(detail.findViewById(R.id.contactdetail_collect_imge));
        assertTrue(Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // Collecting the same post twice gives a different toast instead of a second entry. The
        // collections list then holds one row, which opens the same post.
        tap(detail.findViewById(R.id.contactdetail_collect_imge));
        assertTrue(Screens.waitFor(() -> "您已经收藏过了，可在我的收藏列表中查看".equals(ShadowToast.getTextOfLatestToast())));
        Activity center = personCenter(main);
        tap(center.findViewById(R.id.personcentre_myCollect_rl));
        Activity collections = Screens.next(center);
        ListView collected = AdsTest.tab(collections, R.id.my_collecction_contacts_tv, 3);
        assertTrue(Screens.waitFor(() -> rows(collected) == 1));
        click(collected, 0);
        Intent open = started(collections);
        assertEquals(ContactsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("id"));

        // The detail screen saved at the start is still open, so its friend-request control can be
        // used last.
        tap(detail.findViewById(R.id.contactsdetail_eachother));
        Activity add = Screens.next(detail);
        assertTrue(add instanceof AddFriendRequestActivity);
    }

    // ---- 4. find and add friends

    @Test
    public void friendsFindEachOtherRequestAgreeSeePostsAndProfileThenPart() throws Exception {
        // A unique tag in the names makes the search below match exactly one user, whatever users
        // other tests created.
        String tag = "T" + System.nanoTime();
        String herPhone = Screens.newPhone();
        Client.call("User/RegisterGetCode", "phoneno", herPhone);
        Client.call("User/RegisterUser", "regInfo", "{\"username\":\"" + herPhone + "\",\"name\":\"小红" + tag + "\",\"pass\":\"pass11\"}");
        String myPhone = Screens.newPhone();
        person(myPhone);

        FragmentActivity main = contactsTab(myPhone);
        main.findViewById(R.id.main_friend_find).performClick();
        Activity search = Screens.next(main);
        assertTrue(search instanceof SearchAddFriendActivity);
        ListView all = search.findViewById(R.id.serchfriend_listview_all);
        assertTrue(Screens.waitFor(() -> rows(all) > 0));
        ((EditText) search.findViewById(R.id.serchfriend_write_edt)).setText(tag);
        Screens.settle();
        Button go = search.findViewById(R.id.serchfriend_cancle_btn);
        assertEquals("搜索", go.getText().toString());
        tap(go);
        ListView found = search.findViewById(R.id.serchfriend_listview_lv);
        assertTrue(Screens.waitFor(() -> rows(found) == 1));
        View her = row(found, 0);
        assertEquals("小红" + tag, text(her, R.id.item_name));
        her.findViewById(R.id.item_contacts_addfriend).performClick();
        Activity add = Screens.next(search);
        assertTrue(add instanceof AddFriendRequestActivity);
        // Sending with an empty note still succeeds. IsFriend stays at -1 while the request is
        // pending.
        tap(add.findViewById(R.id.addfriend_send)); // no note: the code's own "please!"
        assertTrue(Screens.waitFor(add::isFinishing));
        assertEquals("请求已发送，请等待好友审核", ShadowToast.getTextOfLatestToast());
        String me = UserManager.getToken().toString();
        String myId = UserManager.getUserinfo().userid.toString();
        assertEquals(-1, ((Number) Client.call("User/IsFriend", "token", me, "friendsid", "" + herId(herPhone)).get("errorcode")).intValue());

        // she answers on the reply screen that her notification opens
        Activity herMain = Screens.login(herPhone, "pass11");
        assertNotNull(herMain);
        // Her notification is not delivered in the test, so the reply screen is started with the
        // extras a notification would carry: the requester's id, user name, name and an empty
        // company name.
        Intent note = new Intent().putExtra("userid", myId).putExtra("username", myPhone).putExtra("name", myPhone).putExtra("companyname", "");
        Activity reply = Screens.start(FriendReplyActivity.class, note);
        tap(reply.findViewById(R.id.frienddetail_agree));
        assertTrue(Screens.waitFor(reply::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Her login replaced the current token, so this is her token. Her head image and a post
        // are set up for the address-book checks below.
        String herToken = UserManager.getToken().toString();
        Client.call("User/UpdateHeadImage", "token", herToken, "newheadimage", "http://files.example/her.png");
        post("Contacts", herToken, "朋友才看得到的说说");

        // back as me: she is in my address book, her posts and profile open from there
        Screens.login(myPhone, "pass11");
        assertEquals(0, ((Number) Client.call("User/IsFriend", "token", UserManager.getToken().toString(), "friendsid", herId(herPhone)).get("errorcode")).intValue());
        // Two more friends are added: one whose name is a single character and one whose name
        // sorts after hers. The address book then has three rows in the order hers, "王", then "李雷"
        // plus the tag.
        befriend(UserManager.getToken().toString(), named("王"));
        String li = named("李雷" + tag);
        Client.call("User/UpdateHeadImage", "token", li, "newheadimage", "http://files.example/li.png");
        befriend(UserManager.getToken().toString(), li);
        Activity book = Screens.start(ContactsFriendsActivity.class, new Intent());
        ListView friends = book.findViewById(R.id.friend_lv);
        assertTrue(Screens.waitFor(() -> friends.getAdapter().getCount() == 3));
        // a scrolled-away row shows the one in its place: a one-character name, then another friend
        View first = friends.getAdapter().getView(0, null, friends);
        assertEquals("王", text(friends.getAdapter().getView(1, first, friends), R.id.indexTv));
        friends.getAdapter().getView(2, first, friends).findViewById(R.id.item_headimage).performClick();
        // The head image of a friend with no posts opens a screen given that friend's user id. For
        // her row, the same click opens her posts screen.
        assertEquals(userid(li), started(book).getStringExtra("userid"));
        View row = friends.getAdapter().getView(0, null, friends);
        row.findViewById(R.id.item_headimage).performClick();
        Activity says = Screens.next(book);
        assertTrue(says instanceof FriendsSaySomethingActivity);
        ListView posts = says.findViewById(R.id.saysomething_listview);
        assertTrue(Screens.waitFor(() -> rows(posts) == 1));
        assertEquals("朋友才看得到的说说", text(row(posts, 0), R.id.item_contacts_content));
        tap(says.findViewById(R.id.saysomething_headimage));
        Activity profile = Screens.next(says);
        assertTrue(profile instanceof PersonFriendActivity);
        TextView name = profile.findViewById(R.id.personfriend_name);
        assertTrue(Screens.waitFor(() -> ("小红" + tag).equals(name.getText().toString())));

        // Deleting her from her profile is confirmed in a dialog. Afterwards IsFriend answers -1
        // again.
        tap(profile.findViewById(R.id.saysomething_setting));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitFor(profile::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, ((Number) Client.call("User/IsFriend", "token", UserManager.getToken().toString(), "friendsid", herId(herPhone)).get("errorcode")).intValue());
    }

    static String named(String name) throws Exception {
        // Registers through the code-then-register calls with the given display name and returns
        // the token from the registration reply. This is the path that lets tests choose names.
        String phone = Screens.newPhone();
        Client.call("User/RegisterGetCode", "phoneno", phone);
        return String.valueOf(Client.call("User/RegisterUser", "regInfo", "{\"username\":\"" + phone + "\",\"name\":\"" + name + "\",\"pass\":\"pass11\"}").get("token"));
    }

    static String herId(String phone) throws Exception {
        // Looks the user up by phone with an empty token and takes the first match's id. If
        // nothing matches, it returns null.
        for (Object o : (List<?>) Client.call("User/FriendFind", "token", "", "filter", phone, "start", "0").get("info")) {
            return String.valueOf(((Map<?, ?>) o).get("userid"));
        }
        return null;
    }

    /**
     * Server-only rules: answering a request that was never sent gives -1; refusing a real one
     * (status 2) succeeds but makes no friendship; a bad token gives 2; deleting a non-friend
     * gives 3.
     */
    @Test
    public void aRefusedRequestMakesNoFriendsAndOnlyThePendingOneCanBeAnswered() throws Exception {
        String a = person(Screens.newPhone());
        String b = person(Screens.newPhone());
        assertEquals(-1, ((Number) Client.call("User/FriendReply", "token", b, "requesterid", userid(a), "status", "1", "reply", "x").get("errorcode")).intValue());
        Client.call("User/FriendRequest", "token", a, "fid", userid(b), "content", "please!");
        assertEquals(0, ((Number) Client.call("User/FriendReply", "token", b, "requesterid", userid(a), "status", "2", "reply", "null").get("errorcode")).intValue());
        assertEquals(-1, ((Number) Client.call("User/IsFriend", "token", a, "friendsid", userid(b)).get("errorcode")).intValue());
        assertEquals(2, ((Number) Client.call("User/IsFriend", "token", "bad", "friendsid", userid(b)).get("errorcode")).intValue());
        assertEquals(3, ((Number) Client.call("User/Deletefriend", "token", a, "friendid", userid(b)).get("errorcode")).intValue());
    }

    // ---- 6. person center and its lists

    @Test
    public void personCenterListsOpenTheirDetailScreens() throws Exception {
        // The user is a plain person, so the manage-company row must stay hidden. Each of the four
        // person center lists holds one item, created just before the center opens.
        String phone = Screens.newPhone();
        person(phone);
        FragmentActivity main = contactsTab(phone);
        String token = UserManager.getToken().toString();
        post("News", token, "我的新闻");
        post("Product", token, "我的产品");
        post("Contacts", token, "我的说说");
        Client.call("Business/AddInfo", "token", token, "info", "{\"type\":1,\"title\":\"我的商机\",\"content\":\"我的商机\"}");
        Activity center = personCenter(main);
        assertEquals(phone, text(center.getWindow().getDecorView(), R.id.personcentre_name_tv));
        assertTrue(Screens.waitFor(() -> center.findViewById(R.id.personcentre_managecompany_rl).getVisibility() == View.GONE));
        // Each entry holds the center row to tap, the list screen it opens, that screen's list id
        // and the detail screen its first row starts. The business list alone uses a different
        // list id.
        Object[][] lists = {
                {R.id.personcentre_mynews_rl, PersonCenterNewsActivity.class, R.id.personnews_xlist, NewsDetailActivity.class},
                {R.id.personcentre_myproduct_rl, PersonCenterProductsActivity.class, R.id.personnews_xlist, ProductDetailActivity.class},
                {R.id.personcentre_myContactsTalk_rl, PersonCenterContactsActivity.class, R.id.personnews_xlist, ContactsDetailActivity.class},
                {R.id.personcentre_myBusiness_rl, PersonCenterBusinessActivity.class, R.id.personbusiness_xlist, BussinessDetailsActivity.class}};
        for (Object[] l : lists) {
            tap(center.findViewById((Integer) l[0]));
            Activity list = Screens.next(center);
            assertEquals(l[1], list.getClass());
            ListView lv = list.findViewById((Integer) l[2]);
            // The list screen's class is given as the failure message, to tell which of the four
            // entries failed.
            assertTrue(l[1] + "", Screens.waitFor(() -> rows(lv) == 1));
            click(lv, 0);
            Intent detail = started(list);
            assertEquals(((Class<?>) l[3]).getName(), detail.getComponent().getClassName());
        }

        // 5. the address book
        tap(center.findViewById(R.id.personcentre_Contacts_rl));
        Activity book = Screens.next(center);
        assertTrue(book instanceof ContactsFriendsActivity);
        assertEquals("通讯录", text(book.getWindow().getDecorView(), R.id.head_name));
    }

    // ---- 9. the association search and the demo screens it leads to

    @Test
    public void associationSearchLeadsToTheDemoUserAndCompanyScreens() {
        // No login is done: the main screen is started directly, the fifth menu entry (index 4) is
        // chosen and its find tab is opened.
        com.branelio.circle.activity.MainActivity main = Screens.start(com.branelio.circle.activity.MainActivity.class, new Intent());
        main.getSlidingMenu().toggle(false);
        shadowOf((ListView) main.findViewById(R.id.left_listview)).performItemClick(4);
        Screens.settle();
        tap(main.findViewById(R.id.association_find_tv));
        Screens.settle();
        View find = main.findViewById(R.id.association_find_search);
        find.performClick();
        Activity search = Screens.next(main);
        assertTrue(search instanceof SearchAssociationActivity);
        ((EditText) search.findViewById(R.id.serchfriend_write_edt)).setText("社群");
        assertEquals("搜索", ((Button) search.findViewById(R.id.serchfriend_cancle_btn)).getText().toString());
        // its list is never filled; a row, when there is one, opens the demo user screen
        ListView lv = search.findViewById(R.id.serchfriend_listview_lv);
        // The search list has no rows, so the item listener is called directly with position 1,
        // the first data position after the header.
        assertEquals(0, rows(lv));
        lv.getOnItemClickListener().onItemClick(lv, null, 1, 1);
        Activity user = Screens.next(search);
        assertTrue(user instanceof ContactsUserActivity);
        // Both the user screen and the company screen show fixed lists with 6 and 2 rows, and the
        // company list's first name is "张三". Checking check_1 shows a hidden section, and the back
        // button finishes the screen.
        assertEquals(6, ((ListView) user.findViewById(R.id.contactsdetail_listview)).getAdapter().getCount());
        user.findViewById(R.id.contactsdetail_to_companydetail).performClick();
        Activity company = Screens.next(user);
        assertTrue(company instanceof CompanyDetailActivity);
        ListView names = company.findViewById(R.id.companydetail_listview);
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("张三", text(names.getAdapter().getView(0, null, names), R.id.item_conpanydetal_name));
        company.findViewById(R.id.check_1).performClick();
        assertEquals(View.VISIBLE, company.findViewById(R.id.conpanydetail_visibility).getVisibility());
        company.findViewById(R.id.btn_back).performClick();
        assertTrue(company.isFinishing());
    }
}
