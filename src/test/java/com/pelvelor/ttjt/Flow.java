/*
 * Static helpers shared by the Robolectric tests. `await` polls a condition while idling the main
 * looper, and `online` adds or removes the API host in the `HOST_URL` pref. Users are made and
 * logged in by typing into the register and login screens until a `token` pref appears. `started`
 * must come first, so that the host exists before any screen calls the server.
 */
package com.pelvelor.ttjt;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.pelvelor.ttjt.activity.Login.LoginActivity_;
import com.pelvelor.ttjt.activity.Login.RegisterActivity_;
import com.pelvelor.ttjt.utils.PrefsUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: waits for the app's HTTP answers, makes and logs in users through the app. */
public class Flow {
    /**
     * Seed for unique phone numbers. It comes from the clock, so reruns against the same server
     * get new numbers. It is static, so the count goes on across tests.
     */
    private static int phones = (int) (System.nanoTime() % 10000000);

    /** Runs the main looper until the condition holds (the stand-in delivers answers there). */
    public static void await(Callable<Boolean> condition) {
        // Eight-second deadline, after which the wait fails with "timed out".
        long end = System.currentTimeMillis() + 8000;
        try {
            // The condition is checked before each idle. Each round idles the main looper, then
            // sleeps 10 ms to let request threads answer.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition are wrapped. The timeout's `AssertionError` is
            // an `Error`, not an `Exception`, so it passes through unchanged.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
        // A last idle runs whatever the answer that made the condition true posted behind it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the app has its API host from GetAddr. */
    public static void started() {
        await(() -> PrefsUtil.getString(RuntimeEnvironment.getApplication(), "HOST_URL") != null);
    }

    /** Takes the app's API host away (every call then fails) or gives it back. */
    public static void online(boolean on) {
        // Null removes the host, and any other value points the app back at the server's base URL.
        PrefsUtil.setString(RuntimeEnvironment.getApplication(), "HOST_URL", on ? TestApp.server.baseUrl() : null);
    }

    public static String newPhone() {
        // The modulo keeps eight digits, and `%08d` pads them. For example, `phones` 1234567
        // becomes 1234568, which gives "13901234568".
        return "139" + String.format("%08d", ++phones % 100000000);
    }

    public static <T extends Activity> T start(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        return c.get();
    }

    /**
     * `setText` puts the value straight into the view without key events.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static final String PASSWORD = "abc123";

    /** Registers a new phone through the register screen (invite code may be ""); leaves it logged in. */
    public static String register(String invite) {
        started();
        final String phone = newPhone();
        // An earlier user's token would satisfy the wait at the end at once, so it is cleared
        // first.
        PrefsUtil.setString(RuntimeEnvironment.getApplication(), "token", null);
        RegisterActivity_ a = start(RegisterActivity_.class);
        type(a, R.id.edit_phone, phone);
        // The click does not idle. The `await` below idles while the server records the code.
        a.findViewById(R.id.sendCode).performClick();
        await(() -> TestApp.server.lastSmsCode(phone) != null);
        type(a, R.id.editCode, TestApp.server.lastSmsCode(phone));
        type(a, R.id.edt_pwd, PASSWORD);
        type(a, R.id.edt_invate, invite);
        a.findViewById(R.id.register).performClick();
        await(() -> PrefsUtil.getString(a, "token") != null);
        return phone;
    }

    /** A new user with all three certifications passed, logged in. */
    public static String certifiedUser() {
        // The statuses are set straight on the server, with no certification screens involved.
        String phone = register("");
        for (String code : new String[]{"baseinfo", "phone", "bank"})
            TestApp.server.setCert(phone, code, 1);
        return phone;
    }

    /** Logs phone in through the login screen. */
    public static void login(String phone, String password) {
        started();
        // The token is cleared so the wait ends only on this login's token.
        PrefsUtil.setString(RuntimeEnvironment.getApplication(), "token", null);
        LoginActivity_ a = start(LoginActivity_.class);
        type(a, R.id.edit_phone, phone);
        type(a, R.id.edt_pwd, password);
        a.findViewById(R.id.login).performClick();
        await(() -> PrefsUtil.getString(a, "token") != null);
    }
}
