/*
 * Robolectric tests that drive the certification screens through their views while
 * `TestApp.server` is changed with `setCert`, which alters what later status calls return. Each
 * test first registers a fresh phone through `Flow.register`, so the server state it changes
 * belongs to that user alone. The helpers click views and then idle the main looper, build adapter
 * rows to read their text, and tap list items. Waiting is done with `Flow.await`. From the
 * assertions, status 1 shows 已认证, 2 shows 认证失败, 0 shows 审核中, and -1 or an unset item shows 未认证.
 */
package com.pelvelor.ttjt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelvelor.ttjt.activity.Login.RegisterActivity_;
import com.pelvelor.ttjt.activity.certification.BankCardActivity_;
import com.pelvelor.ttjt.activity.certification.BaseInfoActivity_;
import com.pelvelor.ttjt.activity.certification.NecessaryActivity_;
import com.pelvelor.ttjt.activity.certification.Phone2Activity_;
import com.pelvelor.ttjt.activity.certification.PhoneActivity_;
import com.pelvelor.ttjt.activity.loan.LoanActivity_;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.event.LoanEvent;
import com.pelvelor.ttjt.model.AuthenModel;
import com.pelvelor.ttjt.model.LoanModel;
import com.pelvelor.ttjt.utils.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pelvelor.ttjt.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    /**
     * The alert dialog that `pick` clicked last. It is static, so it keeps its value from one
     * `pick` call to the next and from one test to the next.
     */
    private static AlertDialog seen;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work that the click handler posted before the caller makes any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AdapterView<?> list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String row(Activity a, int list, int i, int id) {
        AdapterView<?> v = list(a, list);
        // Builds a fresh row view from the adapter with a null convert view instead of reading an
        // on-screen child, so it works even while the grid has laid out no children.
        return ((TextView) v.getAdapter().getView(i, null, v).findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int list, int i) {
        AdapterView<?> v = list(a, list);
        // The position is passed as both position and id, so the item listener receives `i` for
        // both.
        v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(Activity a) {
        // `peek` leaves the intent queued, unlike `getNextStartedActivity`. The result is null
        // when nothing was started, which is what `assertNull(next(m))` relies on.
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void loaded() throws InterruptedException {
        // The fixed pause gives requests already sent time to answer. Then it waits until the
        // latest dialog is absent or hidden.
        Thread.sleep(300);
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void pick(Activity a, int area, int... pos) {
        click(a, area);
        for (int p : pos) {
            // Each position waits for a different dialog from the one clicked last. A chained
            // picker opens its next dialog only after the previous choice, so `pick(a, zzss_area,
            // 2, 0, 1)` clicks three dialogs in turn.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != seen);
            seen = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(seen).clickOnItem(p);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // `setup()` takes the activity through create, start, resume and visible, so its first
        // loads are already under way.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Asks the server directly for the user's certification status. The one-slot array lets the
     * anonymous callback hand back the model. `Failure` does nothing, so a failing call ends in
     * `await`'s timeout.
     */
    private static AuthenModel status() {
        AuthenModel[] m = {null};
        new APIManager().cert_CertStatus(app(), new APIManager.APIManagerInterface.common_object() {
            public void Success(Context c, Object o) {
                m[0] = (AuthenModel) o;
            }

            public void Failure(Context c, JSONObject r) {
            }
        });
        await(() -> m[0] != null);
        return m[0];
    }

    /** Tab 认证: both grids with the user's status; unsubmitted items open their screen, passed ones reload the status. */
    @Test
    public void certTabShowsBothGridsAndOpensUnsubmittedItems() throws Exception {
        // Phone is passed and bank is failed, while baseinfo is left unset, so each grid row
        // starts in a different state.
        String phone = register("");
        TestApp.server.setCert(phone, "phone", 1);
        TestApp.server.setCert(phone, "bank", 2);
        MainActivity_ m = Flow.start(MainActivity_.class);
        click(m, R.id.tab_cert);
        // The grid fills once the list call answers, so the test waits for its three rows.
        await(() -> list(m, R.id.gv_bb).getCount() == 3);
        loaded(); // the status call that follows the lists answers before the server changes
        // Each row's name and status are joined, and the rows are separated by spaces.
        assertEquals("基本信息未认证 手机认证已认证 银行卡认证认证失败", row(m, R.id.gv_bb, 0, R.id.tv_name)
                + row(m, R.id.gv_bb, 0, R.id.tv_status) + " " + row(m, R.id.gv_bb, 1, R.id.tv_name)
                + row(m, R.id.gv_bb, 1, R.id.tv_status) + " " + row(m, R.id.gv_bb, 2, R.id.tv_name)
                + row(m, R.id.gv_bb, 2, R.id.tv_status));
        assertEquals(1, list(m, R.id.gv_kx).getCount());
        assertEquals("芝麻信用", row(m, R.id.gv_kx, 0, R.id.tv_name));
        // An unsubmitted row opens its own screen.
        tap(m, R.id.gv_bb, 0);
        assertEquals(BaseInfoActivity_.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // A failed bank row opens the editable bank screen, which is marked by `isPerson` false.
        tap(m, R.id.gv_bb, 2);
        Intent bank = shadowOf(m).getNextStartedActivity();
        assertEquals(BankCardActivity_.class.getName(), bank.getComponent().getClassName());
        assertEquals(Boolean.FALSE, bank.getExtras().get("isPerson"));
        // The single optional item only shows a toast.
        tap(m, R.id.gv_kx, 0);
        assertEquals("该认证暂未开放", toast());
        TestApp.server.setCert(phone, "bank", 1);
        // Tapping a passed row starts nothing and reloads the status. The bank row therefore picks
        // up the change made just before it.
        tap(m, R.id.gv_bb, 1);
        assertEquals("已认证", toast());
        assertNull(next(m));
        await(() -> row(m, R.id.gv_bb, 2, R.id.tv_status).equals("已认证"));
        TestApp.server.setCert(phone, "phone", -1);
        // Walks up from the grid to the `TwinklingRefreshLayout` that wraps it, so the test can
        // pull to refresh.
        View r = m.findViewById(R.id.gv_bb);
        while (!(r instanceof TwinklingRefreshLayout))
            r = (View) r.getParent();
        ((TwinklingRefreshLayout) r).startRefresh();
        // After the pull, phone (-1) shows as unsubmitted again and opens its screen.
        await(() -> list(m, R.id.gv_bb).getAdapter().getCount() == 3 && row(m, R.id.gv_bb, 1, R.id.tv_status).equals("未认证"));
        tap(m, R.id.gv_bb, 1);
        assertEquals(PhoneActivity_.class.getName(), next(m));
        loaded();
        Flow.online(false);
        for (int n = 0; n < 2; n++) { // a failed pull ends, so the next pull asks again
            ShadowToast.reset();
            ((TwinklingRefreshLayout) r).startRefresh();
            await(() -> toast() != null);
            loaded();
        }
        // After the failed pulls, the grid holds no child views.
        assertEquals(0, ((android.view.ViewGroup) m.findViewById(R.id.gv_bb)).getChildCount());
    }

    /** 必备认证: next refuses while one is missing or failed, opens the loan screen once all are submitted, closes on apply. */
    @Test
    public void necessaryGatesTheLoanScreenAndClosesOnApply() throws Exception {
        // Base info is passed and phone is under review, while bank is unset, so next must refuse.
        String phone = register("");
        TestApp.server.setCert(phone, "baseinfo", 1);
        TestApp.server.setCert(phone, "phone", 0);
        LoanModel loan = new LoanModel();
        loan.setTerm(14);
        // The loan model travels as an intent extra. Its term of 14 is checked again on the loan
        // screen's intent.
        NecessaryActivity_ a = start(NecessaryActivity_.class, NecessaryActivity_.intent(app()).loanModel(loan).get());
        int rows = R.id.rootScrollView, st = R.id.certification;
        await(() -> list(a, rows).getCount() == 3);
        // The three rows show passed, under review, and the link text for the unset bank item.
        assertEquals("认证成功审核中去认证 >", row(a, rows, 0, st) + row(a, rows, 1, st) + row(a, rows, 2, st));
        // Next is clicked again and again until the refusal toast appears, because the answer
        // depends on a status call that may not have returned yet.
        await(() -> {
            click(a, R.id.btn_next);
            return "请先完成必备认证".equals(toast());
        });
        loaded(); // the status calls that the taps on next started answer before the server changes
        TestApp.server.setCert(phone, "bank", 2);
        // Tapping a row reloads the statuses, which brings in the failed bank.
        tap(a, rows, 1);
        await(() -> row(a, rows, 2, st).equals("认证失败"));
        ShadowToast.reset();
        click(a, R.id.btn_next);
        assertEquals("请先完成必备认证", toast());
        // A failed item still blocks next, and no screen is started.
        assertNull(next(a));
        TestApp.server.setCert(phone, "bank", 0);
        // With bank under review (0), every item is submitted and next lets the user through.
        tap(a, rows, 0);
        await(() -> row(a, rows, 2, st).equals("审核中"));
        click(a, R.id.btn_next);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LoanActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals(14, ((LoanModel) i.getSerializableExtra("loanModel")).getTerm());
        // The screen listens for the applyed event on EventBus and closes itself.
        EventBus.getDefault().post(new LoanEvent.applyed());
        assertTrue(a.isFinishing());
    }

    /** A failed list load (no API host) shows the blank view; tapping it retries. */
    @Test
    public void necessaryBlankViewRetriesAFailedLoad() {
        // The API host is fetched before it is taken away, so the list load runs with no host at
        // all.
        Flow.started();
        Flow.online(false);
        NecessaryActivity_ a = Flow.start(NecessaryActivity_.class);
        View blank = a.findViewById(R.id.blankLayout);
        await(() -> blank.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，点击重试", text(a, R.id.tv_blank));
        // The host comes back before the retry tap, so the reload succeeds and the blank view
        // hides.
        Flow.online(true);
        click(a, R.id.blankLayout);
        await(() -> blank.getVisibility() == View.GONE);
        assertEquals(3, list(a, R.id.rootScrollView).getCount());
    }

    /** Base info: pickers and fields; an incomplete form fails, the reopened screen keeps it, the completed one passes. */
    @Test
    public void baseInfoPassesOnceComplete() throws Exception {
        register("");
        // The main screen stays open so that its grid can show the status changes caused by the
        // base-info submits.
        MainActivity_ m = Flow.start(MainActivity_.class);
        await(() -> list(m, R.id.gv_bb).getCount() == 3);
        BaseInfoActivity_ a = Flow.start(BaseInfoActivity_.class);
        // 未婚 shows once the saved profile has loaded, and only then are the pickers used.
        await(() -> text(a, R.id.tv_marry).equals("未婚"));
        loaded();
        pick(a, R.id.xueli_area, 3);
        pick(a, R.id.marry_area, 0);
        pick(a, R.id.zy_area, 0);
        // Province, city and district dialogs, with one position each.
        pick(a, R.id.zzss_area, 2, 0, 1);
        pick(a, R.id.dwss_area, 0, 0, 1);
        assertEquals("本科已婚企业职员广东省广州市天河区北京市北京市朝阳区", text(a, R.id.tv_xl) + text(a, R.id.tv_marry)
                + text(a, R.id.tv_zy) + text(a, R.id.tv_zzss) + text(a, R.id.tv_dwss));
        type(a, R.id.edt_jtzz, "天河路1号");
        type(a, R.id.edt_jzsc, "3年");
        type(a, R.id.edt_dwmc, "某公司");
        type(a, R.id.edt_dwdz, "长安街1号");
        // The unit phone is left empty, and the server marks the submission failed. The screen
        // still finishes and shows the failure toast.
        click(a, R.id.submitBtn);
        await(a::isFinishing);
        assertEquals("资料不完整，基本信息认证失败", toast());
        await(() -> row(m, R.id.gv_bb, 0, R.id.tv_status).equals("认证失败"));
        // The reopened screen loads back what was submitted before, including the picks and the
        // typed fields.
        BaseInfoActivity_ b = Flow.start(BaseInfoActivity_.class);
        await(() -> text(b, R.id.tv_dwss).equals("北京市北京市朝阳区"));
        assertEquals("天河路1号已婚", text(b, R.id.edt_jtzz) + text(b, R.id.tv_marry));
        // Filling the one missing field makes the next submit pass.
        type(b, R.id.edt_dwmobile, "010-12345678");
        click(b, R.id.submitBtn);
        await(b::isFinishing);
        assertEquals("基本信息认证成功", toast());
        await(() -> row(m, R.id.gv_bb, 0, R.id.tv_status).equals("已认证"));
    }

    /** Bank card: picks, card number check, web page for the holder's confirmation, then a read-only view. */
    @Test
    public void bankCardGoesToReviewAndShowsReadOnly() throws Exception {
        String phone = register(""), card = "6222020200001234567";
        // `isPerson` false opens the form in edit mode. It fills `edt_phone` with the registered
        // number.
        BankCardActivity_ a = start(BankCardActivity_.class, BankCardActivity_.intent(app()).isPerson(false).get());
        await(() -> text(a, R.id.edt_phone).equals(phone));
        loaded();
        pick(a, R.id.khh_area, 0);
        pick(a, R.id.khss_area, 0, 0, 0);
        type(a, R.id.edt_khhmc, "北京分行");
        // Submitting without a card number is refused with a toast, and the screen stays open.
        click(a, R.id.submitBtn);
        assertEquals("请输入本人名下借记卡", toast());
        type(a, R.id.edt_card, card);
        click(a, R.id.submitBtn);
        // A valid submit closes the form and opens a web page for the bank policy page with the
        // user's id. It leaves the bank status under review (0).
        await(a::isFinishing);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("page/Bank?uid="));
        assertEquals(WebActivity.PagePolicyCode.Bank, web.getSerializableExtra("pagePolicyCode"));
        assertEquals(0, status().getBank());
        // `isPerson` true shows the saved card read-only, with its fields disabled and the submit
        // button gone.
        BankCardActivity_ v = start(BankCardActivity_.class, BankCardActivity_.intent(app()).isPerson(true).get());
        await(() -> text(v, R.id.edt_card).equals(card));
        assertEquals("中国工商银行北京市北京市东城区北京分行", text(v, R.id.tv_khh) + text(v, R.id.tv_khss) + text(v, R.id.edt_khhmc));
        assertFalse(v.findViewById(R.id.edt_card).isEnabled() || v.findViewById(R.id.edt_khhmc).isEnabled());
        assertEquals(View.GONE, v.findViewById(R.id.submitBtn).getVisibility());
        // Clicking a picker area in read-only mode opens no new dialog, so the latest dialog stays
        // the same instance.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        click(v, R.id.khh_area);
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** 中国移动: service password → SMS step in Phone2Activity → phone passed. */
    @Test
    public void phonePasswordThenSmsStepCertifiesThePhone() throws Exception {
        String phone = register("");
        Flow.online(false); // opened offline: neither config nor profile loads
        PhoneActivity_ a = Flow.start(PhoneActivity_.class);
        loaded();
        Flow.online(true);
        type(a, R.id.edt_pwd, "123456");
        click(a, R.id.submitBtn); // no config token: answered 0, the config is fetched again
        await(() -> text(a, R.id.tv_Operator).equals("中国移动"));
        click(a, R.id.submitBtn);
        await(a::isFinishing);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Phone2Activity_.class.getName(), i.getComponent().getClassName());
        // A null `validateCode` means the next step asks only for an SMS code.
        assertEquals(phone, i.getStringExtra("mobile"));
        assertNull(i.getStringExtra("validateCode"));
        Phone2Activity_ b = start(Phone2Activity_.class, i);
        click(b, R.id.vv_smsCode);
        // The wait ends once the server has sent the code and the send button is disabled.
        await(() -> TestApp.server.lastSmsCode(phone) != null && !b.findViewById(R.id.vv_smsCode).isEnabled());
        type(b, R.id.edit_smsCode, TestApp.server.lastSmsCode(phone));
        click(b, R.id.submitBtn);
        await(b::isFinishing);
        // The SMS step returns `RESULT_OK`, and the phone status then reads passed (1).
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals(1, status().getPhone());
    }

    /** 中国联通: empty password refused; a wrong one (result 0) reloads the config, the third asks an image code; result 3 → image step. */
    @Test
    public void phoneResultBranchesUpToTheImageStep() throws Exception {
        Flow.started();
        // The prefix sets the operator. A 139 number shows 中国移动 and a 130 number shows 中国联通.
        // Registration is therefore done inline, because `Flow.register` always uses 139.
        String phone = "130" + newPhone().substring(3);
        // The token is cleared so that the wait below sees the token of this new user.
        PrefsUtil.setString(app(), "token", null);
        RegisterActivity_ r = Flow.start(RegisterActivity_.class);
        type(r, R.id.edit_phone, phone);
        click(r, R.id.sendCode);
        await(() -> TestApp.server.lastSmsCode(phone) != null);
        type(r, R.id.editCode, TestApp.server.lastSmsCode(phone));
        type(r, R.id.edt_pwd, PASSWORD);
        click(r, R.id.register);
        await(() -> PrefsUtil.getString(r, "token") != null);
        PhoneActivity_ a = Flow.start(PhoneActivity_.class);
        await(() -> text(a, R.id.tv_Operator).equals("中国联通"));
        // The web-password row is visible for this operator.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_web).getVisibility());
        click(a, R.id.submitBtn);
        assertEquals("服务密码不能为空", toast());
        type(a, R.id.edt_pwd, "12345");
        type(a, R.id.edt_webpwd, "web123");
        // Each wrong password gives its own toast. The toast is reset and the loading dialog
        // awaited each round, so the second round sees a fresh answer.
        for (int n = 0; n < 2; n++) {
            ShadowToast.reset();
            click(a, R.id.submitBtn);
            await(() -> "服务密码错误".equals(toast()));
            loaded();
        }
        // After two wrong tries the image-code row appears.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_imgcode).getVisibility());
        // Right password plus the server's image code gives result 3. The screen finishes and
        // passes on an image URL from the server as `validateCode`.
        type(a, R.id.edt_pwd, "123456");
        type(a, R.id.edit_imgCode, TestApp.server.lastImgCode(phone));
        click(a, R.id.submitBtn);
        await(a::isFinishing);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue(i.getStringExtra("validateCode").startsWith(TestApp.server.baseUrl() + "img/"));
        Phone2Activity_ b = start(Phone2Activity_.class, i);
        // In the image step the SMS row is hidden, and only the image code is asked for.
        assertEquals(View.GONE, b.findViewById(R.id.ll_smscode).getVisibility());
        type(b, R.id.edit_imgCode, TestApp.server.lastImgCode(phone));
        click(b, R.id.submitBtn);
        await(b::isFinishing);
        assertEquals(1, status().getPhone());
    }
}
