/*
 * Robolectric tests of the product screens, run against the backend that backend.Client calls
 * directly. Each test first seeds data through Client (accounts, products, uploads), then drives
 * the screens: the product tab and its filter pop-ups, a product's detail, and
 * CreateProductActivity. Started services (DownloadService, UploadService) are never run by
 * Robolectric on their own, so the tests build them from the captured intent and check the
 * notifications they post. Product names carry a per-run stamp so that only this run's entries are
 * counted. The stub MediaStore providers Pictures and Videos read one static PATHS list, which
 * each test clears and refills before registering its provider.
 */
package com.branelio.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branelio.circle.activity.AddFriendRequestActivity;
import com.branelio.circle.activity.CommentDetailsActivity;
import com.branelio.circle.activity.MainActivity;
import com.branelio.circle.activity.PlayingVideoActivity;
import com.branelio.circle.activity.ProductDetailActivity;
import com.branelio.circle.fragment.product.ProductFragment;
import com.branelio.circle.webapi.WebApi_Product;
import com.branelio.circle.webapi.replaiesinfo;
import com.branelio.gamecicles.service.DownloadService;
import com.zenriRo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Products: the product tab with its filters, reading a product, and publishing one. */
@RunWith(AppRunner.class)
public class ProductTest {

    /**
     * Adds a product through the web API. The name and video are pasted into the JSON text
     * unescaped, so callers pass plain stamps and URLs. The test that reads these values back
     * shows how some of them appear: giftmoney 15000 shows as "￥150.0" and progress 35 as
     * "项目进度:35%". The game, platform and area values are bit sets, so 2 | 8 shows two game types.
     */
    static void postProduct(String token, String name, long game, long platform, long area, String video) throws Exception {
        Client.call("Product/AddInfo", "token", token, "info", "{\"name\":\"" + name + "\",\"text\":\"" + name + "简介\","
                + "\"imageurl\":\"\",\"progress\":\"35\",\"gametype\":" + game + ",\"platform\":" + platform + ",\"areatype\":" + area
                + ",\"iptype\":1,\"giftmoney\":15000,\"remainSize\":20,\"tjno\":1,\"linkurl\":\"暂无\","
                + "\"productdetail_teamdetails\":\"十人团队\",\"productdetail_video\":\"" + video + "\",\"content\":\"<p>" + name + "</p>\"}");
    }

    /** Opens the main screen's product tab through the left menu and returns its list. */
    static ListView productTab(Activity main) {
        ((MainActivity) main).getSlidingMenu().toggle(false);
        // Index 1 of the left menu is the product tab; StartTest checks the order 新闻, 产品, 人脉, 商机,
        // 社群, 会议.
        shadowOf((ListView) main.findViewById(R.id.left_listview)).performItemClick(1);
        // Gives the fragment time to load its first page from the network before its list is read.
        Screens.settle();
        return NewsTest.fragment(main, ProductFragment.class).getView().findViewById(R.id.product_lv);
    }

    /** The names on the list's first page that carry the stamp. */
    static List<String> names(ListView list, String stamp) {
        // Reads only the current adapter contents, so callers poll it inside Screens.waitFor until
        // a reload lands.
        List<String> out = new ArrayList<>();
        // Skips adapter position 0 and the last position and treats every row in between as a
        // WebApi_Product.info.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            String name = ((WebApi_Product.info) list.getAdapter().getItem(i)).name;
            // Keeps only this run's products and strips the stamp. With stamp "k3x", "k3xC" gives
            // "C", while rows from other runs or with a null name are dropped.
            if (name != null && name.startsWith(stamp)) {
                out.add(name.substring(stamp.length()));
            }
        }
        return out;
    }

    /** Opens a filter pop-up, taps the grid's choices and, for a multi-select one, closes it. */
    static void filter(Activity main, int label, int... choices) {
        // The label's click opens the pop-up, and it is read back as the application's latest
        // popup window.
        main.findViewById(label).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = pop.getContentView();
        // The pop-up's content is measured and laid out by hand at 480x800 so the grid has cells
        // for performItemClick to tap.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        GridView grid = content.findViewById(R.id.item_product_gridView);
        // Each index is a tap on that grid cell. Tapping a chosen cell again clears it, which the
        // first test relies on when it turns choices off.
        for (int c : choices) {
            shadowOf(grid).performItemClick(c);
        }
        // Single-choice pop-ups close themselves after a tap, so dismiss is only called while the
        // pop-up is still open (a multi-select one).
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Test
    public void productTabFiltersByGamePlatformAreaAndTime() throws Exception {
        // The company account's token is needed to post products through the API.
        String token = NewsTest.registerCompanyUser(Screens.newPhone(), "pass07");
        // The nanoTime in base 36 is unique per run, so products left by earlier runs or other
        // tests never match names().
        String stamp = Long.toString(System.nanoTime(), 36);
        postProduct(token, stamp + "A", 1, 1, 1, "");
        postProduct(token, stamp + "B", 2, 2, 2, "");
        // The game value 2 | 4 = 6 gives C two game types, and its area 4 differs from A (1) and B
        // (2).
        postProduct(token, stamp + "C", 2 | 4, 1, 4, "");

        Activity main = Screens.start(MainActivity.class, new Intent());
        ListView list = productTab(main);
        // With no filter, the three products are listed newest first: C, B, A.
        assertTrue(Screens.waitFor(() -> names(list, stamp).equals(List.of("C", "B", "A"))));

        filter(main, R.id.product_gametype_tv, 1); // 策略
        // Game choice 1 (策略) keeps B (2) and C (6, which includes 2) and drops A (1).
        assertTrue(Screens.waitFor(() -> names(list, stamp).equals(List.of("C", "B"))));
        // With platforms 手机 and 电脑 both on, B (2) and C (1) both still match. The list is not
        // expected to change, so the test waits a fixed time rather than polling a condition that
        // already holds.
        filter(main, R.id.product_onlineplatform_tv, 0, 1); // 手机, 电脑
        Screens.settle();
        assertEquals(List.of("C", "B"), names(list, stamp));
        filter(main, R.id.product_onlineplatform_tv, 1); // 电脑 off again: 手机 only
        // Tapping cell 1 again clears 电脑, which leaves platform 1, so only C remains.
        assertTrue(Screens.waitFor(() -> names(list, stamp).equals(List.of("C"))));
        filter(main, R.id.product_issueregion_tv, 0); // 华北
        // Area 华北 alone matches none of the products still in the list, since C's area is 4.
        assertTrue(Screens.waitFor(() -> names(list, stamp).isEmpty()));
        filter(main, R.id.product_issueregion_tv, 0, 2); // 华北 off, 华南 on
        // Cell 0 clears 华北 and cell 2 selects 华南, which brings C (area 4) back.
        assertTrue(Screens.waitFor(() -> names(list, stamp).equals(List.of("C"))));
        filter(main, R.id.product_issuetime_tv, 0); // 一周内
        Screens.settle();
        // C was posted moments ago, so the one-week time filter keeps it; again no change is
        // expected, so a fixed wait is used.
        assertEquals(List.of("C"), names(list, stamp));

        // Position 1 is the first product row, now C.
        Activity detail = NewsTest.tap(list, 1, main);
        assertTrue(detail instanceof ProductDetailActivity);
        assertTrue(Screens.waitFor(() -> (stamp + "C").equals(((TextView) detail.findViewById(R.id.product_gamename_tv)).getText().toString())));
    }

    @Test
    public void aReaderSeesTheProductCommentsContactsTheAuthorAndPlaysAndSavesTheVideo() throws Exception {
        // The author is a company account; the reader registered below is a plain person account.
        String token = NewsTest.registerCompanyUser(Screens.newPhone(), "pass07");
        // An uploaded file with an .mp4 name serves as the product's video, and the download check
        // below compares its URL.
        String video = NewsTest.uploadPicture(java.util.UUID.randomUUID() + ".mp4");
        String stamp = Long.toString(System.nanoTime(), 36);
        // Traced through the detail assertions: game 2 | 8 shows "策略 动作 ", platform 1 | 4 shows
        // "手机 主机 ", and area 16 shows "海外 ".
        postProduct(token, stamp, 2 | 8, 1 | 4, 16, video);
        String reader = Screens.newPhone();
        Client.registerPerson(reader, "pass07");

        Activity main = Screens.login(reader, "pass07");
        ListView list = productTab(main);
        // The name is exactly the stamp, so with the stamp stripped it reads as an empty string.
        assertTrue(Screens.waitFor(() -> names(list, stamp).equals(List.of(""))));
        Activity detail = NewsTest.tap(list, 1, main);
        TextView progress = detail.findViewById(R.id.product_progress_tv);
        assertTrue(Screens.waitFor(() -> "项目进度:35%".equals(progress.getText().toString())));
        assertEquals("策略 动作 ", ((TextView) detail.findViewById(R.id.product_gametype_tv)).getText().toString());
        assertEquals("上线平台:手机 主机 ", ((TextView) detail.findViewById(R.id.product_platform_tv)).getText().toString());
        assertEquals("发布地区:海外 ", ((TextView) detail.findViewById(R.id.product_area_tv)).getText().toString());
        assertEquals("游戏IP:原创 ", ((TextView) detail.findViewById(R.id.product_iptype_tv)).getText().toString());
        assertEquals("开发团队介绍:十人团队", ((TextView) detail.findViewById(R.id.product_teamdetails_tv)).getText().toString());
        // The reader's own visit is the single read.
        assertEquals("阅读量 1", ((TextView) detail.findViewById(R.id.product_rcount_tv)).getText().toString());
        assertEquals("￥150.0", ((TextView) detail.findViewById(R.id.giftmoney_price)).getText().toString());

        detail.findViewById(R.id.productsdetail_like).performClick();
        TextView likes = detail.findViewById(R.id.productdetail_showlike);
        // The like count arrives from the server, so it is polled.
        assertTrue(Screens.waitFor(() -> "1".equals(likes.getText().toString())));
        ((EditText) detail.findViewById(R.id.productdetail_edittext)).setText("好玩");
        detail.findViewById(R.id.productdetail_send_btn).performClick();
        assertTrue(Screens.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        detail.findViewById(R.id.productdetail_look_review).performClick();
        // "查看评论" starts CommentDetailsActivity, which Screens.next builds from the captured
        // intent.
        Activity comments = Screens.next(detail);
        assertTrue(comments instanceof CommentDetailsActivity);
        ListView replies = comments.findViewById(R.id.itm_association_comment_lv);
        // The adapter holds three rows, and the new comment is the one at position 1.
        assertTrue(Screens.waitFor(() -> replies.getAdapter().getCount() == 2 + 1));
        assertEquals("好玩", ((replaiesinfo) replies.getAdapter().getItem(1)).content);

        // the author is not a friend yet: ask to send a friend request
        assertEquals(View.VISIBLE, detail.findViewById(R.id.productdetail_look).getVisibility());
        // The author is not yet the reader's friend, so the tap asks in a dialog before anything
        // opens.
        detail.findViewById(R.id.productdetail_look).performClick();
        assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // The positive button opens AddFriendRequestActivity with the author field from the list's
        // product row.
        Intent request = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddFriendRequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(((WebApi_Product.info) list.getAdapter().getItem(1)).author, request.getStringExtra("author"));

        // the video plays, and its download is saved by DownloadService
        detail.findViewById(R.id.product_video).performClick();
        // Tapping the video opens PlayingVideoActivity, which shows the same three reply rows.
        Activity player = Screens.next(detail);
        assertTrue(player instanceof PlayingVideoActivity);
        ListView playerReplies = player.findViewById(R.id.replaies);
        assertTrue(Screens.waitFor(() -> playerReplies.getAdapter().getCount() == 2 + 1));
        player.findViewById(R.id.start).performClick();
        // The download button asks in a dialog, and the negative button is the one that starts
        // DownloadService.
        player.findViewById(R.id.loadVideo).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle();
        Intent download = shadowOf(player).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(video, download.getStringExtra("url"));
        // Robolectric records the service start but does not run it, so the service is built from
        // that intent and sent one start command.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        File videos = new File(Environment.getExternalStorageDirectory(), "GameCircles/Videos");
        NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Screens.waitFor(() -> shadowOf(notes).getAllNotifications().stream()
                .anyMatch(n -> "下载成功".contentEquals(shadowOf(n).getContentTitle()))));
        // Exactly one saved file is expected, so the GameCircles/Videos folder must hold nothing
        // else when the test starts.
        File[] saved = videos.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    /** The device's pictures, as MediaStore's provider lists them. */
    public static class Pictures extends android.content.ContentProvider {
        /**
         * The list is shared with Videos through inheritance and survives between tests, so each
         * test clears it before filling it.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection. MatrixCursor.addRow needs one value per
            // column, so the query must ask for exactly three columns in the order id, name, path.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            for (int i = 0; i < PATHS.size(); i++) {
                // Ids start at 1 and follow the list order: the first path is row 1.
                c.addRow(new Object[] {i + 1, new File(PATHS.get(i)).getName(), PATHS.get(i)});
            }
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every URI is reported as a PNG.
            return "image/png";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Insert, delete and update change nothing: insert returns null and the others report
            // zero rows.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void issueTalkAddsThePicturesPickedInSelectPic() throws Exception {
        // PATHS is static and is filled by earlier tests too.
        Pictures.PATHS.clear();
        for (int i = 0; i < 3; i++) {
            // Three real 4x4 PNG files are written, so the picture screens can read them from
            // their paths.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            Pictures.PATHS.add(f.getPath());
        }
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = android.provider.MediaStore.AUTHORITY;
        // Registering under MediaStore's authority sends the app's MediaStore image queries to
        // Pictures.
        Robolectric.buildContentProvider(Pictures.class).create(info);

        Activity talk = Screens.start(com.branelio.circle.activity.IssueTalkActivity.class, new Intent());
        GridView grid = talk.findViewById(R.id.issuetalk_pic_gv);
        // Before any pick the grid has one cell, which is the one tapped to start picking.
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        // The pick screen is started for a result; its intent is rebuilt into SelectPicActivity by
        // hand, and the result is fed back at the end.
        Intent pick = shadowOf(talk).getNextStartedActivityForResult().intent;
        Activity select = Screens.start(com.branelio.circle.activity.SelectPicActivity.class, pick);
        GridView pictures = select.findViewById(R.id.selectPic_gv);
        assertEquals(3, pictures.getAdapter().getCount());
        // The taps select 0, select 2, deselect 2 and select 1, which leaves cells 0 and 1 picked,
        // in that order.
        for (int cell : new int[] {0, 2, 2, 1}) { // the third cell is picked and dropped again
            shadowOf(pictures).performItemClick(cell);
            // Each tap gets 100 ms of looper time to run what it posts.
            Screens.idleFor(100);
        }
        select.findViewById(R.id.selectPic_yes).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        shadowOf(talk).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The two picked pictures are added ahead of the one cell that was there before, which
        // makes three.
        assertEquals(2 + 1, grid.getAdapter().getCount());
        assertEquals(Pictures.PATHS.get(0), ((com.branelio.circle.bean.CameraImage) grid.getAdapter().getItem(0)).getImageUrl());
        assertEquals(Pictures.PATHS.get(1), ((com.branelio.circle.bean.CameraImage) grid.getAdapter().getItem(1)).getImageUrl());
    }
    /** The device's videos, as MediaStore's provider lists them. */
    public static class Videos extends Pictures {
        /**
         * The cursor has fixed video columns and ignores the requested projection. It shares the
         * PATHS list with Pictures.
         */
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Video.Media._ID,
                    android.provider.MediaStore.Video.Media.TITLE, android.provider.MediaStore.Video.Media.DATA,
                    android.provider.MediaStore.Video.Media.DISPLAY_NAME, android.provider.MediaStore.Video.Media.DURATION,
                    android.provider.MediaStore.Video.Media.SIZE});
            for (int i = 0; i < PATHS.size(); i++) {
                File f = new File(PATHS.get(i));
                // 3605000 ms is 3605 s, which is 1 h 0 min 5 s, so the list shows "01:00:05". The
                // size is the file's real length, 12 bytes.
                c.addRow(new Object[] {i + 1, f.getName(), f.getPath(), f.getName(), 3605000L, f.length()});
            }
            return c;
        }
    }

    @Test
    public void aCompanyUserPublishesAProductWithAVideoThatUploadServiceSends() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // These 12 bytes are read back at the end, once the upload has gone through.
        java.nio.file.Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        Videos.PATHS.clear();
        Videos.PATHS.add(clip.getPath());
        android.content.pm.ProviderInfo provider = new android.content.pm.ProviderInfo();
        provider.authority = android.provider.MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Videos.class).create(provider);
        org.robolectric.shadows.ShadowMediaStore.setStubBitmapForThumbnails(null); // the clip is no real video: it has no thumbnail

        String phone = Screens.newPhone();
        // The publisher account starts with a balance of 20000, which is checked after publishing.
        NewsTest.publisher(phone, 20000);
        Activity main = Screens.login(phone, "pass07");
        productTab(main);
        // Clearing the shared click time keeps the publish tap from being taken as a repeat of an
        // earlier test's tap.
        com.branelio.gamecicles.util.ControlMultipleClicks.lastClickTime = 0;
        main.findViewById(R.id.txt_title_publish).performClick();
        Activity create = Screens.next(main);
        assertTrue(create instanceof com.branelio.circle.activity.CreateProductActivity);

        String name = "新品" + Long.toString(System.nanoTime(), 36);
        ((EditText) create.findViewById(R.id.create_product_gamename)).setText(name);
        ((EditText) create.findViewById(R.id.create_product_redpackage)).setText("150");
        ((EditText) create.findViewById(R.id.create_product_redpackageamount)).setText("20");
        ((android.widget.SeekBar) create.findViewById(R.id.create_product_progress)).setProgress(60);
        ((EditText) create.findViewById(R.id.create_product_teamdetails)).setText("五人团队");
        // filter() works on the create screen too, because its pickers use the same pop-up grid.
        filter(create, R.id.create_product_gametype, 1); // 策略
        filter(create, R.id.create_product_platform, 0); // 手机
        filter(create, R.id.create_product_gamearea, 4); // 海外
        filter(create, R.id.create_product_iptype, 0); // 原创
        assertEquals("策略 ", ((TextView) create.findViewById(R.id.create_product_gametype)).getText().toString());
        create.findViewById(R.id.create_product_gamesend).performClick();
        // With no product body written, sending is refused with a toast and no payment is asked
        // for.
        assertEquals("请填写产品详情", ShadowToast.getTextOfLatestToast());
        NewsTest.writeBody(create, R.id.create_product_gamecontent, name + "的介绍");
        // the editor opens again with what was written
        create.findViewById(R.id.create_product_tv).performClick();
        // Reopening the editor should show the body written before: the page's last loaded URL is
        // a putHtml call that starts with that text.
        Activity again = Screens.start(com.branelio.circle.activity.CreatetAllContextDetailActivity.class,
                shadowOf(create).getNextStartedActivityForResult().intent);
        Screens.settle();
        com.branelio.circle.ui.webeditor page = (com.branelio.circle.ui.webeditor)
                ((android.view.ViewGroup) again.findViewById(R.id.web_webeditor)).getChildAt(0);
        String body = shadowOf(page.mWebView.mWebView).getLastLoadedUrl();
        assertTrue(body, body.startsWith("javascript:putHtml('<p>" + name + "的介绍</p><img src=\""));
        // Picks the cover image through the gallery chooser.
        Screens.pickPicture(create, R.id.create_product_gameimage);
        Screens.settle();

        // the video is picked in the device's video list
        create.findViewById(R.id.create_product_gamevideo).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        Activity videos = Screens.start(com.branelio.circle.activity.SearchSdVideoActivity.class, pick);
        GridView grid = videos.findViewById(R.id.searchsdvideo_gridview);
        // There is one cell, for the single clip in PATHS.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("01:00:05", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_searchsv_time)).getText().toString());
        shadowOf(grid).performItemClick(0);
        videos.findViewById(R.id.create_searchsv_send).performClick();
        assertTrue(videos.isFinishing());
        // The chosen video reaches the create screen as the result of the pick.
        shadowOf(create).receiveResult(pick, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());

        create.findViewById(R.id.create_product_gamesend).performClick();
        // The send asks for the pay password before it publishes.
        NewsTest.typePayPassword("112233");
        assertTrue(Screens.waitFor(create::isFinishing));
        assertEquals("正在发布", ShadowToast.getTextOfLatestToast());

        // UploadService sends the video, then the product
        Intent upload = shadowOf(create).getNextStartedService();
        assertEquals(com.branelio.gamecicles.service.UploadService.class.getName(), upload.getComponent().getClassName());
        // As with DownloadService, the captured intent is run by hand with start id 1.
        Robolectric.buildService(com.branelio.gamecicles.service.UploadService.class, upload).create().startCommand(0, 1);
        NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Screens.waitFor(() -> shadowOf(notes).getAllNotifications().stream()
                .anyMatch(n -> "发布成功".contentEquals(shadowOf(n).getContentTitle()))));
        String token = String.valueOf(UserManager.getToken());
        Map<?, ?> account = (Map<?, ?>) ((List<?>) Client.call("Money/UserAccount", "token", token).get("info")).get(0);
        // 20000 − 5000 = 15000. This is the same stored amount that the first product's giftmoney
        // shows as ￥150.0, and 150 is what was typed as the red package.
        assertEquals(5000.0, ((Number) account.get("money")).doubleValue(), 0);

        // it is listed under 发布的产品, and its detail has the uploaded video
        Activity centre = Screens.start(com.branelio.circle.activity.PersonCenterActivity.class, new Intent());
        centre.findViewById(R.id.personcentre_myproduct_rl).performClick();
        Activity mine = Screens.next(centre);
        assertTrue(mine instanceof com.branelio.circle.activity.PersonCenterProductsActivity);
        ListView mineList = mine.findViewById(R.id.personnews_xlist);
        // Three adapter rows, with the new product at position 1.
        assertTrue(Screens.waitFor(() -> mineList.getAdapter().getCount() == 2 + 1));
        WebApi_Product.info info = (WebApi_Product.info) mineList.getAdapter().getItem(1);
        assertEquals(name, info.name);
        // The one game type picked, 策略, is stored as 2, the same bit the first test's 策略 filter
        // matched.
        assertEquals(2L, info.gametype);
        // The seek bar's 60 is stored as the string "60".
        assertEquals("60", info.progress);
        Map<?, ?> detail = Client.call("Product/GetDetailsInfo", "id", info.id.toString(), "token", token);
        String video = String.valueOf(detail.get("productdetail_video"));
        // The product's video must be the clip as uploaded to the storage endpoint, not the local
        // path.
        assertTrue(video, video.startsWith(com.branelio.circle.alioos.PutObjectUtils.getEndpoint()) && video.endsWith("clip.mp4"));
        try (java.io.InputStream in = new java.net.URL(video).openStream()) {
            // The download must return the full 12 bytes written at the start.
            assertEquals(12, in.readAllBytes().length);
        }

        // after a login elsewhere the product is refused: the service drops its progress notice and stops
        Client.call("User/UserLogin", "username", phone, "pass", "pass07");
        com.branelio.gamecicles.service.UploadService refused = Robolectric
                .buildService(com.branelio.gamecicles.service.UploadService.class, upload).create().startCommand(0, 2).get();
        assertTrue(Screens.waitFor(() -> shadowOf(refused).isStoppedBySelf()));
        // After the refusal the progress notice, which uses PollingService's notification id, is
        // gone.
        assertNull(shadowOf(notes).getNotification(com.branelio.gamecicles.service.PollingService.messageNotificationID));
    }
}
