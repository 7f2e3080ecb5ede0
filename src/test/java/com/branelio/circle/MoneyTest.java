/*
 * Robolectric tests that drive the account, recharge, points and red-pocket screens, then check
 * the server's side through direct Client calls. Each test registers a fresh phone number, often
 * sets the pay password straight on the server, taps through activities, dialogs and popups, and
 * compares balances, points and pool sizes read back with the small helpers at the top. Several
 * pieces of static state are shared across tests: the click guard's last-click time, PayTask's
 * canned answer (restored in a finally block) and the token held by UserManager, which is re-read
 * after each UI login.
 */
package com.branelio.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.aLiPay.AliPayActivity;
import com.branelio.circle.activity.EditPayPassActivity;
import com.branelio.circle.activity.NewsDetailActivity;
import com.branelio.circle.activity.RedPocketActivity;
import com.branelio.circle.activity.RedPocketSharedActivity;
import com.branelio.circle.activity.PersonWeixinPay;
import com.branelio.circle.activity.PersonCenterAccountActivity;
import com.branelio.circle.activity.PersonCenterActivity;
import com.branelio.circle.activity.PersonCenterIntegralActivity;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.zenriRo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.UUID;

import backend.Client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts, pay passwords, recharges, points and red pockets. */
@RunWith(AppRunner.class)
public class MoneyTest {

    /**
     * Prefixes the action with the "Money/" path and passes the key/value arguments to Client.call
     * unchanged.
     */
    private static Map<?, ?> call(String action, String... kv) throws Exception {
        return Client.call("Money/" + action, kv);
    }

    private static int code(Map<?, ?> reply) {
        // Replies carry errorcode either inside a nested "response" map or at the top level. A
        // missing code fails on the Number cast or the intValue call instead of returning a
        // default.
        Object r = reply.get("response") instanceof Map ? ((Map<?, ?>) reply.get("response")).get("errorcode") : reply.get("errorcode");
        return ((Number) r).intValue();
    }

    private static Map<?, ?> account(String token) throws Exception {
        // UserAccount returns its account as the first element of the "info" list. An empty list
        // throws, so use this only where the call is expected to succeed.
        return (Map<?, ?>) ((java.util.List<?>) call("UserAccount", "token", token).get("info")).get(0);
    }

    private static String userid(String token) throws Exception {
        // String.valueOf turns a numeric userid into text, so it can be spliced into the operation
        // JSON.
        return String.valueOf(((Map<?, ?>) Client.call("User/GetUserInfos", "token", token).get("info")).get("userid"));
    }

    /** A paid recharge as the server sees it: a type-1 operation that Alipay's notice confirms. */
    static void recharge(String token, int fen) throws Exception {
        // One random UUID serves as both operationid and out_trade_no, so every recharge is a
        // separate operation.
        String op = UUID.randomUUID().toString();
        // Records an unpaid (status 0) type-1 operation for the user's own id. Amounts are in fen,
        // and account money is read back in the same unit: recharge(token, 1000) followed by a
        // 200-fen points purchase leaves 800.
        call("AddMoneyOperation", "opinfo", "{\"operationid\":\"" + op + "\",\"type\":1,\"touserid\":\"" + userid(token)
                + "\",\"amount\":" + fen + ",\"status\":0}");
        // Sends the payment notice with isSuccess "true" and an empty sign; the recharge only
        // counts if that notice returns code 0.
        assertEquals(0, code(call("UpdateAliPay", "operationid", op, "out_trade_no", op, "isSuccess", "true", "sign", "")));
    }

    /** Logs in and opens the person centre's row, as the left menu's head does. */
    private static Activity openFromPersonCenter(String phone, int row) throws Exception {
        // Logs in with "pass11", the password every test passes to registerPerson.
        Screens.login(phone, "pass11");
        Activity centre = Screens.start(PersonCenterActivity.class, new Intent());
        // The last-click time is a static field, so a value left by an earlier tap in the same
        // process would otherwise still be there. It is zeroed before this tap.
        ControlMultipleClicks.lastClickTime = 0;
        centre.findViewById(row).performClick();
        // Returns the activity that the centre started from the tapped row.
        return Screens.next(centre);
    }

    static void type(Dialog d, String digits) {
        // Index i holds the key for digit i, so slot 6 is the key whose id is pay_keyboard_sex.
        int[] keys = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two, R.id.pay_keyboard_three,
                R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex, R.id.pay_keyboard_seven,
                R.id.pay_keyboard_eight, R.id.pay_keyboard_nine};
        for (char c : digits.toCharArray()) {
            // c - '0' maps '0'..'9' to 0..9, so "112233" taps one, one, two, two, three, three. A
            // non-digit character falls outside the array and throws.
            d.findViewById(keys[c - '0']).performClick();
        }
    }

    @Test
    public void myAccountAsksForAPayPasswordFirstThenShowsTheBalanceAndChangesIt() throws Exception {
        String phone = Screens.newPhone();
        Client.registerPerson(phone, "pass11");
        // The user has no pay password yet, so the account screen opens with the set-password
        // dialog handled below.
        Activity account = openFromPersonCenter(phone, R.id.personcentre_myaccount_rl);
        assertTrue(account instanceof PersonCenterAccountActivity);

        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.pw)).setText("123456");
        ((EditText) ask.findViewById(R.id.confirm_pw)).setText("123456");
        ask.findViewById(R.id.ok).performClick();
        // Setting the password closes the account screen, which is why a new one is started
        // afterwards to read the balance.
        assertTrue(Screens.waitFor(account::isFinishing));
        assertEquals("设置成功，请牢记支付密码", ShadowToast.getTextOfLatestToast());

        account = Screens.start(PersonCenterAccountActivity.class, new Intent());
        // A new account starts with a zero balance, shown as ¥0.00.
        assertEquals("¥0.00", ((TextView) account.findViewById(R.id.money)).getText().toString());

        account.findViewById(R.id.edit_paypass).performClick();
        Activity edit = Screens.next(account);
        assertTrue(edit instanceof EditPayPassActivity);
        ((EditText) edit.findViewById(R.id.old_pass)).setText("123456");
        ((EditText) edit.findViewById(R.id.new_pass)).setText("654321");
        ((EditText) edit.findViewById(R.id.sure_new_pass)).setText("654321");
        edit.findViewById(R.id.ok).performClick();
        assertTrue(Screens.waitFor(edit::isFinishing));
        assertEquals("修改成功，请您牢记支付密码", ShadowToast.getTextOfLatestToast());
        // Reads the token that the UI login stored, since the one from registration is not kept
        // here.
        String token = String.valueOf(UserManager.getToken());
        // The server accepts the new password, proving the change reached it and not just the
        // screen.
        assertEquals(0, code(call("PayVerify", "token", token, "pass", "654321")));
    }

    /** The view of the screen that shows the text. */
    static android.view.View withText(android.view.View v, String text) {
        // Depth-first search that returns the first TextView in child order whose text matches
        // exactly. Button extends TextView, so a button can be found by its label.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means nothing under v has that text. Callers that tap the result directly fail with
        // a NullPointerException.
        return null;
    }

    private static Dialog rechargeDialog(Activity account, int choice) {
        // The recharge button opens a popup of payment methods, and the app-level shadow records
        // it as the latest popup.
        account.findViewById(R.id.persondetails_insert_money).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(choice).performClick();
        // Picking a method must close the popup before the amount dialog is returned.
        assertFalse(pop.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static Activity rechargeChoice(Activity account, int choice, String yuan) {
        Dialog ask = rechargeDialog(account, choice);
        ((EditText) ask.findViewById(R.id.price)).setText(yuan);
        ask.findViewById(R.id.ok).performClick();
        // Starting the payment screen can happen after the tap returns, so this polls the shadow's
        // queue before taking the next activity.
        Screens.waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        return Screens.next(account);
    }

    @Test
    public void aRechargeThroughAlipayOrWeChatStaysUnpaid() throws Exception {
        String phone = Screens.newPhone();
        String token = Client.registerPerson(phone, "pass11");
        // On first set, oldPassword is "0". With the password already set, the account screen
        // opens without the dialog the first test handles.
        call("SetPaymentPassword", "token", token, "oldPassword", "0", "newPassword", "123456");
        Activity account = openFromPersonCenter(phone, R.id.personcentre_myaccount_rl);

        Activity ali = rechargeChoice(account, R.id.ali_pay, "19.99");
        assertTrue(ali instanceof AliPayActivity);
        // Choosing Alipay also finishes the account screen.
        assertTrue(account.isFinishing());
        assertEquals("19.99元", ((TextView) ali.findViewById(R.id.price)).getText().toString());
        assertEquals("生成订单成功", ShadowToast.getTextOfLatestToast());
        android.view.View pay = withText(ali.getWindow().getDecorView(), "确认支付");
        // The first tap happens with no PayTask answer set, and the payment screen must stay open.
        pay.performClick();
        Screens.settle();
        assertFalse(ali.isFinishing());
        try {
            // The canned answer is static and shared, so the finally block clears it to keep later
            // tests unaffected.
            PayTask.setAnswer("resultStatus={9000};memo={};result={}");
            pay.performClick();
            assertTrue(Screens.waitFor(ali::isFinishing));
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            PayTask.setAnswer(null);
        }
        token = String.valueOf(UserManager.getToken());
        // Even after the client shows "支付成功", the balance stays 0. Only a server-side notice like
        // the one in recharge credits it.
        assertEquals(0.0, ((Number) account(token).get("money")).doubleValue(), 0);

        account = Screens.start(PersonCenterAccountActivity.class, new Intent());
        Dialog dot = rechargeDialog(account, R.id.weixin_pay);
        ((EditText) dot.findViewById(R.id.price)).setText(".");
        dot.findViewById(R.id.ok).performClick();
        assertEquals("您填写的金额格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(dot.isShowing());
        dot.dismiss();
        Activity wx = rechargeChoice(account, R.id.weixin_pay, "5");
        assertTrue(wx instanceof PersonWeixinPay);
        // An amount of "5" is shown as ¥5.00 on the WeChat screen.
        assertEquals("¥5.00", ((TextView) wx.findViewById(R.id.weixin_price)).getText().toString());
        wx.findViewById(R.id.pay).performClick();
        // The failure toast is polled instead of being read once.
        assertTrue(Screens.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0.0, ((Number) account(token).get("money")).doubleValue(), 0);
    }

    @Test
    public void pointsAreBoughtWithTheBalanceAtFivePerYuan() throws Exception {
        String phone = Screens.newPhone();
        String token = Client.registerPerson(phone, "pass11");
        call("SetPaymentPassword", "token", token, "oldPassword", "0", "newPassword", "112233");
        // Puts 1000 fen on the balance so the points purchase has something to spend.
        recharge(token, 1000);
        Activity points = openFromPersonCenter(phone, R.id.personcentre_myintegralcount_rl);
        assertTrue(points instanceof PersonCenterIntegralActivity);
        assertEquals("0 分", ((TextView) points.findViewById(R.id.money)).getText().toString());

        points.findViewById(R.id.persondetails_insert_money).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.price)).setText("10.5");
        ask.findViewById(R.id.ok).performClick();
        // Points must be a whole number, so "10.5" is refused with the dialog left open.
        assertEquals("您填写的积分额格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());
        ((EditText) ask.findViewById(R.id.price)).setText("10");
        ask.findViewById(R.id.ok).performClick();
        // Confirming opens a keypad dialog, where the pay password set at the start is entered.
        type(ShadowDialog.getLatestDialog(), "112233");
        assertTrue(Screens.waitFor(points::isFinishing));
        assertEquals("积分充值成功", ShadowToast.getTextOfLatestToast());

        token = String.valueOf(UserManager.getToken());
        // At five points per yuan, 10 points cost 2 yuan = 200 fen, so 1000 − 200 = 800.
        assertEquals(800.0, ((Number) account(token).get("money")).doubleValue(), 0);
        assertEquals(10, ((Number) account(token).get("integralcount")).intValue());
    }

    /** A news post with a red-pocket pool, as the publishing screen stores it; returns its id. */
    static String rewardedNews(String authorToken, String title, int fen, int size) throws Exception {
        // Stores a type-2 post with giftmoney fen in its pool split over remainSize pockets.
        Client.call("News/AddInfo", "token", authorToken, "info", "{\"title\":\"" + title + "\",\"text\":\"正文\",\"content\":\"正文\",\"type\":2,\"giftmoney\":"
                + fen + ",\"remainSize\":" + size + "}");
        // Finds the new post's id by title on the first page of the type-1 list, so titles are
        // made unique with a fresh phone number. If the title is not there, the helper throws an
        // AssertionError naming it.
        for (Object o : (java.util.List<?>) Client.call("News/GetInfos", "token", authorToken, "type", "1", "start", "0").get("infos")) {
            if (title.equals(((Map<?, ?>) o).get("title"))) {
                return String.valueOf(((Map<?, ?>) o).get("id"));
            }
        }
        throw new AssertionError(title);
    }

    static Map<?, ?> news(String id) throws Exception {
        // Reads a post's details with an empty token, which is enough for the pool fields checked
        // here.
        return Client.call("News/GetDetailsInfo", "token", "", "id", id);
    }

    private static Dialog dialogWith(int id) {
        // Waits until the latest dialog actually contains the wanted view, since a forward can
        // show more than one dialog in turn.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theFirstForwardOfARewardedPostGivesARedPocketFromItsPool() throws Exception {
        String author = Client.registerPerson(Screens.newPhone(), "pass11");
        // The pool holds 10000 fen split over 20 pockets.
        String id = rewardedNews(author, "转发有红包" + Screens.newPhone(), 10000, 20);
        String phone = Screens.newPhone();
        String token = Client.registerPerson(phone, "pass11");
        call("SetPaymentPassword", "token", token, "oldPassword", "0", "newPassword", "123456");
        Screens.login(phone, "pass11");
        token = String.valueOf(UserManager.getToken());

        Activity detail = Screens.start(NewsDetailActivity.class, new Intent().putExtra("id", id));
        detail.findViewById(R.id.newsdetail_zhuanfa_image).performClick();
        dialogWith(R.id.dialog_ok).findViewById(R.id.dialog_ok).performClick();
        // Forwarding confirms in one dialog, then offers the red pocket in a second one.
        dialogWith(R.id.red_pocket).findViewById(R.id.red_pocket).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Activity pocket = Screens.next(detail);
        assertTrue(pocket instanceof RedPocketActivity);
        String shown = ((TextView) pocket.findViewById(R.id.get_red_pocket)).getText().toString();
        // Drops the two-character "¥ " prefix (as in "¥ 50.0") and converts yuan to fen with
        // rounding, so "¥ 3.27" becomes 327.
        int fen = (int) Math.round(Double.parseDouble(shown.substring(2)) * 100);
        // A random pocket from a 20-way pool must be more than nothing and less than the whole
        // 10000.
        assertTrue(fen > 0 && fen < 10000);

        pocket.findViewById(R.id.intoAmount).performClick();
        assertTrue(Screens.waitFor(pocket::isFinishing));
        assertEquals("红包已经存入您的账户中", ShadowToast.getTextOfLatestToast());
        // The balance started at 0, so after collecting it equals the pocket's fen.
        assertEquals(fen, ((Number) account(token).get("money")).doubleValue(), 0);
        // The pool loses exactly what was paid out, and its pocket count drops from 20 to 19.
        assertEquals(10000 - fen, ((Number) news(id).get("giftmoney")).intValue());
        assertEquals(19, ((Number) news(id).get("remainSize")).intValue());

        detail.findViewById(R.id.newsdetail_zhuanfa_image).performClick();
        dialogWith(R.id.dialog_ok).findViewById(R.id.dialog_ok).performClick();
        // A second forward by the same user gives only a toast and no pocket.
        assertTrue(Screens.waitFor(() -> "转发成功，多次转发没有红包了哦~".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void eachShareButtonSendsThePostAndARewardedOneOpensItsRedPocket() throws Exception {
        String author = Client.registerPerson(Screens.newPhone(), "pass11");
        // A single pocket holding 5000 fen.
        String id = rewardedNews(author, "分享有红包" + Screens.newPhone(), 5000, 1);
        String phone = Screens.newPhone();
        String token = Client.registerPerson(phone, "pass11");
        call("SetPaymentPassword", "token", token, "oldPassword", "0", "newPassword", "123456");
        Screens.login(phone, "pass11");
        token = String.valueOf(UserManager.getToken());

        Activity detail = Screens.start(NewsDetailActivity.class, new Intent().putExtra("id", id));
        Intent pocketIntent = null;
        // Each share target is tried in turn, and only the intent from the last one is kept for
        // collecting.
        for (int button : new int[] {R.id.ll_weixin, R.id.ll_friend, R.id.ll_weibo, R.id.ll_zong, R.id.ll_QQ}) {
            detail.findViewById(R.id.newsdetail_share_image).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            pop.getContentView().findViewById(button).performClick();
            assertFalse(pop.isShowing());
            // getNextStartedActivity removes intents from the queue, so the chooser must be read
            // before the red-pocket intent that follows it.
            Intent chooser = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real ACTION_SEND intent, whose text must carry the post body.
            Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            pocketIntent = shadowOf(detail).getNextStartedActivity();
            assertEquals(RedPocketSharedActivity.class.getName(), pocketIntent.getComponent().getClassName());
            // The red-pocket screen gets the post id through the "share" extra.
            assertEquals(id, pocketIntent.getStringExtra("share"));
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("正文"));
        }

        // Taps collect before the post's details come back (the main looper has not run yet).
        ActivityController<RedPocketSharedActivity> early = Robolectric.buildActivity(RedPocketSharedActivity.class, pocketIntent).create();
        Activity pocket = early.get();
        pocket.findViewById(R.id.intoAmount).performClick();
        // Collecting before details arrive fails with a retry toast and leaves the screen open.
        assertEquals("获取红包信息失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(pocket.isFinishing());
        // Finishing the lifecycle lets the details load. 5000 fen then shows as "¥ 50.0" yuan.
        early.start().postCreate(null).resume().visible();
        TextView amount = pocket.findViewById(R.id.get_red_pocket);
        assertTrue(Screens.waitFor(() -> "¥ 50.0".equals(amount.getText().toString())));
        pocket.findViewById(R.id.intoAmount).performClick();
        assertTrue(Screens.waitFor(pocket::isFinishing));
        assertEquals("红包已经存入您的账户中", ShadowToast.getTextOfLatestToast());
        assertEquals(5000.0, ((Number) account(token).get("money")).doubleValue(), 0);
        // The single pocket has been taken, so remainSize reaches 0.
        assertEquals(0, ((Number) news(id).get("remainSize")).intValue());
    }

    @Test
    public void theSdkEntriesStartOrReceiveWhenThePlatformCallsThem() {
        // The Weibo entry stays open when started with an empty intent.
        Activity weibo = Screens.start(com.zenriRo.WBShareActivity.class, new Intent());
        assertFalse(weibo.isFinishing());
        Activity compose = Screens.start(com.branelio.circle.activity.WBShareActivity.class, new Intent());
        compose.findViewById(R.id.share_back_iv).performClick();
        assertTrue(compose.isFinishing());
        Activity wechat = Screens.start(com.zenriRo.wxapi.WXEntryActivity.class, new Intent());
        // The WeChat entry finishes at once when started with an empty intent.
        assertTrue(wechat.isFinishing());

        // The refresh action is limited to this app's package, so only its own manifest receivers
        // resolve.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        java.util.List<android.content.pm.ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(refresh, 0);
        // The first receiver resolved must be AppRegister.
        assertEquals(com.zaldeLix.AppRegister.class.getName(), receivers.get(0).activityInfo.name);
        RuntimeEnvironment.getApplication().sendBroadcast(refresh);
        // Settling runs the broadcast; the test fails only if the receiver throws.
        Screens.settle();
    }

    /**
     * Builds a completed (status 1) operation from and to the same user, under a fresh random id.
     */
    private static String op(int type, String from, double amount, String descriptions) {
        // The id starts right after the 16-character prefix {"operationid":" and a UUID is 36
        // characters, so it sits at [16, 52).
        return "{\"operationid\":\"" + UUID.randomUUID() + "\",\"type\":" + type + ",\"fromuserid\":\"" + from
                + "\",\"touserid\":\"" + from + "\",\"amount\":" + amount + ",\"status\":1,\"descriptions\":\"" + descriptions + "\"}";
    }

    @Test
    public void passwordsBalancesAndPoolsGuardTheMoney() throws Exception {
        String token = Client.registerPerson(Screens.newPhone(), "pass11");
        // PayVerify answers 1 before any pay password is set and 2 for an unknown token. A wrong
        // password after one is set gives -1.
        assertEquals(1, code(call("PayVerify", "token", token, "pass", "123456")));
        // Without a pay password, UserAccount returns -2 instead of account info.
        assertEquals(-2, code(call("UserAccount", "token", token)));
        assertEquals(0, code(call("SetPaymentPassword", "token", token, "oldPassword", "0", "newPassword", "123456")));
        assertEquals(-1, code(call("SetPaymentPassword", "token", token, "oldPassword", "000000", "newPassword", "654321")));
        assertEquals(-1, code(call("PayVerify", "token", token, "pass", "654321")));
        assertEquals(2, code(call("PayVerify", "token", UUID.randomUUID().toString(), "pass", "123456")));

        String me = userid(token);
        recharge(token, 500);
        // With 500 fen on the balance and no points, all three operations are rejected with -2000:
        // a 600 spend, a 1-unit points spend and a type-5 conversion of 6.
        assertEquals(-2000, code(call("AddMoneyOperation", "opinfo", op(3, me, 600, "余额发布"))));
        assertEquals(-2000, code(call("AddMoneyOperation", "opinfo", op(3, me, 1, "积分发布"))));
        assertEquals(-2000, code(call("AddMoneyOperation", "opinfo", op(5, me, 6, "充值--积分"))));
        String spend = op(3, me, 300, "余额发布");
        assertEquals(0, code(call("AddMoneyOperation", "opinfo", spend)));
        String id = spend.substring(16, 52);
        // Applying the same operation a second time returns -1, so the 300 is deducted once: 500 −
        // 300 = 200.
        assertEquals(0, code(call("UpdateUserAccount", "token", token, "type", "3", "operationid", id)));
        assertEquals(-1, code(call("UpdateUserAccount", "token", token, "type", "3", "operationid", id)));
        assertEquals(200.0, ((Number) account(token).get("money")).doubleValue(), 0);

        Map<?, ?> last = call("RandomGiftmoney", "remainMoney", "300", "remainSize", "1");
        // With one pocket left, the whole remaining 300 is returned.
        assertEquals(300, ((Number) last.get("giftmoney")).intValue());
        // An empty pool yields a nonzero error code.
        assertTrue(code(call("RandomGiftmoney", "remainMoney", "0", "remainSize", "0")) != 0);
        String post = rewardedNews(token, "一个红包" + Screens.newPhone(), 300, 1);
        String other = Client.registerPerson(Screens.newPhone(), "pass11");
        assertEquals(0, code(call("UpdateGiftMoney", "token", token, "id", post, "type", "1", "amount", "300.0")));
        // The author can update the pool of their own post (code 0), while another user gets code
        // 3.
        assertEquals(3, code(call("UpdateGiftMoney", "token", other, "id", post, "type", "1", "amount", "1.0")));
    }
}
