/*
 * Robolectric tests of the loan path: the home seek bars and the apply button, the loan screen,
 * the order list with cancel, repay, contract and detail, the repayment screen, and sending a GPS
 * fix. Activities built through `go` are kept in `live` and destroyed after each test. The tests
 * that register this instance on EventBus collect the applyed and paymennted events in `events`,
 * and `end` unregisters it. The server is moved on directly with `lend` and `reject`.
 */
package com.pelvelor.ttjt;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelvelor.ttjt.activity.Login.LoginActivity_;
import com.pelvelor.ttjt.activity.certification.NecessaryActivity_;
import com.pelvelor.ttjt.activity.loan.LoanActivity_;
import com.pelvelor.ttjt.activity.loan.RepaymentActivity_;
import com.pelvelor.ttjt.activity.person.CashOrderActivity_;
import com.pelvelor.ttjt.activity.person.CashOrderDetailActivity_;
import com.pelvelor.ttjt.activity.person.CouponActivity_;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.application.MyApp;
import com.pelvelor.ttjt.event.LoanEvent;
import com.pelvelor.ttjt.event.UserEvent;
import com.pelvelor.ttjt.fragment.certification.CertificationFragment_;
import com.pelvelor.ttjt.fragment.main.MainFragment_;
import com.pelvelor.ttjt.fragment.person.PersonFragment_;
import com.pelvelor.ttjt.model.BorrowModel;
import com.pelvelor.ttjt.model.LoanModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.pelvelor.ttjt.Flow.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of activities started through `go`, which `end` destroys.
     */
    private final List<ActivityController<?>> live = new ArrayList<>();
    /**
     * Events received by the two subscriber methods, in arrival order.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(LoanEvent.applyed e) {
        events.add(e);
    }

    @Subscribe
    public void on(LoanEvent.paymennted e) {
        events.add(e);
    }

    @After
    public void end() {
        // Destroying every activity keeps screens, their listeners and the main-activity state
        // from carrying over into the next test.
        for (ActivityController<?> c : live)
            c.destroy();
        EventBus.getDefault().unregister(this);
    }

    private <T extends android.app.Activity> T go(Class<T> c, Intent i) {
        ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
        live.add(ac);
        return ac.get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View v, int... ids) {
        List<String> l = new ArrayList<>();
        for (int id : ids)
            l.add(text(v, id));
        return l;
    }

    /**
     * Clearing first means the returned intent is the one this click started, or null if it
     * started nothing.
     */
    private Intent click(View v) {
        shadowOf(app).clearNextStartedActivities();
        v.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * 500 is the default amount. Once it shows, the home data has loaded.
     */
    private View home() {
        View v = go(MainActivity_.class, null).getWindow().getDecorView();
        await(() -> "500".equals(text(v, R.id.tv_jkje)));
        return v;
    }

    private static LoanModel model(int money, int term) {
        LoanModel m = new LoanModel();
        m.setMoney(money);
        m.setTerm(term);
        // `money * term` is an int product divided by a float. 1000 for 14 days gives a fee of
        // 14.0 and a repayment of 1014.0, and 500 for 7 days gives 3.5.
        m.setFee(money * term / 1000f);
        m.setBackMoney(money + m.getFee());
        return m;
    }

    private LoanActivity_ loanScreen() {
        return go(LoanActivity_.class, LoanActivity_.intent(app).loanModel(model(1000, 14)).get());
    }

    private void apply() {
        LoanActivity_ a = loanScreen();
        a.findViewById(R.id.btn_apply).performClick();
        // Apply closes the loan screen once the server answers.
        await(a::isFinishing);
    }

    private ListView orders() {
        ListView lv = (ListView) go(CashOrderActivity_.class, null).findViewById(R.id.listView);
        // Waits for at least one order row to load.
        await(() -> lv.getAdapter().getCount() > 0);
        return lv;
    }

    private static View row(ListView lv) {
        return lv.getAdapter().getView(0, null, lv);
    }

    private static BorrowModel loan(ListView lv) {
        return (BorrowModel) lv.getAdapter().getItem(0);
    }

    @Test // three tabs over the pager; the person tab loads the user only when first shown
    public void launcherTabsAndLazyPersonTab() throws Exception {
        String phone = Flow.register("");
        // Saved first, so the check at the end compares against the state before this main screen
        // existed.
        boolean before = MyApp.getMainActivityState();
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ m = c.get();
        View d = m.getWindow().getDecorView();
        assertTrue(MyApp.getMainActivityState());
        ViewPager vp = (ViewPager) m.findViewById(R.id.viewPager);
        FragmentPagerAdapter pa = (FragmentPagerAdapter) vp.getAdapter();
        assertEquals(asList("首页", "认证", "我的"), texts(d, R.id.tab_main, R.id.tab_cert, R.id.tab_person));
        assertEquals(asList(MainFragment_.class, CertificationFragment_.class, PersonFragment_.class),
                asList(pa.getItem(0).getClass(), pa.getItem(1).getClass(), pa.getItem(2).getClass()));
        await(() -> "500".equals(text(d, R.id.tv_jkje)));
        // Late answers are given time to land, to show that the person tab has not loaded the user
        // before it is shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请点击登录", text(d, R.id.login_text));
        m.findViewById(R.id.tab_person).performClick();
        assertEquals(2, vp.getCurrentItem());
        // The nickname masks the middle four digits. For example, 13901234568 becomes 139****4568.
        String nick = phone.substring(0, 3) + "****" + phone.substring(7);
        await(() -> nick.equals(text(d, R.id.login_text)));
        c.destroy();
        assertEquals(before, MyApp.getMainActivityState()); // false unless another test left a MainActivity_ alive
    }

    @Test // seek bars set amount, term, fee and repayment; apply needs login, then carries the loan
    public void homeSeekBarsAndApplyButton() {
        Flow.started();
        View h = home();
        // The defaults are 500 for 7 days, so the fee is 500×7/1000 = 3.50 and the repayment
        // 503.50.
        assertEquals(asList("7天", "3.50元", "503.50元"), texts(h, R.id.tv_num, R.id.tv_sxf, R.id.tv_hk));
        ((SeekBar) h.findViewById(R.id.seekBar_money)).setProgress(5);
        ((SeekBar) h.findViewById(R.id.seekBar_term)).setProgress(3);
        // Progress 5 and 3 select 1000 and 30 days, so the fee is 1000×30/1000 = 30.00.
        assertEquals(asList("1000", "30天", "30.00元", "1030.00元"), texts(h, R.id.tv_jkje, R.id.tv_num, R.id.tv_sxf, R.id.tv_hk));
        // Logged out, the button opens the login screen.
        assertEquals(LoginActivity_.class.getName(), click(h.findViewById(R.id.button_ljjk)).getComponent().getClassName());
        // Registering logs in, so the same button now opens the required-certification screen and
        // carries the chosen loan.
        Flow.register("");
        Intent i = click(h.findViewById(R.id.button_ljjk));
        assertEquals(NecessaryActivity_.class.getName(), i.getComponent().getClassName());
        LoanModel m = (LoanModel) i.getSerializableExtra("loanModel");
        assertEquals(asList(1000f, 30, 30f), asList(m.getMoney(), m.getTerm(), m.getFee()));
    }

    @Test // coupon row asks CouponActivity for a result; confirm posts applyed, finishes, home shows review
    public void applyPostsEventAndHomeShowsReview() {
        Flow.certifiedUser();
        // The test registers after the user is created, so `events` holds only what this test
        // causes.
        EventBus.getDefault().register(this);
        View h = home();
        LoanActivity_ a = loanScreen();
        a.findViewById(R.id.coupon_Rela).performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Class name and request code are joined into one string, and the request code must be
        // 100.
        assertEquals(CouponActivity_.class.getName() + 100, r.intent.getComponent().getClassName() + r.requestCode);
        a.findViewById(R.id.btn_apply).performClick();
        await(a::isFinishing);
        assertEquals(1, events.size());
        await(() -> "待审核".equals(text(h, R.id.tv_status)));
        assertEquals(View.VISIBLE, h.findViewById(R.id.refresh_status).getVisibility());
    }

    @Test // cancel after confirming; a lent loan's row repays, shows its contract and its 17-row detail
    public void cashOrdersCancelRepayContractDetail() {
        Flow.certifiedUser();
        apply();
        ListView lv = orders();
        assertEquals(asList("待审核", "取消"), texts(row(lv), R.id.tv_status, R.id.btn_action));
        row(lv).findViewById(R.id.btn_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        await(() -> loan(lv).getLoanStatus() == 4);
        assertEquals("已取消", text(row(lv), R.id.tv_status));
        apply();
        ((TwinklingRefreshLayout) lv.getParent()).startRefresh();
        await(() -> loan(lv).getLoanStatus() == 0);
        int id = loan(lv).getID();
        // `lend` must succeed, after which the row shows status 2. Only then do the repay,
        // contract and detail buttons start their screens.
        assertTrue(TestApp.server.lend(id));
        ((TwinklingRefreshLayout) lv.getParent()).startRefresh();
        await(() -> loan(lv).getLoanStatus() == 2);
        View row = row(lv);
        Intent pay = click(row.findViewById(R.id.btn_action));
        // The repay intent carries the loan's id as `loanid`.
        assertEquals(RepaymentActivity_.class.getName() + id, pay.getComponent().getClassName() + pay.getIntExtra("loanid", 0));
        Intent web = click(row.findViewById(R.id.btn_contract));
        assertEquals(asList(WebActivity_.class.getName(), id, WebActivity.PagePolicyCode.HT), asList(
                web.getComponent().getClassName(), web.getIntExtra("loanID", 0), web.getSerializableExtra("pagePolicyCode")));
        Intent detail = click(row.findViewById(R.id.btn_detail));
        assertEquals(CashOrderDetailActivity_.class.getName(), detail.getComponent().getClassName());
        ListView rows = (ListView) go(CashOrderDetailActivity_.class, detail).findViewById(R.id.listView);
        // The detail screen lists 17 rows for a lent loan.
        assertEquals(17, rows.getAdapter().getCount());
    }

    @Test // a failed load-more is asked again, so no page of orders is skipped
    public void cashOrdersLoadMoreAsksAFailedPageAgain() {
        Flow.certifiedUser();
        for (int n = 0; n < 11; n++) { // eleven rejected loans: two pages of ten
            int[] id = {0};
            // Loans are applied through the API, not the screen. The id is read from `data.ID` of
            // the answer, and `id[0]` stays 0 until it arrives.
            APIManager.getInstance().loan_Apply(app, model(1000, 14), 0, new APIManager.APIManagerInterface.baseBlock() {
                public void Success(Context c, JSONObject r, int res) {
                    id[0] = JSON.parseObject(r.optString("data")).getIntValue("ID");
                }

                public void Failure(Context c, JSONObject r, int res) {
                }
            });
            await(() -> id[0] != 0);
            TestApp.server.reject(id[0]);
        }
        ListView lv = orders();
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) lv.getParent();
        // With no host the load-more fails and shows a toast.
        Flow.online(false);
        ShadowToast.reset();
        refresh.startLoadMore();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        Flow.online(true);
        // The second load-more must ask for the same page again. Only then does the count reach
        // all 11 instead of skipping ten.
        refresh.startLoadMore();
        await(() -> lv.getAdapter().getCount() == 11);
    }

    @Test // shows what is due; repaying posts paymennted, finishes, and the order list shows 已完成
    public void repaymentRepaysLentLoan() {
        Flow.certifiedUser();
        apply();
        ListView lv = orders();
        int id = loan(lv).getID();
        TestApp.server.lend(id);
        // Registered after `apply()`, so its applyed event is not counted and only paymennted is.
        EventBus.getDefault().register(this);
        RepaymentActivity_ r = go(RepaymentActivity_.class, RepaymentActivity_.intent(app).loanid(id).get());
        // 1000 lent for 14 days is due as 1000 + 14 = 1014.00.
        await(() -> "1014.00元".equals(text(r.getWindow().getDecorView(), R.id.tv_backMoney)));
        r.findViewById(R.id.btn_repay).performClick();
        await(r::isFinishing);
        assertEquals(1, events.size());
        // Status 3 is shown as completed in the order list.
        await(() -> loan(lv).getLoanStatus() == 3);
        assertEquals("已完成", text(row(lv), R.id.tv_status));
    }

    @Test // after login a GPS fix is sent to the server through MemberLocation
    public void gpsFixAfterLoginReachesServer() throws Exception {
        String phone = Flow.register("");
        // Location permission and a login event let the app start its location client.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        EventBus.getDefault().post(new UserEvent.loginEvent());
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        try {
            // A fix is sent each round, up to 40 rounds, until the server holds a location for
            // this phone.
            for (int i = 0; i < 40 && TestApp.server.location(phone) == null; i++) {
                Location l = new Location(LocationManager.GPS_PROVIDER);
                l.setLatitude(31.23);
                l.setLongitude(121.47);
                l.setAccuracy(5);
                l.setAltitude(10);
                l.setSpeed(1);
                Bundle b = new Bundle();
                b.putInt("satellites", 8);
                l.setExtras(b);
                l.setTime(System.currentTimeMillis());
                l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(l);
                // Moves the main looper on by a second. Every other looper is then idled, because
                // location callbacks may run on other loopers.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                for (Looper lo : ShadowLooper.getAllLoopers())
                    shadowOf(lo).idle();
                Thread.sleep(50);
            }
        } finally {
            ((MyApp) app).mLocationClient.stopLocation();
        }
        assertNotNull(TestApp.server.location(phone));
    }
}
