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
import com.branelio.circle.activity.InformActivity;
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

    static final String ADMIN = "13800000000";

    /** The admin's settings screen, reached through the left menu as StartTest does. */
    private static Activity settings() throws Exception {
        Client.registerPerson(ADMIN, "admin1");
        Activity main = Screens.login(ADMIN, "admin1");
        ListView menu = main.findViewById(R.id.left_listview);
        assertTrue(Screens.waitFor(() -> menu.getCount() == 7));
        shadowOf(menu).performItemClick(6);
        Activity settings = Screens.next(main);
        assertTrue(settings instanceof SettingsActivity);
        return settings;
    }

    /** Taps the slot, picks a picture from the gallery and waits for the upload's toast. */
    private static void pickPicture(Activity screen, int slot, String toast) throws Exception {
        screen.findViewById(slot).performClick();
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    private static String get(String url) throws Exception {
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
        assertTrue(ads.isFinishing());

        Map<?, ?> guide = Client.call("AdGuide/GetGuideAd");
        List<?> adinfo = (List<?>) guide.get("adinfo");
        String image = String.valueOf(((Map<?, ?>) adinfo.get(adinfo.size() - 1)).get("imageurl"));
        assertTrue(image.startsWith("http://files.example/"));
        assertTrue(get("http://files.example/ad/ad.xml").contains("url=\"" + image + "\""));
        assertTrue(get(image).length() > 0);
        Activity splash = Screens.start(AdGuideActivity.class, new Intent());
        ImageView shown = splash.findViewById(R.id.logo_ad_iv2);
        assertTrue(shown.isShown());
        assertNotNull(shown.getDrawable());

        ControlMultipleClicks.lastClickTime = 0;
        settings.findViewById(R.id.carouselsettings_rl).performClick();
        Activity carousel = Screens.next(settings);
        assertTrue(carousel instanceof CarouselAdSettingsActivity);
        pickPicture(carousel, R.id.add_second_ad, "轮播页广告上传成功");
        carousel.findViewById(R.id.add_ad).performClick();
        assertTrue(carousel.isFinishing());
        List<?> banners = (List<?>) Client.call("Ad/GetInfos", "cat", "2").get("infos");
        assertTrue(String.valueOf(((Map<?, ?>) banners.get(0)).get("imageUrl")).startsWith("http://files.example/"));
    }

    @Test
    public void anAdOpenedFromABannerShowsItsLinkAndCountsTheRead() throws Exception {
        Client.registerPerson(ADMIN, "admin1");
        String token = String.valueOf(Client.call("User/UserLogin", "username", ADMIN, "pass", "admin1").get("token"));
        Client.call("Ad/AddAd", "token", token, "imageurl", "http://files.example/banner.png", "linkurl",
                "http://files.example/page.html", "showingtype", "2");
        String id = String.valueOf(((Map<?, ?>) ((List<?>) Client.call("Ad/GetInfos", "cat", "2").get("infos")).get(0)).get("id"));

        Activity ad = Screens.start(AdActivity.class, new Intent().putExtra("id", id));
        TextView reads = ad.findViewById(R.id.ad_details_readcount);
        assertTrue(Screens.waitFor(() -> "浏览量：1".equals(reads.getText().toString())));
        assertEquals("http://files.example/page.html", shadowOf((android.webkit.WebView) ad.findViewById(R.id.ad_details_webview)).getLastLoadedUrl());
        ad.findViewById(R.id.login_back_imge).performClick();
        assertTrue(ad.isFinishing());
    }

    /** The list's own "查看更多" row. */
    static void loadMore(ListView list) {
        ListAdapter all = list.getAdapter();
        View footer = all.getView(all.getCount() - 1, null, list);
        footer.performClick();
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Rows of a list with a header and footer (XListView1). */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - 2;
    }

    @Test
    public void informsListPageByPageAndOpenTheirDetail() {
        Activity informs = Screens.start(InformActivity.class, new Intent());
        ListView list = informs.findViewById(R.id.inform_lv);
        assertTrue(Screens.waitFor(() -> rows(list) == 10));
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("系统通知12", ((TextView) first.findViewById(R.id.item_inform_title_tv)).getText().toString());
        loadMore(list);
        assertTrue(Screens.waitFor(() -> rows(list) == 12));
        pullDown(list);
        assertTrue(Screens.waitFor(() -> rows(list) == 10));

        shadowOf(list).performItemClick(3);
        Activity detail = Screens.next(informs);
        assertTrue(detail instanceof InformDetailActivity);
        detail.findViewById(R.id.informdetail_back_imge).performClick();
        assertTrue(detail.isFinishing());
    }
}
