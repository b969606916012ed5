/*
 * Drives the personal-centre screens under Robolectric against the stub server that TestApp
 * starts, acting only through views and the intents they launch. The static helpers wrap the
 * common moves. They find a view under either an activity or a view, click and then drain the main
 * looper, read the next started intent, and start an activity from a prepared intent. Accounts
 * come from Flow's register and login. logout clears the stored token preference, so the screens
 * that follow see a logged-out app. Waits poll with await wherever a screen fills in only after a
 * server answer.
 */
package com.pelvelor.ttjt;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelor.ttjt.activity.Login.LoginActivity_;
import com.pelvelor.ttjt.activity.Login.RegisterActivity_;
import com.pelvelor.ttjt.activity.Login.ResetPasswordActivity_;
import com.pelvelor.ttjt.activity.person.CouponActivity_;
import com.pelvelor.ttjt.activity.person.FAQActivity_;
import com.pelvelor.ttjt.activity.person.HelpCentreActivity_;
import com.pelvelor.ttjt.activity.person.InviteFriendsActivity_;
import com.pelvelor.ttjt.activity.person.MessageActivity_;
import com.pelvelor.ttjt.activity.person.ServiceActivity_;
import com.pelvelor.ttjt.activity.person.SettingActivity_;
import com.pelvelor.ttjt.activity.person.SuggestActivity_;
import com.pelvelor.ttjt.activity.person.UserInfoActivity_;
import com.pelvelor.ttjt.fragment.person.PersonFragment;
import com.pelvelor.ttjt.model.CouponModel;
import com.pelvelor.ttjt.model.FAQModel;
import com.pelvelor.ttjt.model.UserModel;
import com.pelvelor.ttjt.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import static android.os.Looper.getMainLooper;
import static com.pelvelor.ttjt.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {
    /**
     * The service number the stub server returns from getBasicInfo; it is compared with the dialog
     * message, the call URI and the service screen.
     */
    private static final String TEL = "4008001234";

    /**
     * Keeps the first three and the last four characters of an 11-digit phone, as the stub server
     * does for nick names and invitees, e.g. 13800001111 gives 138****1111; input shorter than 7
     * characters throws.
     */
    private static String mask(String p) {
        return p.substring(0, 3) + "****" + p.substring(7);
    }

    /**
     * Lets helpers take either an activity or any view as the root; any other object fails with a
     * ClassCastException.
     */
    private static View find(Object r, int id) {
        return r instanceof Activity ? ((Activity) r).findViewById(id) : ((View) r).findViewById(id);
    }

    private static String text(Object root, int id) {
        // Throws a ClassCastException when the id is not a TextView and a NullPointerException
        // when the root has no such view.
        return ((TextView) find(root, id)).getText().toString();
    }

    private static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next one;
        // when none was started, the null intent makes this throw.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void click(Object root, int id) {
        find(root, id).performClick();
        // Idling the main looper runs what the click posted, so assertions right after a click see
        // its effects.
        shadowOf(getMainLooper()).idle();
    }

    private static void ok(AlertDialog d) {
        // Presses the dialog's positive button and then drains the main looper, as click does.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void clickItem(ListView lv, int i) {
        // The row view is built from the adapter so performItemClick gets a real child; i is
        // passed as both position and row id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    private static <T extends Activity> T start(Intent i, Class<T> type) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity has
        // its views laid out and has read the intent's extras.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static void logout() {
        // The tests log out by clearing the token preference rather than through the settings
        // screen; the stub server never drops a token, so only the app forgets it.
        PrefsUtil.setString(RuntimeEnvironment.getApplication(), "token", null);
    }

    /** The 我的 tab of the launcher, selected through its button. */
    private static PersonFragment tab() {
        // Starts the launcher, selects the tab through its button, and then looks for the
        // PersonFragment among the attached fragments; if it is not found, an AssertionError is
        // thrown.
        MainActivity_ m = Flow.start(MainActivity_.class);
        click(m, R.id.tab_person);
        for (Fragment f : m.getSupportFragmentManager().getFragments())
            if (f instanceof PersonFragment)
                return (PersonFragment) f;
        throw new AssertionError("no person tab");
    }

    /** {inviter, invitee}; the inviter is logged in (register waits for a token, so log out first). */
    private static String[] invited() {
        // An empty invite code gives a plain account; the second registration passes the inviter's
        // phone, which the stub server accepts as the invite code and rewards with a coupon to the
        // inviter.
        String inviter = register("");
        logout();
        String invitee = register(inviter);
        logout();
        // Logging back in as the inviter leaves the app on the account that owns the reward coupon
        // and the invitee list.
        login(inviter, PASSWORD);
        return new String[]{inviter, invitee};
    }

    @Test
    public void loggedOutPersonTabPromptsLoginAndSendsEntriesToLogin() {
        started();
        PersonFragment p = tab();
        View v = p.getView();
        assertEquals("请点击登录", text(v, R.id.login_text));
        // Each of these entries needs a user, so each click must start the login screen; next()
        // takes one intent per pass, so every check sees its own click.
        for (int id : new int[]{R.id.card_Rela, R.id.message_Rela, R.id.tv_loan}) {
            click(v, id);
            assertEquals(LoginActivity_.class.getName(), next(p.getActivity()));
        }
    }

    @Test
    public void loggedInPersonTabShowsUserAndKeepsOneStoredRowUpToDate() {
        String phone = register("");
        PersonFragment p = tab();
        // The masked phone appears only after the member info has loaded, so the test polls
        // instead of reading it at once.
        await(() -> mask(phone).equals(text(p.getView(), R.id.login_text)));
        String uid = PrefsUtil.getString(p.getContext(), "user_id");
        // The stored user row is looked up by the uid preference that the login saved.
        UserModel row = DataSupport.where("uid = ?", uid).findFirst(UserModel.class);
        assertEquals(phone, row.getMobile());
        // A stale company name is written so that the coming refresh can be seen to overwrite the
        // row from the server, whose new profile has no company name.
        row.setCompanyName("stale");
        row.save();
        ((TwinklingRefreshLayout) p.getView().findViewById(R.id.refreshLayout)).startRefresh();
        // Once the company name is null again, the refresh has stored the server's answer.
        await(() -> DataSupport.where("uid = ? and CompanyName is null", uid).findFirst(UserModel.class) != null);
        // The same id proves the refresh updated the existing row rather than inserting a second
        // one.
        assertEquals(row.getId(), DataSupport.where("uid = ?", uid).findFirst(UserModel.class).getId());
        // No row with any other id exists, so the table holds exactly one user.
        assertNull(DataSupport.where("id <> ?", "" + row.getId()).findFirst(UserModel.class));
    }

    @Test
    public void serviceEntryConfirmsThenCallsTheServerTel() {
        started();
        // The permission is granted before the click, so the ACTION_CALL checked below is reached
        // with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PersonFragment p = tab();
        click(p.getView(), R.id.word_Rela);
        // The dialog shows only after the number is fetched, so the test waits until the latest
        // dialog's message equals it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && TEL.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ok(ShadowAlertDialog.getLatestAlertDialog());
        // After the confirm, the next started intent is the call request, with a tel: URI built
        // from the fetched number.
        Intent call = shadowOf(p.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + TEL, call.getDataString());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        String phone = register("");
        // The reset flow starts from the login screen, so the freshly registered account is logged
        // out first.
        logout();
        LoginActivity_ l = Flow.start(LoginActivity_.class);
        type(l, R.id.edit_phone, phone);
        click(l, R.id.tv_forget);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "重置密码".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // The code field is the first child of the dialog's custom view; it gets the last SMS code
        // the stub server stored for this phone.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0)).setText(TestApp.server.lastSmsCode(phone));
        ok(d);
        // The login screen hands the phone and the code to the reset screen as the Phone and Code
        // extras, and the test starts that screen from this same intent.
        Intent i = shadowOf(l).getNextStartedActivity();
        assertEquals(phone, i.getStringExtra("Phone"));
        assertEquals(TestApp.server.lastSmsCode(phone), i.getStringExtra("Code"));
        ResetPasswordActivity_ r = start(i, ResetPasswordActivity_.class);
        type(r, R.id.edt_pwd, "new789");
        type(r, R.id.edt_repwd, "new789");
        click(r, R.id.resetButton);
        // The reset screen finishes once the server accepts the new password; logging in with the
        // new password then proves the change.
        await(r::isFinishing);
        login(phone, "new789");
    }

    @Test
    public void formsRefuseAMissingOrMismatchedField() {
        RegisterActivity_ g = Flow.start(RegisterActivity_.class);
        type(g, R.id.edit_phone, newPhone());
        type(g, R.id.edt_pwd, PASSWORD);
        click(g, R.id.register);
        // This toast differs from the server's wrong-code answer, so the missing code is caught by
        // the form itself.
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
        ResetPasswordActivity_ r = Flow.start(ResetPasswordActivity_.class);
        type(r, R.id.edt_pwd, PASSWORD);
        // The repeat differs by one character to reach the mismatch check.
        type(r, R.id.edt_repwd, PASSWORD + "x");
        click(r, R.id.resetButton);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        LoginActivity_ l = Flow.start(LoginActivity_.class);
        type(l, R.id.edit_phone, newPhone());
        // A phone with no password is stopped with a prompt for the password.
        click(l, R.id.login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqOpensAnswersAndHelpCentreRoutesItsEntries() {
        started();
        FAQActivity_ f = Flow.start(FAQActivity_.class);
        ListView lv = (ListView) f.findViewById(R.id.listView);
        // The stub server serves three FAQ entries, so a count of three means the list has loaded.
        await(() -> lv.getAdapter().getCount() == 3);
        // Row 1 is the second entry; its title and contents reach the web screen as the title and
        // contentData extras.
        clickItem(lv, 1);
        Intent web = shadowOf(f).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("多久可以审核完成？", web.getStringExtra("title"));
        assertEquals(((FAQModel) lv.getAdapter().getItem(1)).getContents(), web.getStringExtra("contentData"));
        assertTrue(web.getStringExtra("contentData").startsWith("提交申请后"));
        HelpCentreActivity_ h = Flow.start(HelpCentreActivity_.class);
        click(h, R.id.FAQ_Rela);
        assertEquals(FAQActivity_.class.getName(), next(h));
        click(h, R.id.kf_Rela);
        assertEquals(ServiceActivity_.class.getName(), next(h));
        // Feedback needs a user. While logged out it routes to login, and after register() the
        // same entry opens the suggestion screen.
        click(h, R.id.word_Rela);
        assertEquals(LoginActivity_.class.getName(), next(h));
        register("");
        click(h, R.id.word_Rela);
        assertEquals(SuggestActivity_.class.getName(), next(h));
        // With the network off, every pull fails with a toast; the toast is reset before each
        // pull, so each wait sees its own pull's toast.
        Flow.online(false);
        for (int n = 0; n < 2; n++) { // a failed pull ends, so the next pull asks again
            ShadowToast.reset();
            ((TwinklingRefreshLayout) find(f, R.id.refresh)).startRefresh();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
        }
    }

    /**
     * Opens the coupon list for a loan of money, waits for the single invite coupon and taps it;
     * whether the screen then finishes shows if the coupon was taken.
     */
    private static CouponActivity_ coupons(float money) {
        // The generated intent builder passes the loan amount as an extra, which the screen checks
        // against the coupon's minimum.
        CouponActivity_ a = start(CouponActivity_.intent(RuntimeEnvironment.getApplication()).money(money).get(), CouponActivity_.class);
        ListView lv = (ListView) a.findViewById(R.id.coupon_LV);
        await(() -> lv.getAdapter().getCount() == 1);
        clickItem(lv, 0);
        return a;
    }

    @Test
    public void inviteCouponIsPickedOnlyForALoanThatReachesItsMinimum() {
        invited();
        ShadowToast.reset();
        // With an amount of 0 the tap neither finishes the screen nor shows a toast, so zero is
        // handled apart from a too-small loan.
        assertFalse(coupons(0f).isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // 400 is below the 500 minimum of the invite coupon, so the tap is refused with a toast.
        assertFalse(coupons(400f).isFinishing());
        assertEquals("该借款金额不足以使用该优惠券!", ShadowToast.getTextOfLatestToast());
        // 600 reaches the minimum, so the screen returns RESULT_OK carrying the chosen
        // CouponModel, with 20 off and a 500 minimum.
        CouponActivity_ a = coupons(600f);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        CouponModel c = (CouponModel) shadowOf(a).getResultIntent().getSerializableExtra("CouponModel");
        assertEquals(20f, c.getMoney(), 0);
        assertEquals(500f, c.getFullmoney(), 0);
        // Offline, the load fails and the blank layout shows; back online, tapping that layout
        // loads the list again.
        Flow.online(false);
        CouponActivity_ b = Flow.start(CouponActivity_.class);
        await(() -> find(b, R.id.blankLayout).getVisibility() == View.VISIBLE);
        Flow.online(true);
        click(b, R.id.blankLayout);
        await(() -> ((ListView) find(b, R.id.coupon_LV)).getAdapter().getCount() == 1);
    }

    @Test
    public void inviteFriendsShowsRewardInviteeAndSharesTheLink() {
        // u[0] is the logged-in inviter and u[1] the single invitee.
        String[] u = invited();
        InviteFriendsActivity_ a = Flow.start(InviteFriendsActivity_.class);
        ListView lv = (ListView) a.findViewById(R.id.invite_LV);
        // The tip holds the reward of 20 from the share call, and the list holds the one invitee.
        await(() -> text(a, R.id.tv_successTip).contains("20") && lv.getAdapter().getCount() == 1);
        assertEquals(mask(u[1]), text(lv.getAdapter().getView(0, null, lv), R.id.tv_inviteName));
        click(a, R.id.weixin);
        // The share button starts a chooser that wraps a send intent; its text carries the invite
        // link the stub server builds from the inviter's phone.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(TestApp.server.baseUrl() + "page/Invite?code=" + u[0]));
        for (int n = 0; n < 20; n++) // a second page of invitees
            register(u[0]);
        // The inviter logs in again so that the reopened list belongs to the inviter.
        login(u[0], PASSWORD);
        InviteFriendsActivity_ b = Flow.start(InviteFriendsActivity_.class);
        ListView bl = (ListView) b.findViewById(R.id.invite_LV);
        // 21 invitees exist but only 20 show, so the first page holds 20.
        await(() -> bl.getAdapter().getCount() == 20);
        Flow.online(false);
        // An offline load-more fails with a toast and adds nothing to the list.
        ShadowToast.reset();
        ((TwinklingRefreshLayout) find(b, R.id.refresh)).startLoadMore();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        Flow.online(true);
        ((TwinklingRefreshLayout) find(b, R.id.refresh)).startLoadMore(); // asks the failed page again
        // 21 means the second page's one invitee was appended once and not repeated.
        await(() -> bl.getAdapter().getCount() == 21);
    }

    @Test
    public void logOutClearsTokenAndPersonTabShowsLoggedOut() {
        String phone = register("");
        PersonFragment p = tab();
        await(() -> mask(phone).equals(text(p.getView(), R.id.login_text)));
        SettingActivity_ s = Flow.start(SettingActivity_.class);
        // Logging out clears the token preference and finishes the settings screen.
        click(s, R.id.tv_logout);
        assertNull(PrefsUtil.getString(s, "token"));
        assertTrue(s.isFinishing());
        // The tab opened before the logout already shows the logged-out prompt without being
        // reopened.
        assertEquals("请点击登录", text(p.getView(), R.id.login_text));
    }

    @Test
    public void feedbackUserInfoServiceAndMessagesScreens() {
        String phone = register("");
        SuggestActivity_ s = Flow.start(SuggestActivity_.class);
        // An empty feedback is refused with a toast; with text, the screen closes once the server
        // accepts it.
        click(s, R.id.submitBtn);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(s, R.id.edt_content, "很好用");
        click(s, R.id.submitBtn);
        await(s::isFinishing);
        UserInfoActivity_ u = Flow.start(UserInfoActivity_.class);
        // The user info screen shows the full phone, unlike the masked one on the tab.
        await(() -> phone.equals(text(u, R.id.tv_phone)));
        ServiceActivity_ k = Flow.start(ServiceActivity_.class);
        await(() -> TEL.equals(text(k, R.id.tv_tel)));
        MessageActivity_ m = Flow.start(MessageActivity_.class);
        ListView lv = (ListView) m.findViewById(R.id.listView);
        // A new account has one message, the welcome that the stub server writes on registration.
        await(() -> lv.getAdapter().getCount() == 1);
        assertEquals("欢迎注册", ((FAQModel) lv.getAdapter().getItem(0)).getTitle());
    }
}
