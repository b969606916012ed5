/*
 * Checks the shared network callbacks, image paths and emoji sizing under Robolectric. Each test
 * gets a JDK HttpServer on a free loopback port that stores the last request body and replies with
 * the answer and status the test set, and the test instance joins the default EventBus so it sees
 * login events. post and ym each send one request and wait until a callback replaces the marker
 * code 99.
 */
package com.pelvelor.common;

import android.graphics.drawable.ColorDrawable;

import com.pelvelor.common.base.MyJsonResponse;
import com.pelvelor.common.base.MyJsonResponseYM;
import com.pelvelor.common.enter.DrawableTool;
import com.pelvelor.common.network.MyAsyncHttpClient;
import com.pelvelor.common.photopick.ImageInfo;
import com.pelvelor.ttjt.Flow;
import com.pelvelor.ttjt.event.UserEvent;
import com.pelvelor.ttjt.utils.PrefsUtil;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: answer codes, the request body, image paths, emoji bounds. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * These are volatile because the server thread writes body and reads answer and status, while
     * the test thread does the reverse.
     */
    HttpServer http;
    volatile String body, answer;
    volatile int status = 200;
    int code = 99;
    JSONObject got;
    boolean loginPosted;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            body = out.toString("UTF-8");
            byte[] a = answer.getBytes(StandardCharsets.UTF_8);
            // The length counts UTF-8 bytes, so answers containing Chinese text are framed
            // correctly.
            ex.sendResponseHeaders(status, a.length);
            ex.getResponseBody().write(a);
            ex.close();
        });
        http.start();
        // The default EventBus is shared, so close must unregister, or old test instances would
        // keep receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        http.stop(0);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogin(UserEvent.loginEvent e) {
        loginPosted = true;
    }

    /**
     * Both callbacks store response and code the same way, so the tests check the code and not
     * which callback ran; code is reset to 99 before sending.
     */
    void post(String answer, JSONObject params) {
        this.answer = answer;
        code = 99;
        MyAsyncHttpClient.post(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + http.getAddress().getPort() + "/x",
                params, new MyJsonResponse(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onMySuccess(JSONObject response, int res) {
                        got = response;
                        code = res;
                    }

                    @Override
                    public void onMyFailure(JSONObject response, int res) {
                        got = response;
                        code = res;
                    }
                });
        Flow.await(() -> code != 99);
    }

    @Test
    public void bodyCarriesClientFieldsTokenAndDynamic() throws Exception {
        PrefsUtil.setString(RuntimeEnvironment.getApplication(), "token", "T1");
        post("{\"result\":2,\"message\":\"m\"}", new JSONObject().put("phone", "13900000000"));
        JSONObject sent = new JSONObject(body);
        assertEquals("T1", sent.getString("token"));
        // Every request is expected to carry the stored token, these fixed client fields, and the
        // params nested under dynamic.
        assertEquals("0", sent.getString("SYSTEM_TYPE"));
        assertEquals("android", sent.getString("client"));
        assertEquals("com.pelvelor.ttjt", sent.getString("APP_IDENTIFICATION"));
        assertEquals("13900000000", sent.getJSONObject("dynamic").getString("phone"));
        assertEquals(2, code);

        // A null value removes the key, so the next body is expected to lack token; null params
        // still leave dynamic present, as empty text.
        PrefsUtil.setString(RuntimeEnvironment.getApplication(), "token", null);
        post("{\"result\":1}", null);
        sent = new JSONObject(body);
        assertFalse(sent.has("token"));
        assertEquals("", sent.getString("dynamic"));
    }

    @Test
    public void answerWithoutResultIsMinus11AndToastsMessage() {
        // An answer with no result field is expected to give -11 and to toast the text under
        // Message.
        post("{\"Message\":\"没有结果\"}", null);
        assertEquals(-11, code);
        assertEquals("没有结果", ShadowToast.getTextOfLatestToast());
        post("{\"message\":\"x\"}", null);
        assertEquals(-11, code);
    }

    @Test
    public void expiredLoginClearsTokenAndPostsLoginEvent() {
        PrefsUtil.setString(RuntimeEnvironment.getApplication(), "token", "old");
        // A result of -1 is expected to clear the stored token and to post a login event.
        post("{\"result\":-1,\"message\":\"x\"}", null);
        assertEquals(-1, code);
        assertNull(PrefsUtil.getString(RuntimeEnvironment.getApplication(), "token"));
        assertTrue(loginPosted);
    }

    @Test
    public void httpErrorAndUnreachableHostAreMinus10() {
        // An HTTP 500 is expected to give -10 and to toast the answer's message.
        status = 500;
        post("{\"message\":\"服务器忙\"}", null);
        assertEquals(-10, code);
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());

        // With the server stopped the connection fails, which is expected to give -10 with a fixed
        // network-error toast.
        http.stop(0);
        post("{}", null);
        assertEquals(-10, code);
        assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Follows the same pattern as post, through a fresh NoHttp queue and MyJsonResponseYM; the
     * one-element array lets the anonymous callback hand back its code.
     */
    int ym(String answer) {
        this.answer = answer;
        final int[] ym = {99};
        com.yanzhenjie.nohttp.rest.Request<JSONObject> r = com.yanzhenjie.nohttp.NoHttp.createJsonObjectRequest(
                "http://127.0.0.1:" + http.getAddress().getPort() + "/", com.yanzhenjie.nohttp.RequestMethod.POST);
        com.yanzhenjie.nohttp.NoHttp.newRequestQueue().add(1, r, new MyJsonResponseYM(RuntimeEnvironment.getApplication()) {
            @Override
            public void onMySuccess(JSONObject response, int res) {
                ym[0] = res;
            }

            @Override
            public void onMyFailure(JSONObject response, int res) {
                ym[0] = res;
            }
        });
        Flow.await(() -> ym[0] != 99);
        return ym[0];
    }

    @Test
    public void hostLookupIgnoresFailedOrUnreadableAnswer() {
        // A result of 0 is expected to pass through unchanged, and a missing result to give -11,
        // as with MyJsonResponse.
        assertEquals(0, ym("{\"result\":0,\"data\":\"http://elsewhere/\"}"));
        assertEquals(-11, ym("{\"data\":\"http://elsewhere/\"}"));
    }

    @Test
    public void imagePathsAndEquality() {
        ImageInfo a = new ImageInfo("/sdcard/a.png");
        assertEquals("file:///sdcard/a.png", a.path);
        assertEquals("file:///sdcard/a.png", ImageInfo.pathAddPreFix(a.path));
        assertEquals("/sdcard/a.png", ImageInfo.getLocalFile(a.path).getPath());
        assertFalse(ImageInfo.isLocalFile("http://h/a.png"));
        ImageInfo b = new ImageInfo("file:///sdcard/a.png");
        // Whether the path was given with or without the prefix does not affect equality or hash,
        // but width does.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        b.width = 3;
        assertNotEquals(a, b);
    }

    @Test
    public void emojiBoundsComeFromTheAppDimensions() {
        ColorDrawable normal = new ColorDrawable(), monkey = new ColorDrawable();
        // true is expected to give exactly twice the width that false gives.
        DrawableTool.zoomDrwable(normal, false);
        DrawableTool.zoomDrwable(monkey, true);
        assertTrue(normal.getBounds().width() > 0);
        assertEquals(2 * normal.getBounds().width(), monkey.getBounds().width());
    }
}
