/*
 * Robolectric tests that drive the app's company screens against the backend reached through
 * Client, with data seeded by direct server calls and by the static helpers imported from
 * ContactsTest. The first test has a manager open the company QR code, feeds that bitmap to the
 * scanner as a camera frame and follows the scan result through the join screen. The second checks
 * that bad scan results, unknown companies and bad tokens are turned away. The third has a manager
 * agree to, refuse and remove applicants, then checks the server's answers and the new member's
 * own screens. Each login replaces the token that UserManager holds, so tokens are read right
 * after the login they belong to.
 */
package com.branelio.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branelio.Zxing.CaptureActivity;
import com.branelio.circle.activity.AddCompanyActivity;
import com.branelio.circle.activity.CompanyApplicantListActivity;
import com.branelio.circle.activity.CompanyApplyDetailsActivity;
import com.branelio.circle.activity.Get2DcodingActivity;
import com.branelio.circle.activity.JoinCompanyActivity;
import com.branelio.circle.activity.PersonDetailActivity;
import com.zenriRo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.Client;

import static com.branelio.circle.ContactsTest.click;
import static com.branelio.circle.ContactsTest.company;
import static com.branelio.circle.ContactsTest.contactsTab;
import static com.branelio.circle.ContactsTest.person;
import static com.branelio.circle.ContactsTest.personCenter;
import static com.branelio.circle.ContactsTest.pullToRefresh;
import static com.branelio.circle.ContactsTest.row;
import static com.branelio.circle.ContactsTest.rows;
import static com.branelio.circle.ContactsTest.tap;
import static com.branelio.circle.ContactsTest.text;
import static com.branelio.circle.ContactsTest.userid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining a company by its QR code, and the manager's applicant lists, from the app's start. */
@RunWith(AppRunner.class)
public class CompanyTest {


    /**
     * Reads the numeric errorcode from a server reply. The value may come back as any Number type,
     * so it is unboxed through Number rather than cast to Integer.
     */
    static int code(Map<?, ?> reply) {
        return ((Number) reply.get("errorcode")).intValue();
    }

    /** A preview frame (NV21: luminance first) showing the bitmap in its middle on white. */
    static byte[] frame(Bitmap code, int w, int h) {
        // NV21 holds w*h luminance bytes followed by w*h/2 chroma bytes, so for a 640x480 preview
        // the buffer is 460800 bytes. Only the luminance plane is drawn, and filling with 255
        // makes everything outside the code white.
        byte[] data = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(data, (byte) 255);
        // The code is drawn as a square 20 pixels smaller than the shorter side. At 640x480 that
        // gives side 460, left 90 and top 10.
        int side = Math.min(w, h) - 20;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Each frame pixel is mapped back to a bitmap pixel by scaling, so any bitmap size
                // fits the square. c & 0xFF is the blue channel of the ARGB colour, and it is
                // thresholded at 128 to pure black or white.
                int c = code.getPixel(x * code.getWidth() / side, y * code.getHeight() / side);
                // Row (top + y) starts at byte (top + y) * w in the luminance plane, which is why
                // the offset is a row times the width plus the column.
                data[(top + y) * w + left + x] = (byte) ((c & 0xFF) < 128 ? 0 : 255);
            }
        }
        return data;
    }

    // ---- 7. join a company

    @Test
    public void aPersonScansTheCompanyCodeAndAppliesToJoin() throws Exception {
        // company() registers the manager as "经理" plus the phone's digits from index 7, which is
        // the name the join screen is later expected to show.
        String bossPhone = Screens.newPhone();
        String companyid = company(bossPhone, "扫码公司");
        // the manager shows the company's code from the person center
        Activity center = personCenter(contactsTab(bossPhone));
        // The manager has a company, so this row opens the code screen directly. For the plain
        // person below, the same row shows a toast and opens the add-company screen instead.
        tap(center.findViewById(R.id.personcentre_qrcode_rl));
        Activity qr = Screens.next(center);
        assertTrue(qr instanceof Get2DcodingActivity);
        // The bitmap the screen displays is kept so that exactly that image can be shown to the
        // camera later.
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_erweima)).getDrawable()).getBitmap();

        String phone = Screens.newPhone();
        person(phone);
        Activity mine = personCenter(contactsTab(phone));
        tap(mine.findViewById(R.id.personcentre_qrcode_rl));
        assertEquals("您当前没有任何公司信息，请扫码添加", ShadowToast.getTextOfLatestToast());
        Activity add = Screens.next(mine);
        assertTrue(add instanceof AddCompanyActivity);
        tap(add.findViewById(R.id.add_company_get_erweima_next_btn));
        // The scan button starts the capture screen for a result. The same intent is started by
        // hand here and is later used to route the result back.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Screens.start(CaptureActivity.class, scan);

        // the host's camera: the preview surface appears, then frames arrive
        SurfaceView preview = capture.findViewById(R.id.mo_scanner_preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Surface creation is played to every registered callback by hand. The capture screen only
        // opens its camera and starts previewing once it sees this.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // The capture screen's private camera field is read by reflection so that preview frames
        // can be pushed through its shadow.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The first frame is all zero bytes and holds no code, so the screen must stay open. This
        // shows it finishes only once a frame decodes.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(capture.isFinishing());
        // The second frame carries the manager's code. The result extra equals the companyid, so
        // the code encodes that id.
        shadowOf(camera).invokePreviewCallback(frame(shown, size.width, size.height));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(companyid, shadowOf(capture).getResultIntent().getStringExtra("result"));

        // The capture's result code and intent are handed back to the add-company screen as the
        // answer to the request made with scan. That screen then closes and starts the join
        // screen.
        shadowOf(add).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertTrue(add.isFinishing());
        Activity join = Screens.next(add);
        assertTrue(join instanceof JoinCompanyActivity);
        TextView manager = join.findViewById(R.id.managername);
        // The manager's name arrives asynchronously from the server, so the test waits for the
        // full expected text instead of reading it at once.
        assertTrue(Screens.waitFor(() -> manager.getText().toString().equals("公司管理员：经理" + bossPhone.substring(7))));
        assertEquals("扫码公司", ((TextView) join.findViewById(R.id.companyname)).getText().toString());
        ((EditText) join.findViewById(R.id.remark)).setText("我是策划");
        join.findViewById(R.id.join).performClick();
        assertTrue(Screens.waitFor(join::isFinishing));
        assertEquals("申请成功，请等待管理员审核", ShadowToast.getTextOfLatestToast());

        // A second join screen is opened directly with the same companyid. Because the first
        // application is still pending, the server's refusal toast is expected and the screen
        // closes.
        Activity again = Screens.start(JoinCompanyActivity.class, new Intent().putExtra("companyid", companyid));
        again.findViewById(R.id.join).performClick();
        assertTrue(Screens.waitFor(again::isFinishing));
        assertEquals("您已经申请过了，请等待管理员审核", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Covers three rejections: a scan result that is not a company id, a well-formed id that
     * matches no company, and direct server calls with an unknown company (errorcode 1002) and an
     * invalid token (errorcode 2).
     */
    @Test
    public void aCodeOfNoCompanyOrNotAnIdIsTurnedAway() throws Exception {
        person(Screens.newPhone());
        String phone = Screens.newPhone();
        person(phone);
        contactsTab(phone);
        Activity add = Screens.start(AddCompanyActivity.class, new Intent());
        tap(add.findViewById(R.id.add_company_get_erweima_next_btn));
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        // The result is faked without running the scanner. A text that is not an id is rejected on
        // the add screen itself with a toast.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://example"));
        assertEquals("二维码不匹配，请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
        // A random UUID has the shape of an id but matches no company, so the join screen closes
        // with its error toast once the lookup returns.
        Activity join = Screens.start(JoinCompanyActivity.class, new Intent().putExtra("companyid", UUID.randomUUID().toString()));
        assertTrue(Screens.waitFor(join::isFinishing));
        assertEquals("扫描结果有误，请先进行公司管理员确认", ShadowToast.getTextOfLatestToast());
        // contactsTab logged in as the second person, so the current token belongs to that person.
        String token = UserManager.getToken().toString();
        assertEquals(1002, code(Client.call("User/UserJoinCompany", "token", token, "companyid", UUID.randomUUID().toString(), "remark", "x")));
        assertEquals(2, code(Client.call("User/UserJoinCompany", "token", "no", "companyid", UUID.randomUUID().toString(), "remark", "x")));
    }

    // ---- 8. manage applicants

    @Test
    public void theManagerAgreesRefusesAndRemovesAndTheMemberSeesTheCompany() throws Exception {
        // Three plain people each apply through the server with the remarks "申请0" to "申请2". The UI
        // assertions below expect the pending list to show them in that order.
        String bossPhone = Screens.newPhone();
        String companyid = company(bossPhone, "审批公司");
        String[] phones = {Screens.newPhone(), Screens.newPhone(), Screens.newPhone()};
        String[] tokens = new String[3];
        for (int i = 0; i < 3; i++) {
            tokens[i] = person(phones[i]);
            Client.call("User/UserJoinCompany", "token", tokens[i], "companyid", companyid, "remark", "申请" + i);
        }

        Activity center = personCenter(contactsTab(bossPhone));
        View manage = center.findViewById(R.id.personcentre_managecompany_rl);
        // The manage row only becomes visible after the center learns asynchronously that this
        // user manages a company, so the test waits before tapping it.
        assertTrue(Screens.waitFor(() -> manage.getVisibility() == View.VISIBLE));
        tap(manage);
        Activity list = Screens.next(center);
        assertTrue(list instanceof CompanyApplicantListActivity);
        ListView pending = list.findViewById(R.id.mycompany_apply_lv);
        // rows and row skip the list's header row, so position 0 is the first applicant.
        assertTrue(Screens.waitFor(() -> rows(pending) == 3));
        assertEquals("申请0", text(row(pending, 0), R.id.item_company_apply_remark));

        // agree from the row
        View first = row(pending, 0);
        TextView agree = first.findViewById(R.id.item_company_apply_agree);
        agree.performClick();
        // Agreeing from a row changes that row's button text in place instead of removing the row.
        // The re-read row at index 0 shows the same text.
        assertTrue(Screens.waitFor(() -> "已同意".equals(agree.getText().toString())));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已同意", text(row(pending, 0), R.id.item_company_apply_agree));

        // agree from the details screen
        click(pending, 1);
        Activity details = Screens.next(list);
        assertTrue(details instanceof CompanyApplyDetailsActivity);
        assertEquals("申请1", text(details.getWindow().getDecorView(), R.id.remark));
        details.findViewById(R.id.agree).performClick();
        assertTrue(Screens.waitFor(details::isFinishing));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // refuse the third
        click(pending, 2);
        Activity refuse = Screens.next(list);
        refuse.findViewById(R.id.refuse).performClick();
        // Refusing from the details screen is left to settle without a wait condition. The
        // pull-to-refresh after it reloads the pending list, which must now be empty because all
        // three were handled.
        Screens.settle();
        pullToRefresh(pending);
        assertTrue(Screens.waitFor(() -> rows(pending) == 0));

        ListView members = list.findViewById(R.id.companyapply_join_lv);
        // The members list is refreshed to load the two agreed applicants. The refused one does
        // not appear.
        pullToRefresh(members);
        assertTrue(Screens.waitFor(() -> rows(members) == 2));
        TextView remove = row(members, 1).findViewById(R.id.item_company_join_delete);
        remove.performClick();
        assertTrue(Screens.waitFor(() -> "已移除".equals(remove.getText().toString())));
        // A fresh view of the removed row shows the delete control as not clickable, so the
        // removal persists in the adapter's data and is not only in the tapped view.
        assertFalse(row(members, 1).findViewById(R.id.item_company_join_delete).isClickable());

        // the rules behind them
        String boss = UserManager.getToken().toString();
        // Changing the authority of an applicant who was already agreed gives errorcode 4. The
        // agreed user's company id is then confirmed as registered (errorcode 1).
        assertEquals(4, code(Client.call("User/UpdateAuthority", "token", boss, "userid", userid(tokens[0]), "sign", "true")));
        assertEquals(1, code(Client.call("User/IsRegisterCompanyId", "userid", userid(tokens[0]), "companyid", companyid)));
        // The refused applicant cannot be agreed later; the server answers -1.
        assertEquals(-1, code(Client.call("User/UpdateAuthority", "token", boss, "userid", userid(tokens[2]), "sign", "true")));
        // The removed member is expected to be the second applicant, so that applicant's stored
        // company id is checked.
        Map<?, ?> removed = (Map<?, ?>) Client.call("User/GetUserInfos", "token", tokens[1]).get("info");
        assertEquals("00000000-0000-0000-0000-000000000000", removed.get("companyid"));
        // Asking for the applicant list with a member's token instead of the manager's gives
        // errorcode 2 inside the opresponse part of the reply.
        assertEquals(2, code((Map<?, ?>) Client.call("User/GetAppliciationList", "token", tokens[0], "agree", "0", "start", "0").get("opresponse")));

        // the new member's profile shows the company, and the QR row now shows its code
        Activity memberCenter = personCenter(contactsTab(phones[0]));
        tap(memberCenter.findViewById(R.id.personcentre_persondetail_rl));
        Activity profile = Screens.next(memberCenter);
        assertTrue(profile instanceof PersonDetailActivity);
        TextView companyName = profile.findViewById(R.id.persondetail_companyName_tv);
        assertTrue(Screens.waitFor(() -> "审批公司".equals(companyName.getText().toString())));
        tap(memberCenter.findViewById(R.id.personcentre_qrcode_rl));
        // Unlike the earlier person without a company, this member's code row starts the code
        // screen directly, passing the company id as an extra.
        Intent qr = shadowOf(memberCenter).getNextStartedActivity();
        assertEquals(Get2DcodingActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(companyid, qr.getStringExtra("companyid"));
    }
}
