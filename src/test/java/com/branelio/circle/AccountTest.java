/*
 * Robolectric tests that drive the app's account screens from start to finish against a backend
 * reached through backend.Client. They cover sign-up, login, password reset and change, logout,
 * friend notifications, profile editing, the update check, settings and some older sign-up
 * screens. Helpers type into views, click and follow the activity that each click starts, read the
 * SMS code and other statics out of the server's classes by reflection, decode the shown QR bitmap
 * with ZXing, and run PollingService once from the alarm that MainActivity schedules. Most tests
 * create new users with Screens.newPhone or Client.registerPerson, then follow one path screen by
 * screen, checking toasts, dialogs, started intents and the cached user in UserManager.
 * UserManager's registration record and the server's fields are static and outlive a test, so
 * tests that change them restore them in finally blocks.
 */
package com.branelio.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branelio.circle.activity.AdSettingsActivity;
import com.branelio.circle.activity.AddFriendRequestActivity;
import com.branelio.circle.activity.CarouselAdSettingsActivity;
import com.branelio.circle.activity.ChangepasswordActivity;
import com.branelio.circle.activity.ConfirmIdentityActivity;
import com.branelio.circle.activity.FindPassWordActivity;
import com.branelio.circle.activity.FindPassWordTwoActivity;
import com.branelio.circle.activity.FriendReplyActivity;
import com.branelio.circle.activity.Get2DcodingActivity;
import com.branelio.circle.activity.GuideActivity;
import com.branelio.circle.activity.LoginActivity;
import com.branelio.circle.activity.MainActivity;
import com.branelio.circle.activity.PersonCenterActivity;
import com.branelio.circle.activity.PersonDetailActivity;
import com.branelio.circle.activity.PersonDetailsSetActivity;
import com.branelio.circle.activity.PersonFriendActivity;
import com.branelio.circle.activity.RegisterChoiseUserTypeActivity;
import com.branelio.circle.activity.RegisterComManagerInfoActivity;
import com.branelio.circle.activity.RegisterCompanyActivity;
import com.branelio.circle.activity.RegisterCompanyPassWordActivity;
import com.branelio.circle.activity.RegisterPassWordActivity;
import com.branelio.circle.activity.RegisterPersonPassWordActivity;
import com.branelio.circle.activity.RegisterPersonalPhoneNumberActivity;
import com.branelio.circle.activity.RegisterPhoneNumberActivity;
import com.branelio.circle.activity.RegisterQQ_WeiXin_InforActivity;
import com.branelio.circle.activity.RegisterUpPicActivity;
import com.branelio.circle.activity.RegisterUpPicPersonToComActivity;
import com.branelio.circle.activity.RegisterUserInfoActivity;
import com.branelio.circle.activity.SettingsActivity;
import com.branelio.gamecicles.service.PollingService;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenriRo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.Client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts from the app's start: registering, logging in and out, passwords, profile, notifications. */
@RunWith(AppRunner.class)
public class AccountTest {

    // ---- helpers shared with AccountRulesTest ----

    /** A static field of the server's own copy of a backend class (the server runs in the system class loader). */
    static Object server(String cls, String field) throws Exception {
        // The short name becomes backend.<cls>, so "Users" loads backend.Users. setAccessible lets
        // a private static be read, and the null receiver in get works only because the field is
        // static. A missing class or field throws and fails the test.
        Field f = ClassLoader.getSystemClassLoader().loadClass("backend." + cls).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Writes a static field of the server-side backend class, the counterpart of server. A value
     * set here outlives the test, so callers put it back in a finally block.
     */
    static void setServer(String cls, String field, Object value) throws Exception {
        Field f = ClassLoader.getSystemClassLoader().loadClass("backend." + cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The code the server texted to the phone (what the user reads in the SMS). */
    static String smsCode(String phone) throws Exception {
        // CODES maps a phone number to the code sent to it. The result is null until a screen has
        // asked for the code, so codeAndPassword waits for the confirming toast before reading it.
        return (String) ((Map<?, ?>) server("Users", "CODES")).get(phone);
    }

    /**
     * A friend request from one user to another, answered (1 agree, 2 refuse) or not (0), through
     * the server's own calls.
     */
    static void befriend(String fromToken, String toToken, int answer) throws Exception {
        // Sends the request as fromToken, naming the target by the user id looked up from its
        // token.
        call("User/FriendRequest", "token", fromToken, "fid", userid(toToken), "content", "加个好友");
        // With answer 0 the request stays pending. Otherwise the number is sent as the status
        // text, so befriend(a, b, 2) makes b reply with status "2" and an empty reply.
        if (answer != 0) {
            call("User/FriendReply", "token", toToken, "requesterid", userid(fromToken), "status", String.valueOf(answer), "reply", "");
        }
    }

    static String userid(String token) throws Exception {
        // Reads the userid entry of the info map returned for the token; String.valueOf gives the
        // text form of whatever type the client parsed it into.
        return String.valueOf(((Map<?, ?>) call("User/GetUserInfos", "token", token).get("info")).get("userid"));
    }

    /**
     * Sets the text directly on the view, with no key events. An id that is not in the current
     * layout gives a NullPointerException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so equals and startsWith on the
     * result never throw, even before any toast has appeared.
     */
    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls with Screens.waitFor until the latest toast equals s and returns its boolean, so
     * callers wrap it in assertTrue.
     */
    static boolean toastIs(String s) {
        return Screens.waitFor(() -> s.equals(toast()));
    }

    /** Clicks the view and returns the activity that its screen starts, built. */
    static Activity click(Activity a, int id) {
        // lastClickTime is a static shared by all screens. It is zeroed before each click so that
        // an earlier click's time has no effect on this one.
        ControlMultipleClicks.lastClickTime = 0;
        a.findViewById(id).performClick();
        // peekNextStartedActivity leaves the started intent queued, so Screens.next can still read
        // it to build the next screen. A click that starts nothing fails here with the source
        // screen's name.
        assertTrue("nothing started from " + a.getClass().getSimpleName(),
                Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        return Screens.next(a);
    }

    static Class<?> started(Activity a) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the
        // following one, or null.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : component(i);
    }

    static Class<?> component(Intent i) {
        try {
            // Turns the intent's explicit component into a class so tests can compare it directly.
            // A name that cannot be loaded is rethrown unchecked, so callers need not declare it.
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static Map<?, ?> call(String action, String... kv) throws Exception {
        // kv holds alternating keys and values, as in call("User/UserLogin", "username", p,
        // "pass", x). The returned map is the server's parsed reply.
        return Client.call(action, kv);
    }

    /** Asks for the SMS code on a code screen and types it with the password. */
    static void codeAndPassword(Activity a, int getCode, int codeField, int passField, String phone, String pass)
            throws Exception {
        // The code must be asked for before smsCode can return it, so the click and the wait for
        // the toast prefix come first. The password is typed last.
        a.findViewById(getCode).performClick();
        assertTrue(Screens.waitFor(() -> toast().startsWith("请输入编号为")));
        type(a, codeField, smsCode(phone));
        type(a, passField, pass);
    }

    static Path storage;

    /**
     * External storage goes under /srv: the screens that take a picture cut its path out of the
     * file Uri at the first "s" (file:///srv/…).
     */
    static void freshApp() throws Exception {
        // Waits until common.type_defines is non-null before a test touches any screen. The
        // boolean from waitFor is not asserted here.
        Screens.waitFor(() -> common.type_defines != null);
    }

    /**
     * Runs freshApp before every test in this class.
     */
    @Before
    public void app() throws Exception {
        freshApp();
    }
    /** Fills the company form of RegisterUpPic(PersonToCom)Activity, picking the first area. */
    static void companyForm(Activity a, String name, String orgnum) throws Exception {
        // The picture must finish uploading before the form is filled, so the success toast is
        // awaited first.
        Screens.pickPicture(a, R.id.register_type_upPic_imge);
        assertTrue(toastIs("图片上传成功"));
        type(a, R.id.registerqq_type_cmpName_edt, name);
        type(a, R.id.registerqq_type_CEOName_edt, "张经理");
        type(a, R.id.registerqq_type_cmpCode_edt, orgnum);
        type(a, R.id.registerqq_type_cmpAddress_edt, "北京市海淀区");
        type(a, R.id.registerqq_type_cmpIntro_edt, "做手游发行");
        // The area row opens a PopupWindow. The test reaches it through the application's latest
        // popup and checks that grid position 0 carries the expected label before picking it.
        a.findViewById(R.id.register_area_type).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        GridView grid = pop.getContentView().findViewById(R.id.item_product_gridView);
        assertEquals("华北", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_pop_item_tv)).getText());
        shadowOf(grid).performItemClick(0);
        // a tap below the grid closes the picker
        pop.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 5000, 0));
        assertFalse(pop.isShowing());
        // After the pick, the row's text is the fixed prefix followed by the chosen area.
        assertEquals("公司所在区域:华北", text(a, R.id.register_area_type));
    }

    /** The text of the QR code that the screen shows. */
    static String qrText(Activity a) throws Exception {
        // The image view must hold a BitmapDrawable, or the cast fails.
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_erweima)).getDrawable()).getBitmap();
        // One int per pixel in row order, with the width as the stride; a 300 by 300 image gives
        // 90000 entries.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // ZXing converts the ARGB pixels to luminance, binarizes them with HybridBinarizer and
        // decodes the code. A bitmap with no readable code throws, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** Logs in and opens the person centre from the left menu's avatar. */
    static Activity personCentre(String phone, String pass) {
        // Screens.login returns the main screen, and the avatar in its left menu opens the centre.
        Activity main = Screens.login(phone, pass);
        Activity centre = click(main, R.id.left_userHeadImge);
        // The latest toast goes into the failure message, so a refused login shows its reason.
        assertTrue(centre + " " + toast(), centre instanceof PersonCenterActivity);
        return centre;
    }

    /** Runs PollingService once as the alarm that MainActivity set starts it. */
    static PollingService poll() {
        // Reaches the app's alarm manager through its Robolectric shadow.
        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        // peek leaves the alarm scheduled, so each call to poll finds the same alarm and runs the
        // service again.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("MainActivity schedules the polling", alarm);
        assertEquals(5000, alarm.interval);
        // The PendingIntent's saved intent is the one the alarm would deliver, so the service
        // starts with the same extras the system would give it.
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        // Builds a new service instance, runs onCreate, then onStartCommand with flags 0 and start
        // id 1. settle lets the posted work finish before notifications or dialogs are read.
        PollingService s = Robolectric.buildService(PollingService.class, start).create().startCommand(0, 1).get();
        Screens.settle();
        return s;
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification held by the shadow notification manager.
        return shadowOf(nm).getAllNotifications();
    }

    static Intent opens(Notification n) {
        // Returns the intent that a tap on the notification would send.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    // ---- 1. register a person ----

    @Test
    public void registersAPersonFromLoginThenLogsIn() throws Exception {
        // Walks the person sign-up from the login screen: choose the person type, type the phone,
        // get the code, then fill the info screen.
        String phone = Screens.newPhone();
        Activity login = Screens.start(LoginActivity.class, new Intent());
        Activity choose = click(login, R.id.login_userRegister_tv);
        Activity number = click(choose, R.id.register_choisetype_person_ll);
        type(number, R.id.register_phonenumber_phnoeNumber_edt, phone);
        Activity code = click(number, R.id.register_phonenumber_next_btn);
        assertTrue(code instanceof RegisterPersonPassWordActivity);

        codeAndPassword(code, R.id.register_password_getMessge_tv, R.id.register_password_inputCode_edt,
                R.id.register_password_passWord_edt, phone, "pass12");
        // After the code is requested, the button is disabled and counts down. One simulated
        // second in, its text ends with the countdown suffix. After 59 more seconds, 60 in all, it
        // shows the retry text and is enabled again.
        Button getCode = code.findViewById(R.id.register_password_getMessge_tv);
        assertFalse(getCode.isEnabled());
        Screens.idleFor(1000);
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        Screens.idleFor(59000);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        // The code is read back here, and the log check below asserts that no log line contains
        // it.
        String sent = smsCode(phone);
        Activity info = click(code, R.id.register_password_next_btn);
        assertTrue(info instanceof RegisterUserInfoActivity);
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(sent)));

        type(info, R.id.name, "小王");
        type(info, R.id.attribute_one, "发行");
        // Only attribute_one is filled. The stored attribute string checked after login keeps that
        // value, followed by the "-#" parts for the other slots.
        Activity back = click(info, R.id.ok);
        assertEquals("设置成功，请您登录账号", toast());
        assertTrue(back instanceof LoginActivity);

        // Login goes through the real screen, then UserManager's cached user info is compared with
        // what was typed.
        Activity main = Screens.login(phone, "pass12");
        assertTrue(main instanceof MainActivity);
        assertEquals("小王", UserManager.getUserinfo().name);
        assertEquals("发行-#-#-#", UserManager.getUserinfo().personnelattribute);
    }

    // ---- 2. register a company; a person turns company ----

    @Test
    public void registersACompanyAndShowsItsQrCode() throws Exception {
        // The firm branch uses the same phone and code screens but leads to the company form.
        String phone = Screens.newPhone();
        Activity login = Screens.start(LoginActivity.class, new Intent());
        Activity choose = click(login, R.id.login_userRegister_tv);
        Activity number = click(choose, R.id.register_choisetype_firm_ll);
        type(number, R.id.register_phonenumber_phnoeNumber_edt, phone);
        Activity code = click(number, R.id.register_phonenumber_next_btn);
        assertTrue(code instanceof RegisterCompanyPassWordActivity);
        codeAndPassword(code, R.id.register_password_getMessge_tv, R.id.register_password_inputCode_edt,
                R.id.register_password_passWord_edt, phone, "firm12");
        Activity form = click(code, R.id.register_password_next_btn);
        assertTrue(form instanceof RegisterUpPicActivity);

        // The phone is appended so that each run registers a distinct company name.
        String company = "游戏公司" + phone;
        companyForm(form, company, "12345678-9");
        Activity manager = click(form, R.id.registerqq_type_finish_btn);
        assertTrue(manager instanceof RegisterComManagerInfoActivity);
        type(manager, R.id.name, "老板");
        type(manager, R.id.attribute_two, "运营");
        Activity qr = click(manager, R.id.ok);
        assertTrue(qr instanceof Get2DcodingActivity);
        // The QR screen receives the new company's id as an extra, and the decoded code must equal
        // it.
        String companyid = qr.getIntent().getStringExtra("companyid");
        assertEquals(companyid, qrText(qr));
        assertEquals(View.VISIBLE, qr.findViewById(R.id.get_coding_login).getVisibility());
        assertTrue(click(qr, R.id.get_coding_login) instanceof LoginActivity);

        Screens.login(phone, "firm12");
        // The registrant becomes manager (isManager 1) of the company whose id was shown.
        assertEquals(1, UserManager.getUserinfo().isManager);
        assertEquals(companyid, UserManager.getUserinfo().companyid.toString());
        assertEquals(company, UserManager.getUserinfo().companyname);
        assertEquals("老板", UserManager.getUserinfo().name);
    }

    /**
     * Takes the same firm path for a phone already registered as a person. The form screen is
     * RegisterUpPicPersonToComActivity, the existing password is typed, and finishing goes
     * straight to the QR screen with no manager-info step.
     */
    @Test
    public void aPersonTurnsCompanyAndBecomesItsManager() throws Exception {
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "mine12");
        Activity login = Screens.start(LoginActivity.class, new Intent());
        Activity choose = click(login, R.id.login_userRegister_tv);
        Activity number = click(choose, R.id.register_choisetype_firm_ll);
        type(number, R.id.register_phonenumber_phnoeNumber_edt, phone);
        Activity code = click(number, R.id.register_phonenumber_next_btn);
        codeAndPassword(code, R.id.register_password_getMessge_tv, R.id.register_password_inputCode_edt,
                R.id.register_password_passWord_edt, phone, "mine12");
        Activity form = click(code, R.id.register_password_next_btn);
        assertTrue(form instanceof RegisterUpPicPersonToComActivity);

        companyForm(form, "个人转公司" + phone, "ABC-1");
        Activity qr = click(form, R.id.registerqq_type_finish_btn);
        assertEquals("注册成功", toast());
        assertTrue(qr instanceof Get2DcodingActivity);
        String companyid = qr.getIntent().getStringExtra("companyid");
        assertEquals(companyid, qrText(qr));

        Screens.login(phone, "mine12");
        assertEquals(1, UserManager.getUserinfo().isManager);
        assertEquals(companyid, UserManager.getUserinfo().companyid.toString());
    }

    // ---- 3. forgotten password ----

    @Test
    public void resetsAForgottenPasswordAndLogsInWithTheNewOne() throws Exception {
        // Keeps the last nine digits of a new number behind "17", so 13912345678 becomes
        // 17912345678.
        String phone = "17" + Screens.newPhone().substring(2); // a 17x number, as registration takes
        Client.registerPerson(phone, "old123");
        Activity login = Screens.start(LoginActivity.class, new Intent());
        Activity find = click(login, R.id.login_findPassword_tv);
        assertTrue(find instanceof FindPassWordActivity);
        type(find, R.id.findOne_phnoeNumber_edt, phone);
        Activity two = click(find, R.id.findOne_next_btn);
        assertTrue(two instanceof FindPassWordTwoActivity);
        codeAndPassword(two, R.id.findTwo_getMessge_tv, R.id.findTwo_inputCode_edt, R.id.findTwo_passWord_edt,
                phone, "new123");
        Activity back = click(two, R.id.findTwo_finish_btn);
        assertEquals("密码修改成功", toast());
        assertTrue(back instanceof LoginActivity);

        assertTrue(Screens.login(phone, "new123") instanceof MainActivity);
        // The old password is now refused. errorcode must be a Double for assertEquals to pass, so
        // it is compared with 4.0, not 4.
        assertEquals(4.0, call("User/UserLogin", "username", phone, "pass", "old123").get("errorcode"));
    }

    // ---- 4. change password ----

    @Test
    public void changesThePasswordFromThePersonCentre() throws Exception {
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "first1");
        Activity change = click(personCentre(phone, "first1"), R.id.personcentre_changepassword_rl);
        assertTrue(change instanceof ChangepasswordActivity);
        type(change, R.id.reset_old_pass, "first1");
        type(change, R.id.reset_new_pass, "second2");
        type(change, R.id.reset_new_sure_pass, "second2");
        // Uses a plain performClick instead of click, because a successful change finishes the
        // screen rather than starting another.
        change.findViewById(R.id.reset_success_pass).performClick();
        assertTrue(toastIs("修改密码成功"));
        assertTrue(change.isFinishing());
        // A direct server login with errorcode 0.0 shows that the new password was stored.
        assertEquals(0.0, call("User/UserLogin", "username", phone, "pass", "second2").get("errorcode"));
    }

    // ---- 5. log out; a newer login elsewhere ----

    @Test
    public void logsOutFromThePersonCentre() throws Exception {
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "bye123");
        Activity centre = personCentre(phone, "bye123");
        // The logout button only opens a confirmation; the dialog's positive button performs the
        // logout.
        centre.findViewById(R.id.personcentre_outLogin_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出该账号吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle runs the posted work before the toast and session are checked.
        Screens.settle();
        assertEquals("登出成功", toast());
        assertTrue(centre.isFinishing());
        // Logout clears both the cached user info and the token.
        assertFalse(UserManager.isHaveUserInfo());
        assertNull(UserManager.getToken());
    }

    /**
     * The first poll, with the session intact, must keep the user logged in. A direct server login
     * with the same credentials then starts a newer session, and the next poll logs this one out
     * and shows the dialog.
     */
    @Test
    public void aNewerLoginElsewhereLogsThisOneOut() throws Exception {
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "twice1");
        Screens.login(phone, "twice1");
        poll();
        assertTrue(UserManager.getToken() + " " + toast(), UserManager.isHaveUserInfo());

        call("User/UserLogin", "username", phone, "pass", "twice1");
        poll();
        assertFalse(UserManager.isHaveUserInfo());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号被其他人登录", shadowOf(dialog).getTitle().toString());
        assertEquals("修改密码", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Button again = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("重新登录", again.getText().toString());
        again.performClick();
        Screens.settle();
        // The login screen is started from the application context rather than an activity, which
        // on Android needs FLAG_ACTIVITY_NEW_TASK, checked below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class, component(next));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // ---- 6. friend notifications ----

    @Test
    public void friendNotificationsOpenTheirScreensOnce() throws Exception {
        // Creates four new users. The asker's request to me stays pending, the accepter agrees to
        // my request and the refuser refuses it.
        String me = Screens.newPhone();
        String asker = Screens.newPhone();
        String accepter = Screens.newPhone();
        String refuser = Screens.newPhone();
        String meToken = Client.registerPerson(me, "me1234");
        befriend(Client.registerPerson(asker, "ask123"), meToken, 0);
        befriend(meToken, Client.registerPerson(accepter, "acc123"), 1);
        befriend(meToken, Client.registerPerson(refuser, "ref123"), 2);
        Screens.login(me, "me1234");

        // The first poll posts two notifications. The pending request opens FriendReplyActivity
        // with the asker's phone, and the accepted one opens PersonFriendActivity with the
        // accepter's user id.
        poll();
        List<Notification> shown = notifications();
        assertEquals(2, shown.size());
        Intent reply = null;
        Intent friend = null;
        // The list order is not relied on; each notification is identified by the screen its
        // intent opens.
        for (Notification n : shown) {
            if (component(opens(n)) == FriendReplyActivity.class) {
                reply = opens(n);
            } else {
                friend = opens(n);
            }
        }
        assertNotNull(reply);
        assertEquals(asker, reply.getStringExtra("username"));
        assertEquals(PersonFriendActivity.class, component(friend));
        // A direct login supplies the accepter's userid to compare with the extra.
        Map<?, ?> accepted = (Map<?, ?>) call("User/UserLogin", "username", accepter, "pass", "acc123").get("userinfo");
        assertEquals(accepted.get("userid"), friend.getStringExtra("userid"));
        // Opening the reply screen from that intent must not finish it straight away.
        Activity replyScreen = Screens.start(FriendReplyActivity.class, reply);
        assertFalse(replyScreen.isFinishing());

        // The second poll adds the refusal as the third notification, opening
        // AddFriendRequestActivity with the refuser's phone. A third poll adds nothing, so a poll
        // does not repeat earlier notifications.
        poll();
        shown = notifications();
        assertEquals(3, shown.size());
        Intent refused = opens(shown.get(2));
        assertEquals(AddFriendRequestActivity.class, component(refused));
        assertEquals(refuser, refused.getStringExtra("username"));

        poll();
        assertEquals(3, notifications().size());
    }

    // ---- 7. profile ----

    @Test
    public void changesTheHeadImageDetailsAndIdentity() throws Exception {
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "face12");
        Activity detail = click(personCentre(phone, "face12"), R.id.personcentre_persondetail_rl);
        assertTrue(detail instanceof PersonDetailActivity);
        // The detail screen fills in after loading, so the test waits for the phone to appear as
        // the user id. An unverified user shows the placeholder in the true-name field.
        assertTrue(Screens.waitFor(() -> phone.equals(text(detail, R.id.persondetail_userId_tv))));
        assertEquals("(未实名)", text(detail, R.id.persondetail_truename_tv));

        // pickPicture returns the file it supplied, so the uploaded copy can be compared byte for
        // byte.
        File picture = Screens.pickPicture(detail, R.id.persondetail_headimage);
        assertTrue(toastIs("上传成功"));
        String head = UserManager.getUserinfo().headimage;
        assertTrue(head.startsWith("http://files.example/"));
        // Downloads the new head image from the stored address and checks that it matches the
        // picked file exactly.
        try (java.io.InputStream in = new URL(head).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }

        Activity set = click(detail, R.id.personal_details_set);
        assertTrue(set instanceof PersonDetailsSetActivity);
        // The name field starts out holding the phone, and the test waits for it before typing
        // over it.
        assertTrue(Screens.waitFor(() -> phone.equals(text(set, R.id.person_set_name))));
        type(set, R.id.person_set_name, "小李");
        type(set, R.id.person_set_QQ, "10001");
        type(set, R.id.person_set_weixin, "li_wx");
        type(set, R.id.person_set_job, "制作人");
        type(set, R.id.person_set_companyname, "小作坊");
        type(set, R.id.attribute_one, "研发");
        type(set, R.id.attribute_two, "美术");
        type(set, R.id.attribute_three, "策划");
        set.findViewById(R.id.person_set_finish).performClick();
        assertTrue(toastIs("修改成功"));
        assertTrue(set.isFinishing());

        // A new detail screen reads the profile again. The company name shows with the unverified
        // suffix, and the three attributes are joined with the ideographic comma.
        Activity again = Screens.start(PersonDetailActivity.class, new Intent());
        assertTrue(Screens.waitFor(() -> "10001".equals(text(again, R.id.persondetail_QQ_tv))));
        assertEquals("小李", text(again, R.id.persondetail_username));
        assertEquals("li_wx", text(again, R.id.persondetail_WeChat_tv));
        assertEquals("制作人", text(again, R.id.persondetail_jobtitle_tv));
        assertEquals("小作坊(未认证)", text(again, R.id.persondetail_companyName_tv));
        assertEquals("研发、美术、策划", text(again, R.id.attribute));

        Activity confirm = click(again, R.id.user_identityno);
        assertTrue(confirm instanceof ConfirmIdentityActivity);
        type(confirm, R.id.user_sure_pass, "face12");
        type(confirm, R.id.user_true_name, "李小明");
        type(confirm, R.id.user_identity_number, "11010119900101123X");
        // The confirm button is clicked directly, so the shared click time is reset here, as click
        // would do.
        ControlMultipleClicks.lastClickTime = 0;
        confirm.findViewById(R.id.user_confirm_identity).performClick();
        assertTrue(toastIs("实名验证成功"));
        assertTrue(confirm.isFinishing());
        Activity verified = Screens.start(PersonDetailActivity.class, new Intent());
        assertTrue(Screens.waitFor(() -> "李小明".equals(text(verified, R.id.persondetail_truename_tv))));
        // On a verified profile, the identity row shows a toast instead of opening the form.
        verified.findViewById(R.id.user_identityno).performClick();
        assertEquals("您已经是实名用户", toast());
    }

    // ---- 8. version check ----

    @Test
    public void aStoredNewerVersionShowsTheUpdateDialog() throws Exception {
        // With no newer version stored, starting MainActivity must not show the update dialog; the
        // latest dialog may be null or a different one.
        Screens.start(MainActivity.class, new Intent());
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(none == null || !"检测到新版本".equals(String.valueOf(shadowOf(none).getTitle())));
        // newestVersion is a static on the server's Misc class. It is set to 2 here and reset to
        // null in finally, so later tests see no update.
        setServer("Misc", "newestVersion", 2);
        try {
            Screens.start(MainActivity.class, new Intent());
            assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "检测到新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            setServer("Misc", "newestVersion", null);
        }
    }

    // ---- 9. settings ----

    @Test
    public void settingsOpenTheAdScreens() throws Exception {
        // Uses a fixed number rather than a new one. After login, the test waits for the left menu
        // to list 7 rows, and row 6, the last, opens settings.
        Client.registerPerson("13800000000", "admin1");
        Activity main = Screens.login("13800000000", "admin1");
        ListView menu = main.findViewById(R.id.left_listview);
        assertTrue(Screens.waitFor(() -> menu.getCount() == 7));
        shadowOf(menu).performItemClick(6);
        Activity settings = Screens.next(main);
        assertTrue(settings instanceof SettingsActivity);
        // The ad row starts AdSettingsActivity and finishes the settings screen, so a new settings
        // screen is started to try the carousel row.
        settings.findViewById(R.id.adsettings_rl).performClick();
        assertEquals(AdSettingsActivity.class, started(settings));
        assertTrue(settings.isFinishing());
        Activity settings2 = Screens.start(SettingsActivity.class, new Intent());
        settings2.findViewById(R.id.carouselsettings_rl).performClick();
        assertEquals(CarouselAdSettingsActivity.class, started(settings2));
    }

    // ---- 10. registered screens that nothing starts ----

    @Test
    public void guidePagesLeadToLoginAndRegister() {
        // The guide has three pages. The button area is checked visible only after moving to the
        // last page, index 2.
        Activity guide = Screens.start(GuideActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.guide_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        Screens.settle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_relative).getVisibility());
        // The login button finishes the guide, so a second guide is started to try the register
        // button.
        assertTrue(click(guide, R.id.guide_login) instanceof LoginActivity);
        assertTrue(guide.isFinishing());
        Activity guide2 = Screens.start(GuideActivity.class, new Intent());
        assertTrue(click(guide2, R.id.guide_register) instanceof RegisterChoiseUserTypeActivity);
    }

    /**
     * Starts three older sign-up screens directly, filling UserManager's shared registration
     * record first where the test needs values there.
     */
    @Test
    public void theOlderRegisterScreensStillRegister() throws Exception {
        // RegisterCompanyActivity → phone number
        Activity company = Screens.start(RegisterCompanyActivity.class, new Intent());
        assertTrue(click(company, R.id.btn_register_company_next) instanceof RegisterPhoneNumberActivity);

        // RegisterPassWordActivity: code, RegisterUser → the nickname screen
        String phone = Screens.newPhone();
        // Sets personaltype on the shared registration record before the password screen starts.
        UserManager.getUsserreginfo().personaltype = 1;
        Activity pass = Screens.start(RegisterPassWordActivity.class, new Intent().putExtra("tele", phone));
        codeAndPassword(pass, R.id.register_password_getMessge_tv, R.id.register_password_inputCode_edt,
                R.id.register_password_passWord_edt, phone, "older1");
        Activity info = click(pass, R.id.register_password_next_btn);
        assertEquals("注册成功,请设置基本资料", toast());
        assertTrue(info instanceof RegisterUserInfoActivity);
        // The info screen receives the registered phone as the username extra.
        assertEquals(phone, info.getIntent().getStringExtra("username"));

        // RegisterQQ_WeiXin_InforActivity: RegisterUser with the contact fields, then the money account
        String qqPhone = Screens.newPhone();
        // The account fields go into the shared record before the screen starts, using one new
        // phone as username, telephone and name.
        com.branelio.circle.webapi.WebApi_User.userreginfo reg = UserManager.getUsserreginfo();
        reg.username = qqPhone;
        reg.telephone = qqPhone;
        reg.name = qqPhone;
        reg.pass = "qqwx12";
        Activity qq = Screens.start(RegisterQQ_WeiXin_InforActivity.class, new Intent());
        type(qq, R.id.registerqq_weixin_QQ_edt, "123456");
        type(qq, R.id.registerqq_weixin_WeiXin_edt, "wx_qq");
        type(qq, R.id.registerqq_weixin_Position_edt, "主策");
        type(qq, R.id.registerqq_weixin_Adress_edt, "上海");
        assertTrue(click(qq, R.id.registerqq_weixin_finish_btn) instanceof LoginActivity);
        assertEquals("注册成功", toast());
        // A direct login and a details call confirm that the contact and job fields typed on the
        // screen reached the server.
        String token = String.valueOf(call("User/UserLogin", "username", qqPhone, "pass", "qqwx12").get("token"));
        Map<?, ?> details = (Map<?, ?>) call("User/GetUserDetails", "token", token).get("info");
        assertEquals("123456", details.get("QQ"));
        assertEquals("主策", details.get("job"));
        reg.QQ = reg.weixin = reg.job = reg.address = null; // the screen leaves them in the shared record
    }

    /**
     * The scan button starts CaptureActivity for a result. The test answers with a random UUID as
     * the "result" extra instead of scanning.
     */
    @Test
    public void theQrRegisterScreenJoinsTheScannedCompany() throws Exception {
        Activity scan = Screens.start(RegisterPersonalPhoneNumberActivity.class, new Intent());
        scan.findViewById(R.id.register_get_erweima_next_btn).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(com.branelio.Zxing.CaptureActivity.class, component(capture.intent));
        String companyid = UUID.randomUUID().toString();
        try {
            shadowOf(scan).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("result", companyid));
            assertEquals("扫描成功，可以继续注册", toast());
            // The scanned id is stored in the shared record's companyid, and the phone field
            // becomes visible for the rest of the sign-up.
            assertEquals(companyid, UserManager.getUsserreginfo().companyid.toString());
            assertEquals(View.VISIBLE, scan.findViewById(R.id.register_phonenumber_phnoeNumber_edt).getVisibility());
            String phone = Screens.newPhone();
            type(scan, R.id.register_phonenumber_phnoeNumber_edt, phone);
            Activity pass = click(scan, R.id.register_phonenumber_next_btn);
            assertTrue(pass instanceof RegisterPersonPassWordActivity);
            assertEquals(phone, pass.getIntent().getStringExtra("tele"));
        } finally {
            // companyid is cleared in finally so that a later registration does not join this
            // company.
            UserManager.getUsserreginfo().companyid = null;
        }
    }
}
