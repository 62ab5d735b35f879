package com.ss.android.ies.live.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.MobClick;
import com.ss.android.ies.live.sdk.toast.NavigationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Reporting a user from the room (the user card's report): a bundled reason is picked and the report reaches the local server. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private LocalServer server;
    private String before;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        // the SDK context is set once per process, as the app sets it at start-up
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "", 1));
        LiveSDKContext.inst().setMobClick((MobClick) Proxy.newProxyInstance(MobClick.class.getClassLoader(),
                new Class<?>[]{MobClick.class}, (proxy, method, args) -> {
                    if (method.isDefault()) {
                        return java.lang.invoke.MethodHandles.privateLookupIn(MobClick.class, java.lang.invoke.MethodHandles.lookup())
                                .unreflectSpecial(method, MobClick.class).bindTo(proxy).invokeWithArguments(args);
                    }
                    events.add(args != null && args.length > 2 ? args[1] + ":" + args[2] : method.getName());
                    return null;
                }));
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aUserReportedFromTheRoomReachesTheServer() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        // Bob (user 102) is reported, as his user card's report button does it
        NavigationHelper.openReportUser(room, 102);
        Intent started = shadowOf(room).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started).setup().get();

        // the server offers no reason list here, so the bundled user reasons are shown
        RecyclerView reasons = report.findViewById(R.id.reasons_list);
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() > 0);
        String[] bundled = report.getResources().getStringArray(R.array.user_report_reasons);
        assertEquals(bundled.length, reasons.getAdapter().getItemCount());
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 1920);
        reasons.findViewHolderForAdapterPosition(0).itemView.performClick();

        report.findViewById(R.id.submit_reason).performClick();
        waitFor(() -> report.getString(R.string.report_succeed).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(report.getString(R.string.report_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(events.toString(), events.contains("user_report:post_" + bundled[0]));
    }
}
