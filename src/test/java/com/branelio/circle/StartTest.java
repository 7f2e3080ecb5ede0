/*
 * Robolectric tests of the app's start: the splash countdown and first-run flag, skipping the
 * countdown with a tap, the login screen against the backend, and the main shell's side menu.
 * Accounts are made through backend.Client, and logins go through the real login screen via
 * Screens.login. The helper launched() reads and consumes the next activity start an activity
 * recorded, so each check sees the start that follows the one before it. The first-run flag lives
 * in shared preferences, and tests that set it clear it again.
 */
package com.branelio.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branelio.circle.activity.AdGuideActivity;
import com.branelio.circle.activity.LoginActivity;
import com.branelio.circle.activity.LogoActivity;
import com.branelio.circle.activity.MainActivity;
import com.branelio.circle.activity.SettingsActivity;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.zenriRo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, login and the main shell, from the app's start. */
@RunWith(AppRunner.class)
public class StartTest {

    /**
     * Name of the preferences file in which the splash keeps the boolean isFirstIn.
     */
    private static final String FIRST_RUN = "{26BE04A2-702F-424F-8C4C-7623FFF78B88}";

    /**
     * Returns null when nothing was started, Object.class when the intent names no component, and
     * otherwise the started class.
     */
    private static Class<?> launched(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent() == null ? Object.class : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void splashCountsDownToLoginOnFirstRunThenToMain() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The launcher intent opens AdGuideActivity, so the test starts from the same screen the
        // app does.
        assertEquals(AdGuideActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Screens.start(AdGuideActivity.class, launch);
        // After 2000 ms of looper time nothing has opened, and after 3000 ms the login screen has,
        // so the countdown ends between the two.
        Screens.idleFor(2000);
        assertNull(launched(splash));
        Screens.idleFor(1000);
        assertEquals(LoginActivity.class, launched(splash));
        assertTrue(splash.isFinishing());
        // The first run sets isFirstIn to false, and that is what sends the second start to
        // MainActivity.
        assertFalse(ctx.getSharedPreferences(FIRST_RUN, Context.MODE_PRIVATE).getBoolean("isFirstIn", true));

        Activity again = Screens.start(AdGuideActivity.class, launch);
        Screens.idleFor(3000);
        assertEquals(MainActivity.class, launched(again));
    }

    @Test
    public void tapSkipsTheCountdown() {
        for (Class<? extends Activity> cls : java.util.List.of(AdGuideActivity.class, LogoActivity.class)) {
            Activity splash = Screens.start(cls, new Intent());
            ControlMultipleClicks.lastClickTime = 0; // the last tap was on the other splash
            splash.findViewById(R.id.logo_relative).performClick();
            Screens.idleFor(1000);
            assertEquals(LoginActivity.class, launched(splash));
            // Clearing the flag makes the next splash in the loop start as a first run too, so it
            // also goes to login.
            RuntimeEnvironment.getApplication().getSharedPreferences(FIRST_RUN, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    @Test
    public void logsInWithThePasswordTheServerHolds() throws Exception {
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "right1");

        Activity login = Screens.start(LoginActivity.class, new Intent());
        EditText number = login.findViewById(R.id.login_inputPhoneNumber_edt);
        EditText pass = login.findViewById(R.id.login_inputPassWord_edt);
        login.findViewById(R.id.login_longin_btn).performClick();
        // An empty phone field is refused on the device with a toast, before any network call.
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());

        number.setText(phone);
        pass.setText("wrong1");
        login.findViewById(R.id.login_longin_btn).performClick();
        // The wrong password is only known after the server replies, which then clears the
        // password field.
        assertTrue(Screens.waitFor(() -> pass.getText().length() == 0));
        assertEquals("用户信息有误，请重新登录", ShadowToast.getTextOfLatestToast());
        // A refused login opens no screen.
        assertNull(launched(login));

        Activity main = Screens.login(phone, "right1");
        assertTrue(main instanceof MainActivity);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, UserManager.getUserinfo().username);
    }

    private static boolean menuShown(Activity main) {
        return main.findViewById(R.id.id_left_menu_frame).isShown();
    }

    @Test
    public void mainShellMenuSwitchesTabsAndAsksAVisitorToLogIn() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        TextView title = main.findViewById(R.id.titlebar_title);
        assertEquals("新闻", title.getText().toString());

        main.getSlidingMenu().toggle(false);
        assertTrue(menuShown(main));
        ListView menu = main.findViewById(R.id.left_listview);
        // A visitor's menu has six entries; an admin's has seven, as the last test shows.
        assertEquals(6, menu.getCount());
        String[] titles = {"新闻", "产品", "人脉", "商机", "社群", "会议"};
        // Going from the last entry back to the first means every tap changes the title, since 新闻
        // is already showing when the loop starts.
        for (int i = titles.length - 1; i >= 0; i--) {
            // Picking an entry closes the menu, so it is opened again before each tap.
            if (!menuShown(main)) {
                main.getSlidingMenu().toggle(false);
            }
            shadowOf(menu).performItemClick(i);
            Screens.settle();
            assertEquals(titles[i], title.getText().toString());
            assertFalse(menuShown(main));
        }

        // A visitor who taps publish gets a toast and is sent to the login screen.
        main.findViewById(R.id.txt_title_publish).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, launched(main));
    }

    @Test
    public void anAdminSeesSettings() throws Exception {
        // This test relies on the account for this phone number being one that gets the admin
        // menu.
        Client.registerPerson("13800000000", "admin1");
        Activity main = Screens.login("13800000000", "admin1");
        ListView menu = main.findViewById(R.id.left_listview);
        assertTrue(Screens.waitFor(() -> menu.getCount() == 7));
        // The seventh entry, index 6, opens SettingsActivity.
        shadowOf(menu).performItemClick(6);
        assertEquals(SettingsActivity.class, launched(main));
    }
}
