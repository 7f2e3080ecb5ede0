/*
 * Robolectric tests that drive the real account screens against the backend and check the
 * refusals. These cover bad phone numbers, taken phones and names, wrong codes and passwords,
 * unfinished forms, a stale login and notices from polling. Each test builds its users through
 * Client or raw calls, using numbers from Screens.newPhone. It then clicks buttons and reads the
 * latest toast, started activity, dialog or notification through the shared helpers in AccountTest
 * and Screens.
 */
package com.branelio.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.branelio.circle.activity.ChangepasswordActivity;
import com.branelio.circle.activity.ConfirmIdentityActivity;
import com.branelio.circle.activity.FindPassWordActivity;
import com.branelio.circle.activity.FindPassWordTwoActivity;
import com.branelio.circle.activity.LoginActivity;
import com.branelio.circle.activity.PersonDetailActivity;
import com.branelio.circle.activity.PersonDetailsSetActivity;
import com.branelio.circle.activity.RegisterCompanyPassWordActivity;
import com.branelio.circle.activity.RegisterPersonPassWordActivity;
import com.branelio.circle.activity.RegisterPhoneNumberActivity;
import com.branelio.circle.activity.RegisterUpPicActivity;
import com.branelio.circle.activity.RegisterUserInfoActivity;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.zenriRo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Client;

import static com.branelio.circle.AccountTest.call;
import static com.branelio.circle.AccountTest.click;
import static com.branelio.circle.AccountTest.notifications;
import static com.branelio.circle.AccountTest.opens;
import static com.branelio.circle.AccountTest.poll;
import static com.branelio.circle.AccountTest.started;
import static com.branelio.circle.AccountTest.toast;
import static com.branelio.circle.AccountTest.toastIs;
import static com.branelio.circle.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules, checks and error answers that the account jobs rest on. */
@RunWith(AppRunner.class)
public class AccountRulesTest {

    @Before
    public void app() throws Exception {
        AccountTest.freshApp();
    }

    @Test
    public void registeringRefusesABadOrTakenPhoneAndAWrongCode() throws Exception {
        Activity number = Screens.start(RegisterPhoneNumberActivity.class, new Intent());
        type(number, R.id.register_phonenumber_phnoeNumber_edt, "12345678901");
        number.findViewById(R.id.register_phonenumber_next_btn).performClick();
        assertEquals("输入的手机号码有误，请检查", toast());

        String taken = Screens.newPhone();
        // Registering the phone first makes it taken, and the code screen finds that when asked
        // for a code.
        Client.registerPerson(taken, "taken1");
        Activity code = Screens.start(RegisterPersonPassWordActivity.class, new Intent().putExtra("tele", taken));
        code.findViewById(R.id.register_password_getMessge_tv).performClick();
        assertTrue(toastIs("该手机号已经注册过"));
        // Next with both fields empty is refused before any code is checked.
        code.findViewById(R.id.register_password_next_btn).performClick();
        assertEquals("请补全验证码或密码", toast());
        // A made-up code that the test expects the screen to refuse.
        type(code, R.id.register_password_inputCode_edt, "123456");
        type(code, R.id.register_password_passWord_edt, "abc123");
        code.findViewById(R.id.register_password_next_btn).performClick();
        assertEquals("验证码有误，请核对后重新输入", toast());
        // No next screen was opened after any of the refusals.
        assertNull(started(code));
    }

    @Test
    public void theNicknameScreenNeedsANameAndATradeWord() throws Exception {
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "nick12");
        // The password here matches the registration, so only the missing fields can stop the
        // submit.
        Activity info = Screens.start(RegisterUserInfoActivity.class,
                new Intent().putExtra("username", phone).putExtra("pass", "nick12"));
        info.findViewById(R.id.ok).performClick();
        assertEquals("请输入昵称", toast());
        type(info, R.id.name, "阿强");
        info.findViewById(R.id.ok).performClick();
        assertEquals("请至少输入一个行业名词", toast());
        // Back is swallowed while the form is unfinished: onKeyDown returns false, a toast asks
        // for the submit, and the screen stays open.
        assertFalse(info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("请务必填写完全，点击提交按钮", toast());
        assertFalse(info.isFinishing());

        // The same phone with a password it was not registered with, so the server refuses the
        // filled-in form.
        Activity wrong = Screens.start(RegisterUserInfoActivity.class,
                new Intent().putExtra("username", phone).putExtra("pass", "other1"));
        type(wrong, R.id.name, "阿强");
        type(wrong, R.id.attribute_three, "测试");
        wrong.findViewById(R.id.ok).performClick();
        assertTrue(toastIs("用户名或密码错误"));
        assertNull(started(wrong));
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void aPhoneThatIsAlreadyACompanyManagerGetsNoCompanyCode() throws Exception {
        String person = Screens.newPhone();
        Client.registerPerson(person, "pers12");
        // Registers a company with this phone as its telephone. The name includes the phone, so
        // tests with different phones never pick the same company name.
        call("User/RegisterUserToCom", "comregInfo", "{\"name\":\"管理者公司" + person + "\",\"telephone\":\"" + person
                + "\",\"area\":1,\"orgnum\":\"A1\"}");
        Activity code = Screens.start(RegisterCompanyPassWordActivity.class, new Intent().putExtra("tele", person));
        code.findViewById(R.id.register_password_getMessge_tv).performClick();
        // A phone registered both as a person and for a company gets this refusal instead of a
        // code.
        assertTrue(toastIs("您的手机号个人和公司都注册过"));
    }

    @Test
    public void theCompanyFormChecksItsFieldsAndRefusesATakenName() throws Exception {
        String owner = Screens.newPhone();
        String name = "重名公司" + owner;
        // Registers the company name and its owner, so the form below reuses a name that is
        // already taken.
        call("User/RegisterComUser", "comregInfo", "{\"name\":\"" + name + "\",\"telephone\":\"" + owner + "\",\"area\":1}",
                "regInfo", "{\"username\":\"" + owner + "\",\"pass\":\"own123\",\"personaltype\":0}");

        // The new account's username and password are set in UserManager before the upload form
        // starts.
        UserManager.getUsserreginfo().username = Screens.newPhone();
        UserManager.getUsserreginfo().pass = "late12";
        Activity form = Screens.start(RegisterUpPicActivity.class, new Intent());
        // With nothing filled in, the missing scan is the first thing reported.
        form.findViewById(R.id.registerqq_type_finish_btn).performClick();
        assertEquals("请上传企业扫描件", toast());
        // Fills the form with the taken name and an organisation code that contains a space, which
        // fails the format check.
        AccountTest.companyForm(form, name, "12 34");
        form.findViewById(R.id.registerqq_type_finish_btn).performClick();
        assertEquals("企业组织机构代码格式不匹配", toast());
        type(form, R.id.registerqq_type_cmpCode_edt, "1234");
        // A code that passes the format check lets the request reach the server, which reports the
        // taken name and sends the user to login.
        assertTrue(click(form, R.id.registerqq_type_finish_btn) instanceof LoginActivity);
        assertEquals("该公司已经注册过，管理员可直接登录", toast());
    }

    @Test
    public void changingThePasswordChecksTheFieldsThenTheServersCodes() throws Exception {
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "right1");
        Screens.login(phone, "right1");
        Activity change = Screens.start(ChangepasswordActivity.class, new Intent());
        // Each row holds the old password, the new one, the confirmation and the toast it must
        // produce; the account's real password is right1.
        String[][] cases = {
                {"", "abcd", "abcd", "任何项不可为空，请完善"},
                {"right1", "abcd", "abce", "新密码与确认密码不匹配"},
                {"right1", "right1", "right1", "修改密码不能与旧密码一致"},
                {"wrong1", "abcd", "abcd", "旧密码不配，请检查"},
                {"right1", "abc", "abc", "密码长度不能小于4位"},
        };
        for (String[] c : cases) {
            type(change, R.id.reset_old_pass, c[0]);
            type(change, R.id.reset_new_pass, c[1]);
            type(change, R.id.reset_new_sure_pass, c[2]);
            change.findViewById(R.id.reset_success_pass).performClick();
            assertTrue(c[3], toastIs(c[3]));
        }
        call("User/UserLogin", "username", phone, "pass", "right1"); // a newer login elsewhere
        type(change, R.id.reset_old_pass, "right1");
        type(change, R.id.reset_new_pass, "abcd");
        type(change, R.id.reset_new_sure_pass, "abcd");
        // The screen's login is now older than the server's, so the same valid change is refused
        // and the screen stays open.
        change.findViewById(R.id.reset_success_pass).performClick();
        assertTrue(toastIs("当前未登录，请您登录后再修改密码"));
        assertFalse(change.isFinishing());
    }

    @Test
    public void resettingNeedsARightPhoneAndTheTextedCode() throws Exception {
        Activity find = Screens.start(FindPassWordActivity.class, new Intent());
        // A 7-digit number gets the wrong-number toast before any code is sent.
        type(find, R.id.findOne_phnoeNumber_edt, "1391234");
        find.findViewById(R.id.findOne_next_btn).performClick();
        assertEquals("输入的手机号码有误，请检查", toast());

        String phone = Screens.newPhone();
        Client.registerPerson(phone, "keep12");
        Activity two = Screens.start(FindPassWordTwoActivity.class, new Intent().putExtra("tele", phone));
        two.findViewById(R.id.findTwo_getMessge_tv).performClick();
        assertTrue(Screens.waitFor(() -> toast().startsWith("请输入编号为")));
        String code = AccountTest.smsCode(phone);
        // Types a code that is sure to differ from the texted one: 000000, or 111111 if 000000 was
        // the code.
        type(two, R.id.findTwo_inputCode_edt, code.equals("000000") ? "111111" : "000000");
        type(two, R.id.findTwo_passWord_edt, "lost12");
        two.findViewById(R.id.findTwo_finish_btn).performClick();
        assertEquals("验证码有误，请核对后重新输入", toast());

        // an unregistered phone is texted no code, so no code is right
        Activity nobody = Screens.start(FindPassWordTwoActivity.class, new Intent().putExtra("tele", Screens.newPhone()));
        nobody.findViewById(R.id.findTwo_getMessge_tv).performClick();
        Screens.settle();
        // The first phone's real code is tried on the second phone.
        type(nobody, R.id.findTwo_inputCode_edt, code);
        type(nobody, R.id.findTwo_passWord_edt, "lost12");
        nobody.findViewById(R.id.findTwo_finish_btn).performClick();
        assertEquals("验证码有误，请核对后重新输入", toast());
        // Logging in with the original password still reaches MainActivity, so neither failed
        // reset changed it.
        assertTrue(Screens.login(phone, "keep12") instanceof com.branelio.circle.activity.MainActivity);
    }

    @Test
    public void theProfileScreensCheckWhatIsTyped() throws Exception {
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "idcard");
        // the user manages a company whose area has no entry in the area list
        call("User/RegisterUserToCom", "comregInfo", "{\"name\":\"新区公司" + phone + "\",\"telephone\":\"" + phone
                + "\",\"area\":32,\"orgnum\":\"A1\"}");
        Screens.login(phone, "idcard");

        Activity set = Screens.start(PersonDetailsSetActivity.class, new Intent());
        // Finishing with empty tags is refused first.
        set.findViewById(R.id.person_set_finish).performClick();
        assertEquals("请补全标签信息", toast());
        type(set, R.id.attribute_one, "a");
        type(set, R.id.attribute_two, "b");
        type(set, R.id.attribute_three, "c");
        // A QQ number with a leading zero is refused; 10001 below is accepted.
        type(set, R.id.person_set_QQ, "0123");
        set.findViewById(R.id.person_set_finish).performClick();
        assertEquals("QQ号码格式不正确，请核实", toast());
        // tags of spaces are saved as bare separators, which the profile shows as not filled in
        for (int id : new int[] {R.id.attribute_one, R.id.attribute_two, R.id.attribute_three}) {
            type(set, id, " ");
        }
        type(set, R.id.person_set_QQ, "10001");
        set.findViewById(R.id.person_set_finish).performClick();
        assertTrue(toastIs("修改成功"));
        Activity detail = Screens.start(PersonDetailActivity.class, new Intent());
        // The profile loads after the screen opens, so the test waits for the QQ text before
        // reading the other fields.
        assertTrue(Screens.waitFor(() -> "10001".equals(AccountTest.text(detail, R.id.persondetail_QQ_tv))));
        assertEquals("未填写", AccountTest.text(detail, R.id.attribute));
        assertEquals("暂无相关信息", AccountTest.text(detail, R.id.persondetail_area_tv));

        Activity confirm = Screens.start(ConfirmIdentityActivity.class, new Intent());
        // Each row holds the confirm password, the real name, the ID number and the expected
        // toast. idcard is the account's password, so only the last row fails on the password.
        String[][] cases = {
                {"idcard", "王", "110101199001011234", "真实姓名不可少于两个字"},
                {"idcard", "王五", "1101011990", "身份证号格式有误"},
                {"idcard", "王五", "110101901301123", "身份证号格式有误"},
                {"nopass", "王五", "110101199001011234", "密码输入有误"},
        };
        for (String[] c : cases) {
            type(confirm, R.id.user_sure_pass, c[0]);
            type(confirm, R.id.user_true_name, c[1]);
            type(confirm, R.id.user_identity_number, c[2]);
            ControlMultipleClicks.lastClickTime = 0;
            confirm.findViewById(R.id.user_confirm_identity).performClick();
            assertTrue(c[3], toastIs(c[3]));
        }
        // None of the refusals closed the screen.
        assertFalse(confirm.isFinishing());

        // after a login elsewhere the profile can't load, and its loading dialog still closes
        call("User/UserLogin", "username", phone, "pass", "idcard");
        Activity stale = Screens.start(PersonDetailActivity.class, new Intent());
        assertTrue(Screens.waitFor(() -> "暂无相关信息".equals(AccountTest.text(stale, R.id.persondetail_QQ_tv))));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    @Test
    public void theLoggedOutDialogCanChangeThePassword() throws Exception {
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "stolen");
        Screens.login(phone, "stolen");
        // A second login to the same account makes the app's login stale, and poll then shows the
        // logged-out dialog.
        call("User/UserLogin", "username", phone, "pass", "stolen");
        poll();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button leads to the password reset screen, which is checked through the
        // next started activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FindPassWordActivity.class, AccountTest.component(next));
    }

    @Test
    public void twoNoticesOfAKindAtOnceEachOpenTheirOwnUser() throws Exception {
        String me = Screens.newPhone();
        String[] others = new String[6];
        String meToken = Client.registerPerson(me, "both12");
        // i = 0,1 pass (other, me, 0); i = 2,3 pass (me, other, 1); i = 4,5 pass (me, other, 2).
        for (int i = 0; i < others.length; i++) {
            others[i] = Screens.newPhone();
            String other = Client.registerPerson(others[i], "other" + i);
            // two ask me; two agree to my request and two refuse it
            AccountTest.befriend(i < 2 ? other : meToken, i < 2 ? meToken : other, i < 2 ? 0 : i < 4 ? 1 : 2);
        }
        Screens.login(me, "both12");
        poll();
        // Two polls run before counting, and all six notices must be shown afterwards.
        poll();
        List<Notification> shown = notifications();
        assertEquals(6, shown.size());
        Set<String> users = new HashSet<>();
        for (Notification n : shown) {
            Intent i = opens(n);
            // Each notice names its user by username or userid. Six distinct values mean no two
            // notices open the same user.
            users.add(i.hasExtra("username") ? i.getStringExtra("username") : i.getStringExtra("userid"));
        }
        assertEquals(6, users.size());
    }

    @Test
    public void aVisitorsPollAsksNothingAndShowsNothing() throws Exception {
        // No login happens first, so the app runs as a visitor.
        Screens.start(com.branelio.circle.activity.MainActivity.class, new Intent());
        poll();
        assertTrue(notifications().isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
