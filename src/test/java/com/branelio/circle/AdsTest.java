/*
 * Drives the ad, inform and collection screens under Robolectric and checks both what they show
 * and what the backend then holds, which it reads back through Client calls. A test either logs in
 * and walks from the left menu to the settings screen, or starts a screen directly with
 * Screens.start. It then follows each newly started activity with Screens.next. Work on screens
 * runs asynchronously, so checks poll with Screens.waitFor for a toast, a row count or a label.
 * ControlMultipleClicks.lastClickTime is reset before a second tap that comes quickly after the
 * first.
 */
package com.branelio.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branelio.circle.activity.AdActivity;
import com.branelio.circle.activity.AdGuideActivity;
import com.branelio.circle.activity.AdSettingsActivity;
import com.branelio.circle.activity.CarouselAdSettingsActivity;
import android.support.v4.view.ViewPager;

import com.branelio.circle.activity.InformActivity;
import com.branelio.circle.activity.MyCollectionActivity;
import com.branelio.circle.activity.NewsDetailActivity;
import com.branelio.circle.activity.PersonCenterActivity;
import com.branelio.circle.activity.ProductDetailActivity;
import com.branelio.circle.activity.InformDetailActivity;
import com.branelio.circle.activity.SettingsActivity;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.zenriRo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import backend.Client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads and their settings, collections and informs. */
@RunWith(AppRunner.class)
public class AdsTest {

    /**
     * Account that settings() and the banner test register and log in with, always with the
     * password admin1.
     */
    static final String ADMIN = "13800000000";

    /** The admin's settings screen, reached through the left menu as StartTest does. */
    private static Activity settings() throws Exception {
        Client.registerPerson(ADMIN, "admin1");
        Activity main = Screens.login(ADMIN, "admin1");
        ListView menu = main.findViewById(R.id.left_listview);
        // The menu fills after login, so the test waits for all seven rows before
        // performItemClick(6) taps the last of them.
        assertTrue(Screens.waitFor(() -> menu.getCount() == 7));
        shadowOf(menu).performItemClick(6);
        Activity settings = Screens.next(main);
        assertTrue(settings instanceof SettingsActivity);
        return settings;
    }

    /** Taps the slot, picks a picture from the gallery and waits for the upload's toast. */
    private static void pickPicture(Activity screen, int slot, String toast) throws Exception {
        // The upload is asynchronous, so a picked picture counts only once the screen shows the
        // given toast.
        Screens.pickPicture(screen, slot);
        assertTrue(Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    private static String get(String url) throws Exception {
        // Reads the whole body as UTF-8 text, which is enough both to search the ad XML and to see
        // that an image URL serves any bytes.
        return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void anAdminSetsASplashAdAndABanner() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.adsettings_rl).performClick();
        Activity ads = Screens.next(settings);
        assertTrue(ads instanceof AdSettingsActivity);
        pickPicture(ads, R.id.add_first_ad, "广告页图片上传成功");
        ads.findViewById(R.id.add_ad).performClick();
        // The add button both saves the ad and finishes the screen; a screen still open here means
        // the save was refused.
        assertTrue(ads.isFinishing());

        Map<?, ?> guide = Client.call("AdGuide/GetGuideAd");
        List<?> adinfo = (List<?>) guide.get("adinfo");
        // The last entry of adinfo is taken as the ad just saved.
        String image = String.valueOf(((Map<?, ?>) adinfo.get(adinfo.size() - 1)).get("imageurl"));
        assertTrue(image.startsWith("http://files.example/"));
        // The uploaded image must also be listed as a url attribute in the ad XML served beside
        // it, not only returned by GetGuideAd.
        assertTrue(get("http://files.example/ad/ad.xml").contains("url=\"" + image + "\""));
        assertTrue(get(image).length() > 0);
        // A freshly started splash screen must load that image into its visible ImageView.
        Activity splash = Screens.start(AdGuideActivity.class, new Intent());
        ImageView shown = splash.findViewById(R.id.logo_ad_iv2);
        assertTrue(shown.isShown());
        assertNotNull(shown.getDrawable());

        // The second tap on the settings screen comes right after the first, and
        // ControlMultipleClicks would swallow it without this reset.
        ControlMultipleClicks.lastClickTime = 0;
        settings.findViewById(R.id.carouselsettings_rl).performClick();
        Activity carousel = Screens.next(settings);
        assertTrue(carousel instanceof CarouselAdSettingsActivity);
        pickPicture(carousel, R.id.add_second_ad, "轮播页广告上传成功");
        carousel.findViewById(R.id.add_ad).performClick();
        assertTrue(carousel.isFinishing());
        // Carousel ads are read back as cat 2, and the first entry must carry an uploaded image.
        List<?> banners = (List<?>) Client.call("Ad/GetInfos", "cat", "2").get("infos");
        assertTrue(String.valueOf(((Map<?, ?>) banners.get(0)).get("imageUrl")).startsWith("http://files.example/"));
    }

    @Test
    public void anAdOpenedFromABannerShowsItsLinkAndCountsTheRead() throws Exception {
        Client.registerPerson(ADMIN, "admin1");
        String token = String.valueOf(Client.call("User/UserLogin", "username", ADMIN, "pass", "admin1").get("token"));
        // The ad is made through the API rather than the screens, so this test covers only the
        // reading side.
        Client.call("Ad/AddAd", "token", token, "imageurl", "http://files.example/banner.png", "linkurl",
                "http://files.example/page.html", "showingtype", "2");
        // The first cat 2 entry is taken as the one just added, and its id is what AdActivity
        // expects in its "id" extra.
        String id = String.valueOf(((Map<?, ?>) ((List<?>) Client.call("Ad/GetInfos", "cat", "2").get("infos")).get(0)).get("id"));

        Activity ad = Screens.start(AdActivity.class, new Intent().putExtra("id", id));
        TextView reads = ad.findViewById(R.id.ad_details_readcount);
        // Opening the screen counts a read, so a new ad shows a count of 1 once the details
        // arrive.
        assertTrue(Screens.waitFor(() -> "浏览量：1".equals(reads.getText().toString())));
        assertEquals("http://files.example/page.html", shadowOf((android.webkit.WebView) ad.findViewById(R.id.ad_details_webview)).getLastLoadedUrl());
        ad.findViewById(R.id.login_back_imge).performClick();
        assertTrue(ad.isFinishing());
    }

    /** The list's own "查看更多" row. */
    static void loadMore(ListView list) {
        ListAdapter all = list.getAdapter();
        // The last adapter position is the list's footer; getView on it hands back that footer
        // view, so clicking it fires the list's own load-more handler.
        View footer = all.getView(all.getCount() - 1, null, list);
        footer.performClick();
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pullDown(ListView list) {
        // One gesture: touch down at y=10 near the top, drag to 400 over 150 ms, then release; the
        // informs test relies on this to reload the first page.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Rows of a list with a header and footer (XListView1). */
    static int rows(ListView list) {
        // The adapter counts one header and one footer besides the rows, e.g. 12 items mean 10
        // rows.
        return list.getAdapter().getCount() - 2;
    }

    @Test
    public void informsListPageByPageAndOpenTheirDetail() {
        Activity informs = Screens.start(InformActivity.class, new Intent());
        ListView list = informs.findViewById(R.id.inform_lv);
        // Informs come ten to a page, newest first, so the first row at position 1 is the twelfth
        // inform.
        assertTrue(Screens.waitFor(() -> rows(list) == 10));
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("系统通知12", ((TextView) first.findViewById(R.id.item_inform_title_tv)).getText().toString());
        loadMore(list);
        // The second page holds only the last two informs: 10 + 2 = 12 rows.
        assertTrue(Screens.waitFor(() -> rows(list) == 12));
        pullDown(list);
        // A refresh drops the second page and goes back to the first 10 rows.
        assertTrue(Screens.waitFor(() -> rows(list) == 10));

        // Position 0 is the header, so position 3 is the third row: 12, 11, then inform 10, which
        // the detail screen must show.
        shadowOf(list).performItemClick(3);
        Activity detail = Screens.next(informs);
        assertTrue(detail instanceof InformDetailActivity);
        assertEquals("系统通知10", ((TextView) detail.findViewById(R.id.informdetatil_title_tv)).getText().toString());
        assertEquals("管理员：第10条通知的内容", ((TextView) detail.findViewById(R.id.informdetatil_messge_tv)).getText().toString());
        detail.findViewById(R.id.informdetail_back_imge).performClick();
        assertTrue(detail.isFinishing());
    }

    /** A post stored as the publishing screens store it; returns its id. */
    static String post(String module, String authorToken, String title) throws Exception {
        // The body carries both title and name and both text and content, so the same JSON is used
        // for the News and Product modules alike.
        Client.call(module + "/AddInfo", "token", authorToken, "info", "{\"title\":\"" + title + "\",\"name\":\"" + title
                + "\",\"text\":\"正文\",\"content\":\"正文\",\"progress\":\"50\",\"type\":2}");
        // Only the first page of the author's type 1 list is searched; a post that is not on it
        // fails with its title as the message.
        for (Object o : (List<?>) Client.call(module + "/GetInfos", "token", authorToken, "type", "1", "start", "0").get("infos")) {
            if (title.equals(((Map<?, ?>) o).get("title"))) {
                return String.valueOf(((Map<?, ?>) o).get("id"));
            }
        }
        throw new AssertionError(title);
    }

    static ListView tab(Activity collections, int tab, int page) {
        // The tab label turns the pager; settle lets the page change and the fragment's view exist
        // before they are read.
        collections.findViewById(tab).performClick();
        Screens.settle();
        ViewPager pager = collections.findViewById(R.id.vp_mycollection);
        assertEquals(page, pager.getCurrentItem());
        // The list is found in the view of the fragment that the pager's adapter gives for that
        // page.
        android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return f.getView().findViewById(R.id.mycollection_listview);
    }

    @Test
    public void collectionsListWhatTheDetailScreensCollectedByTab() throws Exception {
        // The author's posts are collected by a second account, which is the one logged in for the
        // rest of the test.
        String author = Client.registerPerson(Screens.newPhone(), "pass11");
        String news = post("News", author, "收藏的新闻" + Screens.newPhone());
        String product = post("Product", author, "收藏的产品" + Screens.newPhone());
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "pass11");
        Screens.login(phone, "pass11");

        Activity detail = Screens.start(NewsDetailActivity.class, new Intent().putExtra("id", news));
        detail.findViewById(R.id.newsdetail_collect_image).performClick();
        // The result of this wait is not asserted; the assertion that follows checks the toast
        // either way.
        Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.newsdetail_collect_image).performClick();
        // Collecting the same item twice is refused with a toast and adds no second entry.
        assertTrue(Screens.waitFor(() -> "您已经收藏过了，可在我的收藏列表中查看".equals(ShadowToast.getTextOfLatestToast())));
        Activity productDetail = Screens.start(ProductDetailActivity.class, new Intent().putExtra("id", product));
        productDetail.findViewById(R.id.product_collect_image).performClick();
        assertTrue(Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));

        Activity centre = Screens.start(PersonCenterActivity.class, new Intent());
        // The tap opening the collections comes soon after the product's collect tap, so the click
        // guard is reset.
        ControlMultipleClicks.lastClickTime = 0;
        centre.findViewById(R.id.personcentre_myCollect_rl).performClick();
        Activity collections = Screens.next(centre);
        assertTrue(collections instanceof MyCollectionActivity);

        ListView all = tab(collections, R.id.my_collecction_all_tv, 0);
        // Only the news and the product were collected, so the all tab holds exactly two rows.
        assertTrue(Screens.waitFor(() -> rows(all) == 2));
        View top = all.getAdapter().getView(1, null, all);
        // The product was collected last and stands first, so position 2 is the news, whose tap
        // must open its detail screen with its id.
        assertEquals("产品", ((TextView) top.findViewById(R.id.business_item_type)).getText().toString());
        shadowOf(all).performItemClick(2);
        Intent open = shadowOf(collections).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(news, open.getStringExtra("id"));

        // Tab page 2 lists products, so only the collected product appears there.
        ListView products = tab(collections, R.id.my_collecction_product_tv, 2);
        assertTrue(Screens.waitFor(() -> rows(products) == 1));
        shadowOf(products).performItemClick(1);
        open = shadowOf(collections).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(product, open.getStringExtra("id"));

        ListView meetings = tab(collections, R.id.my_collecction_meetings_tv, 6);
        // Nothing was collected on meetings page 6, so its list's parent shows the empty-state
        // text instead of rows.
        assertTrue(Screens.waitFor(() -> ((View) meetings.getParent()).findViewById(R.id.mycollection_textView1).isShown()));
    }
}
