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
import java.io.FileOutputStream;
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
        return Client.registerPerson(phone, "pass11");
    }

    static String userid(String token) throws Exception {
        Map<?, ?> info = (Map<?, ?>) Client.call("User/GetUserInfos", "token", token).get("info");
        return String.valueOf(info.get("userid"));
    }

    static void post(String module, String token, String text) throws Exception {
        Client.call(module + "/AddInfo", "token", token, "info",
                "{\"type\":0,\"tjno\":1,\"text\":\"" + text + "\",\"content\":\"<p>" + text + "</p>\",\"linkUrl\":\"暂无链接\"}");
    }

    static void befriend(String a, String b) throws Exception {
        Client.call("User/FriendRequest", "token", a, "fid", userid(b), "content", "hi");
        Client.call("User/FriendReply", "token", b, "requesterid", userid(a), "status", "1", "reply", "ok");
    }

    // ---- the app's screens

    static void tap(View v) {
        ControlMultipleClicks.lastClickTime = 0;
        v.performClick();
    }

    static FragmentActivity contactsTab(String phone) {
        FragmentActivity main = (FragmentActivity) Screens.login(phone, "pass11");
        ((com.branelio.circle.activity.MainActivity) main).getSlidingMenu().toggle(false);
        shadowOf((ListView) main.findViewById(R.id.left_listview)).performItemClick(2);
        Screens.settle();
        return main;
    }

    static ListView feed(FragmentActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.all_listview);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The rows of an XListView1 (without its header and footer). */
    static int rows(ListView lv) {
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Row i's view (0 = the first data row). */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void loadMore(ListView lv) {
        ListAdapter a = lv.getAdapter();
        a.getView(a.getCount() - 1, null, lv).performClick();
    }

    static void pullToRefresh(ListView lv) {
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 900, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 900, 0));
    }

    static void click(ListView lv, int i) {
        ControlMultipleClicks.lastClickTime = 0;
        shadowOf(lv).performItemClick(i + 1);
    }

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    // ---- 1. browse contacts

    @Test
    public void contactsTabListsRecentHotAndFriendsPostsAndOpensWhatARowNames() throws Exception {
        String author = person(Screens.newPhone());
        String liker = person(Screens.newPhone());
        String viewerPhone = Screens.newPhone();
        String viewer = person(viewerPhone);
        post("Contacts", author, "热门说说");
        Map<?, ?> hot = (Map<?, ?>) ((List<?>) Client.call("Contacts/GetNewInfos", "start", "0", "token", author).get("infos")).get(0);
        for (String t : new String[] {author, liker, viewer}) {
            Client.call("Contacts/ZanInfo", "token", t, "id", String.valueOf(hot.get("id")), "zan", "true");
        }
        post("News", author, "一条新闻");
        Map<?, ?> news = (Map<?, ?>) ((List<?>) Client.call("News/GetInfos", "start", "0", "token", author).get("infos")).get(0);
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
        assertTrue(Screens.waitFor(() -> rows(recent) == 10 && text(row(recent, 0), R.id.item_contacts_content).equals("刷新后的说说")));

        tap(main.findViewById(R.id.contact_recommend_tv));
        Screens.settle();
        ListView hotList = feed(main, ContactsRecommendFragment.class);
        assertTrue(Screens.waitFor(() -> rows(hotList) > 0));
        assertEquals("热门说说", text(row(hotList, 0), R.id.item_contacts_content));
        assertEquals("3", text(row(hotList, 0), R.id.item_contacts_zancount));

        befriend(UserManager.getToken().toString(), author); // logging in gave the viewer a new token
        tap(main.findViewById(R.id.contact_friends_tv));
        Screens.settle();
        ListView friends = feed(main, ContactsFriendsFragment.class);
        pullToRefresh(friends);
        assertTrue(Screens.waitFor(() -> rows(friends) == 2));
        for (int i = 0; i < 2; i++) {
            assertEquals(author, String.valueOf(((com.branelio.circle.webapi.WebApi_Contacts.info) friends.getAdapter().getItem(i + 1)).token));
        }
    }
}
