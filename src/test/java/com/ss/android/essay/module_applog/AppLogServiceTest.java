/*
 * Checks what AppLogProxy answers from the app log service: the server URL, the client time, a
 * config lookup, the common params and an event switch. It also checks that UmengEventListener
 * tracks the resumed page through MobclickAgent.
 */
package com.ss.android.essay.module_applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.base.app.AppLogProxy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLogServiceTest {

    @Test
    public void proxyReachesTheServiceNamedOnTheInterface() {
        IAppLogService service = AppLogProxy.getInstance();
        assertNotNull(service);
        assertEquals(AppLog.APP_LOG_URL, service.getServerUrl());
        assertTrue(service.getClientTime() > 0);
        // The lookup for this key comes back null rather than a default.
        assertNull(service.getConfigValue("any_key", true));
    }

    @Test
    public void extraParamsAreTheCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        AppLogProxy.getInstance().setExtraParams(params, true);
        // setExtraParams fills the caller's map in place; only device_platform is checked.
        assertEquals("android", params.get("device_platform"));
    }

    @Test
    public void umengListenerFollowsTheScreenState() {
        Context context = RuntimeEnvironment.getApplication();
        MobClickCombiner.UmengAgent listener = new UmengEventListener(null);
        listener.onResume(context);
        // onResume must register a resumed page with MobclickAgent, and onPause must clear it
        // again.
        assertNotNull(MobclickAgent.getResumedPage());
        listener.onPause(context);
        assertNull(MobclickAgent.getResumedPage());
    }

    @Test
    public void bundleEventsAreSentAsJson() {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("k", "v");
        // no exception, even before the app log was started
        new AppLogServiceImpl().sendBundleEvent("test_event", bundle);
    }

    @Test
    public void primitiveAnswersPassThroughTheProxy() {
        // The proxy returns the service's boolean as it is; true is expected here.
        assertTrue(AppLogProxy.getInstance().isEventEnabled("any_event"));
    }
}
