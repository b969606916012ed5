/*
 * Checks the app start-up against the stub server: the host comes from GetAddr, and the version
 * and a device token are stored. It also checks that an account registered through the screens can
 * log in again after its token is cleared.
 */
package com.pelvelor.ttjt;

import com.pelvelor.common.Global;
import com.pelvelor.ttjt.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appFetchesHostAndStoresVersionAndPushToken() {
        Flow.started();
        assertEquals(TestApp.server.baseUrl(), Global.getHostUrl());
        assertEquals("1.0", PrefsUtil.getString(RuntimeEnvironment.getApplication(), Global.APP_VERSION_KEY));
        // The device token is stored some time after start-up, so the test polls for it.
        Flow.await(() -> PrefsUtil.getString(RuntimeEnvironment.getApplication(), "DeviceToken") != null);
    }

    @Test
    public void registerAndLoginThroughTheScreens() {
        String phone = Flow.register("");
        // Clearing the token logs the app out, so the login that follows goes through the screens.
        PrefsUtil.setString(RuntimeEnvironment.getApplication(), "token", null);
        Flow.login(phone, Flow.PASSWORD);
        assertEquals(phone, PrefsUtil.getString(RuntimeEnvironment.getApplication(), "Phone"));
    }
}
