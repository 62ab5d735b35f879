/*
 * Sends a stream-monitor report through StatsReporter and reads it back as the newest event in the
 * local server's store. setUp starts the server through LiveRoomSession and installs a
 * LiveSDKContext built on the Robolectric application. When that context has no app log or login
 * helper, it gets dynamic proxies for them that answer with fixed defaults, so the reporter can
 * call them.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;

import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.sdk.app.AppLog2;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.live.stats.StatsReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Map;

/** The stream monitor's report through the SDK's StatsReporter, kept by the local server as an event. */
@RunWith(RobolectricTestRunner.class)
public class LiveStatsRouteTest {
    private final LiveRoomSession session = new LiveRoomSession();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = session.start();
        // the SDK context as the app sets it at start-up, its app log naming the device
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "", 1));
        // The proxy is installed only when no app log is set, so an app log already present is
        // kept.
        if (LiveSDKContext.inst().getAppLog() == null) {
            LiveSDKContext.inst().setAppLog((AppLog2) Proxy.newProxyInstance(AppLog2.class.getClassLoader(),
                    new Class<?>[]{AppLog2.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "addCommonParams":
                                // addCommonParams returns its first argument unchanged, so
                                // whatever the caller passed goes on without extra parameters.
                                return args[0];
                            case "getDeviceId":
                            case "getDid":
                                return "device-1";
                            default:
                                // Any other method returns 0 when it is declared to return int and
                                // null otherwise; the 0 keeps an int-returning call from unboxing
                                // null.
                                return method.getReturnType() == int.class ? 0 : null;
                        }
                    }));
        }
        if (LiveSDKContext.inst().getLoginHelper() == null) {
            LiveSDKContext.inst().setLoginHelper((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                    new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                        Class<?> type = method.getReturnType();
                        // Each return is matched to its primitive type (false, 0L or 0), so a call
                        // that returns boolean, long or int never unboxes null. Object-returning
                        // methods get null.
                        return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                    }));
        }
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMonitorReportIsKeptWithItsStatusAndError() throws Exception {
        StatsReporter.reportMonitorStatus("rtmp://stream.example/live/1", 3, "connect failed");
        // The report is taken to be the newest entry in the store's event list, so it is read from
        // the last index.
        Map<String, Object> kept = server.store().events.get(server.store().events.size() - 1);
        assertEquals("live_monitor", kept.get("kind"));
        Map<String, Object> report = (Map<String, Object>) kept.get("event");
        // The parsed status arrives as some Number type, so it is widened to long before it is
        // compared with 3L.
        assertEquals(3L, ((Number) report.get("status")).longValue());
        // The error text sits in the report's nested extra map under "error", not at the report's
        // top level.
        assertEquals("connect failed", ((Map<String, Object>) report.get("extra")).get("error"));
    }
}
