/*
 * Drives the associations tab and the screens it opens under Robolectric: creating an association,
 * joining and leaving one, member lists and publishing rights, publishing paid news and reading it
 * back. The static helpers set up associations, memberships and news through Client calls, so each
 * test builds its own data behind the screens. Other helpers turn the tab's pager to a page, tap a
 * list row past the click guard, and read a screen's texts. Checks compare what the screens show
 * with what the backend then returns. Titles end in a number from System.nanoTime, so a lookup by
 * title finds the test's own association or news.
 */
package com.branelio.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branelio.circle.activity.AssociationContactDetailsActivity;
import com.branelio.circle.activity.AssociationDetailsActivity;
import com.branelio.circle.activity.AssociationDynamicDetailActivity;
import com.branelio.circle.activity.CreateAssociationActivity;
import com.branelio.circle.activity.EditeAssociateDynamicActivity;
import com.branelio.circle.activity.MainActivity;
import com.branelio.circle.activity.MemberManagerActivity;
import com.branelio.circle.activity.MyAssociationActivity;
import com.branelio.circle.activity.SetPermissionActivity;
import com.branelio.circle.fragment.association.AssociationFragment;
import com.branelio.circle.widget.WiperSwitch;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.zenriRo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.Client;

import static com.branelio.circle.BusinessTest.fragment;
import static com.branelio.circle.BusinessTest.personCenter;
import static com.branelio.circle.BusinessTest.pullDown;
import static com.branelio.circle.BusinessTest.rows;
import static com.branelio.circle.BusinessTest.tab;
import com.branelio.circle.ui.webeditor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Associations from the associations tab: the news feed, creating, joining and leaving, members, publishing. */
@RunWith(AppRunner.class)
public class AssociationTest {

    static Path storage;
    /** Creates an association as CreateAssociationActivity does and returns its id. */
    static String association(String token, String title) throws Exception {
        // member starts at 1 because the creator is joined right after, with permission 1; the
        // test that creates through the screen finds 1 member afterwards too.
        Client.call("Association/AddInfo", "token", token, "info", "{\"title\":\"" + title
                + "\",\"imageUrl\":\"http://files.example/logo.png\",\"content\":\"" + title + "的简介\",\"member\":1}");
        // The id is looked up by title, so the title must be unique; the first match is taken.
        Map<?, ?> first = (Map<?, ?>) ((List<?>) Client.call("Association/GetAssociationId", "token", token, "title", title).get("info")).get(0);
        String id = String.valueOf(first.get("id"));
        join(token, id, 1);
        return id;
    }

    static void join(String token, String id, int permission) throws Exception {
        // Permission 1 lets the member publish and 0 does not, as the permission test shows.
        Client.call("AssociationMember/AddInfo", "token", token, "info", "{\"associationid\":\"" + id + "\",\"permission\":" + permission + "}");
    }

    static void news(String token, String association, String title, int type) throws Exception {
        // type 0 items land on the association's first page and type 1 on its second. giftmoney
        // 10000 with remainSize 20 fills the red-pocket pool that a first forward draws from.
        Client.call("AssociationNews/AddInfo", "token", token, "info", "{\"title\":\"" + title + "\",\"associationsid\":\"" + association
                + "\",\"content\":\"" + title + "的摘要\",\"contentdetails\":\"<p>" + title + "</p>\",\"type\":" + type
                + ",\"tjno\":1,\"giftmoney\":10000,\"remainSize\":20}");
    }

    static int members(String id) throws Exception {
        // JSON numbers may come back as doubles, so the count goes through Number.intValue.
        return ((Number) Client.call("Association/GetDetailsInfo", "id", id).get("member")).intValue();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean toastIs(String text) {
        // Polls until the latest toast has this text; callers assert on the boolean result.
        return Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The associations tab turned to a page: 0 news, 1 all associations ("发现"), 2 the user's own. */
    static ListView page(MainActivity main, int tab, int list) {
        // The tab's pager pages follow the same order as these three labels, so one index picks
        // both the label to tap and the page to read.
        View root = fragment(main, AssociationFragment.class);
        int[] tabs = {R.id.association_dynamic_tv, R.id.association_find_tv, R.id.association_myassociation_tv};
        root.findViewById(tabs[tab]).performClick();
        Screens.settle();
        return BusinessTest.page(main, R.id.vp_association, tab).findViewById(list);
    }
    /** Taps a row of a list (the lists turn away taps that come within a second of the last). */
    static void tap(ListView lv, int position) {
        // Resetting the guard's last click time makes every tap count, however soon after the
        // previous one.
        ControlMultipleClicks.lastClickTime = 0;
        shadowOf(lv).performItemClick(position);
    }

    static byte[] download(String url) throws Exception {
        // Reads the whole response so the test can compare it byte for byte with the picked file.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void createsAnAssociationFromTheAddTileOfMyAssociations() throws Exception {
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "pass12");
        // Bottom tab 4 is the associations tab, whose title bar the next line checks.
        MainActivity main = tab(phone, 4);
        assertEquals("社群", text(main, R.id.titlebar_title));
        XListView1 mine = (XListView1) page(main, 2, R.id.itm_association_find_fragment);
        // A new user's list holds one row, the add tile, plus the header and footer.
        assertEquals(1 + 2, mine.getAdapter().getCount());
        tap(mine, 1);
        Activity create = Screens.next(main);
        assertTrue(create instanceof CreateAssociationActivity);

        String title = "社群" + System.nanoTime() % 100000;
        ((EditText) create.findViewById(R.id.createassociation_name_edt)).setText(title);
        create.findViewById(R.id.createassociation_to_issue_btn).performClick();
        // A name alone is not enough; the screen refuses to issue without content and a logo.
        assertEquals("请完善发布信息", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.create_accoiation_content)).setText("发行商交流");
        // pickPicture returns the file that was picked, kept to compare with what the server
        // stores.
        File logo = Screens.pickPicture(create, R.id.createassociation_addLogo_btn);
        assertTrue(toastIs("图片上传成功"));
        // The previous issue tap was moments ago, so the guard would ignore this one.
        ControlMultipleClicks.lastClickTime = 0;
        create.findViewById(R.id.createassociation_to_issue_btn).performClick();
        assertTrue(toastIs("发布成功"));
        assertTrue(create.isFinishing());

        pullDown(mine);
        // After a refresh the created association joins the add tile: 2 rows, and position 1 is
        // now the association.
        assertEquals(2 + 2, mine.getAdapter().getCount());
        tap(mine, 1);
        Activity opened = Screens.next(main);
        assertTrue(opened instanceof MyAssociationActivity);
        assertEquals("退出", text(opened, R.id.myassociation_group_tv));
        // The opened screen keeps the association's id in its static accociateid field, which the
        // test reads to query the backend.
        String id = MyAssociationActivity.accociateid;
        Map<?, ?> details = Client.call("Association/GetDetailsInfo", "id", id);
        assertEquals(title, details.get("title"));
        assertEquals("发行商交流", details.get("content"));
        // The logo the server serves must be the same bytes as the picked picture.
        assertArrayEquals(Files.readAllBytes(logo.toPath()), download(String.valueOf(details.get("imageUrl"))));
        assertEquals(1, members(id));

        Activity created = personCenter(main, R.id.personcentre_association_rl);
        ListView list = created.findViewById(R.id.personassociations_xlist);
        // BusinessTest.rows joins one view's text from each row with commas; here the single row
        // shows 1 member.
        assertEquals("1", rows(list, R.id.item_myassociation_number_tv));
        tap(list, 1);
        Activity publish = Screens.next(created);
        // Opened from the person centre, the screen hides the join/leave label and offers
        // publishing instead.
        assertEquals(View.GONE, publish.findViewById(R.id.myassociation_group_tv).getVisibility());
        assertEquals("发布", text(publish, R.id.myassociate_fabu));
    }

    @Test
    public void joinsFromAllAssociationsReadsItsPagesAndLeavesFromMine() throws Exception {
        String founder = Client.registerPerson(Screens.newPhone(), "pass12");
        String title = "同好" + System.nanoTime() % 100000;
        String id = association(founder, title);
        // One type 0 and one type 1 item, so each of the association's two pages has something to
        // show.
        news(founder, id, title + "新闻", 0);
        news(founder, id, title + "产品", 1);
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "pass12");
        MainActivity main = tab(phone, 4);

        ListView all = page(main, 1, R.id.itm_association_myassociation_lv);
        // The new association must be the first row of all associations and still have only its
        // founder as member.
        assertEquals("1", rows(all, R.id.item_myassociation_number_tv).split(",")[0]);
        tap(all, 1);
        FragmentActivity join = (FragmentActivity) Screens.next(main);
        assertEquals(id, MyAssociationActivity.accociateid);
        TextView group = join.findViewById(R.id.myassociation_group_tv);
        assertEquals("申请加入", group.getText().toString());
        ControlMultipleClicks.lastClickTime = 0;
        group.performClick();
        // Joining happens at once with a toast, and the backend count goes from 1 to 2.
        assertTrue(toastIs("已经加入该社群"));
        assertEquals(2, members(id));
        ControlMultipleClicks.lastClickTime = 0;
        group.performClick();
        // A second tap is refused and the count stays 2.
        assertTrue(toastIs("您已是该社群成员，不可重复申请"));
        assertEquals(2, members(id));

        // its two pages: news and products
        ListView newsList = join.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_myassociation + ":0")
                .getView().findViewById(R.id.myassociationnews_lv);
        assertEquals(title + "新闻", rows(newsList, R.id.item_dynamic_title));
        // The products label turns the pager to page 1; settle lets that fragment create its view
        // before it is read.
        join.findViewById(R.id.myassociation_product_tv).performClick();
        Screens.settle();
        ListView products = join.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_myassociation + ":1")
                .getView().findViewById(R.id.myassociationnews_lv);
        assertEquals(title + "产品", rows(products, R.id.item_dynamic_title));
        // Items on the page also show their association's name.
        assertEquals(title, rows(products, R.id.item_dynamic_associationName));

        // the header opens the association's details
        join.findViewById(R.id.association_details_img).performClick();
        Activity details = Screens.next(join);
        assertTrue(details instanceof AssociationDetailsActivity);
        assertEquals(title, text(details, R.id.association_details_associatename));
        assertEquals(title + "的简介", text(details, R.id.association_details_associatecontent));

        // leave from "my associations"
        XListView1 mine = (XListView1) page(main, 2, R.id.itm_association_find_fragment);
        pullDown(mine);
        // Refreshed, the user's own list shows the joined association plus the add tile.
        assertEquals(2 + 2, mine.getAdapter().getCount());
        tap(mine, 1);
        Activity leave = Screens.next(main);
        assertEquals("退出", text(leave, R.id.myassociation_group_tv));
        // another association's screen, opened meanwhile, is not the one left
        Screens.start(MyAssociationActivity.class, new Intent().putExtra("accociateid", association(founder, title + "二")));
        leave.findViewById(R.id.myassociation_group_tv).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("真的要退出当前社群吗？", shadowOf(confirm).getTitle().toString());
        // Leaving needs the dialog's positive button; the tap on the label only asks.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toastIs("退出社群成功"));
        assertTrue(leave.isFinishing());
        assertEquals(1, members(id));
        pullDown(mine);
        // Back to the add tile alone plus the header and footer.
        assertEquals(1 + 2, mine.getAdapter().getCount());
    }

    /** The row view of a list as its adapter makes it (with the listeners it sets on its parts). */
    static View row(ListView lv, int position) {
        // Builds a new row view, whose child views still carry the adapter's listeners, so
        // clicking a part runs the same code as on screen.
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void theFounderGrantsPublishingAndTheMemberPublishesNewsThatTheFeedShows() throws Exception {
        String founderPhone = Screens.newPhone();
        // NewsTest.publisher sets up an account with the given balance; the founder needs none,
        // the member pays for the news from 30000.
        String founder = NewsTest.publisher(founderPhone, 0);
        String title = "行业" + System.nanoTime() % 100000;
        String id = association(founder, title);
        String memberPhone = Screens.newPhone();
        String member = NewsTest.publisher(memberPhone, 30000);
        // The member joins with permission 0 and cannot publish yet.
        join(member, id, 0);
        Client.call("Association/UpdateMember", "id", id, "sign", "true");

        // a member without permission: the badge opens the member list, publishing is refused
        MainActivity main = tab(memberPhone, "pass07", 4);
        ListView all = page(main, 1, R.id.itm_association_myassociation_lv);
        row(all, 1).findViewById(R.id.item_myassociation_number_bg_iv).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Activity members = Screens.next(main);
        assertTrue(members instanceof MemberManagerActivity);
        ListView memberList = members.findViewById(R.id.membermanager_lv);
        // Names are the last four digits of each 11-digit phone (substring(7)), the member first
        // and the founder second.
        assertEquals("作者" + memberPhone.substring(7) + ",作者" + founderPhone.substring(7), rows(memberList, R.id.item_association_contacts_name));
        assertEquals("未授权,可发布", rows(memberList, R.id.item_association_permission));
        // Position 2 is the founder's row, whose contact screen shows the founder's phone number.
        tap(memberList, 2);
        Activity contact = Screens.next(members);
        assertTrue(contact instanceof AssociationContactDetailsActivity);
        assertEquals(founderPhone, text(contact, R.id.personfriend_username));

        XListView1 mine = (XListView1) page(main, 2, R.id.itm_association_find_fragment);
        tap(mine, 1);
        Activity own = Screens.next(main);
        own.findViewById(R.id.myassociate_fabu).performClick();
        // The member's own association screen refuses publishing while permission is 0.
        assertTrue(toastIs("管理员未授予您发布权限"));

        // the founder's badge opens the permission switches
        MainActivity founderMain = tab(founderPhone, "pass07", 4);
        ListView list = page(founderMain, 1, R.id.itm_association_myassociation_lv);
        // The same badge opens the permission switches when the founder taps it, instead of the
        // member list.
        row(list, 1).findViewById(R.id.item_myassociation_number_bg_iv).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(founderMain).peekNextStartedActivity() != null));
        Activity set = Screens.next(founderMain);
        assertTrue(set instanceof SetPermissionActivity);
        ListView switches = set.findViewById(R.id.membermanager_lv);
        assertEquals("作者" + memberPhone.substring(7) + ",作者" + founderPhone.substring(7), rows(switches, R.id.item_association_set_permission_name));
        ((WiperSwitch) row(switches, 1).findViewById(R.id.wiperSwitch1)).performClick();
        assertTrue(toastIs("权限设置成功"));
        Map<?, ?> granted = (Map<?, ?>) ((List<?>) Client.call("AssociationMember/GetContacts", "associationid", id, "start", "0").get("infos")).get(0);
        // The member is the first contact returned, and the granted permission comes back as the
        // JSON number 1.0.
        assertEquals(1.0, granted.get("permission"));

        // now the member publishes news with a picture in its body, paid from the balance
        Screens.login(memberPhone, "pass07");
        own.findViewById(R.id.myassociate_fabu).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(own).peekNextStartedActivity() != null));
        Activity edit = Screens.next(own);
        assertTrue(edit instanceof EditeAssociateDynamicActivity);
        String news = title + "招聘";
        ((EditText) edit.findViewById(R.id.associatedynamic_report_edt)).setText(news);
        edit.findViewById(R.id.associatedynamic_tv_type).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Grid item 0 picks the news type, as the label checked next confirms.
        shadowOf((GridView) pop.getContentView().findViewById(R.id.item_product_gridView)).performItemClick(0);
        pop.dismiss();
        assertEquals("社群动态类型：新闻", text(edit, R.id.associatedynamic_tv_type));
        // The editor is the first child of the web editor container; its WebView shows what the
        // picture insert loaded.
        webeditor page = (webeditor) ((ViewGroup) edit.findViewById(R.id.web_webeditor)).getChildAt(0);
        Screens.pickPicture(edit, R.id.associatedynamic_insertimage);
        // Inserting a picture uploads it and then loads a putImg javascript call carrying the
        // uploaded picture's URL.
        assertTrue(Screens.waitFor(() -> String.valueOf(shadowOf(page.mWebView.mWebView).getLastLoadedUrl()).startsWith("javascript:putImg('")));
        String url = shadowOf(page.mWebView.mWebView).getLastLoadedUrl();
        // Cuts off the call's prefix and its last three characters, leaving only the URL.
        String picture = url.substring("javascript:putImg('".length(), url.length() - 3);
        ((EditText) edit.findViewById(R.id.associatedynamic_giftmoney)).setText("100");
        ((EditText) edit.findViewById(R.id.associatedynamic_remainSize)).setText("20");
        ControlMultipleClicks.lastClickTime = 0;
        edit.findViewById(R.id.associatedynamic_fabuxiangqing).performClick();
        // The body is still empty, so publishing is refused even with the title, type, money and
        // count filled in.
        assertEquals("请完善发布信息,若已经完善，再发布试试", ShadowToast.getTextOfLatestToast());
        page.ongettext(news + "的正文");
        // Sets the body's text and HTML straight on the editor, the HTML embedding the uploaded
        // picture.
        page.ongethtml("<p>" + news + "的正文</p><img src=\"" + picture + "\">");
        ControlMultipleClicks.lastClickTime = 0;
        edit.findViewById(R.id.associatedynamic_fabuxiangqing).performClick();
        ControlMultipleClicks.lastClickTime = 0; // a person takes more than a second to type the password
        NewsTest.typePayPassword("112233");
        // Publishing waits on the pay password; the screen finishes only after payment succeeds.
        assertTrue(Screens.waitFor(edit::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // the associations' feed shows it under the association's name; its details
        XListView1 feed = (XListView1) page(main, 0, R.id.item_association_dynamic_lv);
        BusinessTest.pullDown(feed);
        // After a refresh the feed shows the newest item first, under the association's name.
        assertEquals(news, rows(feed, R.id.item_dynamic_title).split(",")[0]);
        assertEquals(title, rows(feed, R.id.item_dynamic_associationName).split(",")[0]);
        tap(feed, 1);
        Activity detail = Screens.next(main);
        assertTrue(detail instanceof AssociationDynamicDetailActivity);
        assertEquals(news, text(detail, R.id.dynamicdetail_title_tv));
        assertEquals(title, text(detail, R.id.dynamicdetail_name_tv));
        assertEquals("新闻", text(detail, R.id.dynamicdetail_type_tv));
        // This first open counts the single read.
        assertEquals("浏览量：1", text(detail, R.id.dynamicassociation_readcount));
        // The 100 entered as gift money shows as ¥100.0.
        assertEquals("¥100.0", text(detail, R.id.associationdynamic_details_giftmoney_price));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.dynamicassociation_detail)).getLastLoadDataWithBaseURL().data
                .contains("<img src=\"" + picture + "\">"));
        detail.findViewById(R.id.dynamicdetail_like_iv).performClick();
        assertTrue(Screens.waitFor(() -> "1".equals(text(detail, R.id.dynamicdetail_likeNum_tv))));
        EditText write = detail.findViewById(R.id.newsdetail_write_edt);
        write.requestFocus();
        write.setText("欢迎");
        detail.findViewById(R.id.newsdetail_send_btn).performClick();
        assertTrue(toastIs("评论成功"));
        // After the comment is sent, the next tap on the button opens the comments screen, whose
        // list holds the comment.
        detail.findViewById(R.id.newsdetail_send_btn).performClick();
        Activity comments = Screens.next(detail);
        assertEquals("欢迎", rows(comments.findViewById(R.id.itm_association_comment_lv), R.id.item_replaies_content));
    }

    /** Opens the feed's newest news item from the associations tab. */
    static Activity newestNews(String phone) {
        MainActivity main = tab(phone, 4);
        // Position 1 of the feed is the newest news item across associations.
        tap(page(main, 0, R.id.item_association_dynamic_lv), 1);
        Activity detail = Screens.next(main);
        assertTrue(detail instanceof AssociationDynamicDetailActivity);
        return detail;
    }

    @Test
    public void theFirstForwardOfANewsItemGivesARedPocketFromItsPool() throws Exception {
        String founder = Client.registerPerson(Screens.newPhone(), "pass12");
        String title = "红包" + System.nanoTime() % 100000;
        news(founder, association(founder, title), title + "新闻", 0);
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "pass12");
        Activity detail = newestNews(phone);
        assertEquals(title + "新闻", text(detail, R.id.dynamicdetail_title_tv));

        int fen = BusinessTest.forwardForRedPocket(detail, R.id.dynamicdetail_zhuanfa_imge);
        // The red pocket is more than nothing and less than the whole pool of 10000.
        assertTrue(fen > 0 && fen < 10000);
        // The user started with no money, so the balance equals the red pocket.
        assertEquals(fen, ((Number) BusinessTest.account().get("money")).intValue());
        Map<?, ?> pool = Client.call("AssociationNews/GetDetailsInfo", "token", founder, "id", detail.getIntent().getStringExtra("id"));
        assertEquals(10000 - fen, ((Number) pool.get("giftmoney")).intValue());
        // The pool loses exactly the amount paid, and its count of pockets goes from 20 to 19.
        assertEquals(19, ((Number) pool.get("remainSize")).intValue());
    }

    @Test
    public void moreUnderTheRelatedNewsOpensTheOtherNewsOfItsType() throws Exception {
        String founder = Client.registerPerson(Screens.newPhone(), "pass12");
        String title = "相关" + System.nanoTime() % 100000;
        String id = association(founder, title);
        // Five type 0 items numbered 0 to 4; the newest, 4, is the one the feed opens.
        for (int i = 0; i < 5; i++) {
            news(founder, id, title + i, 0);
        }
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "pass12");
        Activity detail = newestNews(phone);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.associate_details_load_more).getVisibility());
        detail.findViewById(R.id.associate_details_load_more).performClick();
        Activity more = Screens.next(detail);
        assertEquals("社群相关推荐", text(more, R.id.title_textView1));
        ListView list = more.findViewById(R.id.itm_association_comment_lv);
        // The related list leaves out the open item 4 and lists the others newest first, 3 down to
        // 0.
        assertTrue(rows(list, R.id.newsdetail_item_name).startsWith(title + "3," + title + "2," + title + "1," + title + "0"));
        // Position 2 is the second row, item 2, whose detail screen must open.
        tap(list, 2);
        Activity other = Screens.next(more);
        assertTrue(other instanceof AssociationDynamicDetailActivity);
        assertEquals(title + "2", text(other, R.id.dynamicdetail_title_tv));
    }
}
