package com.ss.android.essay.base.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.RegisteredAppData;
import com.ss.android.essay.base.comment.CommentActionsImpl;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.stubserver.LocalServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Reporting a post: its "report" action opens the report screen with the bundled reasons; a reason
 * picked and sent reaches the local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class ReportActivityTest {
    private static LocalServer server;
    private static CookieHandler cookies;
    private static Thread.UncaughtExceptionHandler crashes;
    private static String serverBefore;

    @BeforeClass
    public static void startServer() throws Exception {
        cookies = CookieHandler.getDefault();
        crashes = Thread.getDefaultUncaughtExceptionHandler();
        server = new LocalServer().start(0);
        serverBefore = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        CookieHandler.setDefault(cookies);
        Thread.setDefaultUncaughtExceptionHandler(crashes);
        if (serverBefore == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, serverBefore);
        }
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The reports the server holds (kept by the Store, which only the server's package reaches). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> reports() throws Exception {
        Method store = LocalServer.class.getDeclaredMethod("store");
        store.setAccessible(true);
        Object held = store.invoke(server);
        Field reports = held.getClass().getDeclaredField("reports");
        reports.setAccessible(true);
        List<Map<String, Object>> all = (List<Map<String, Object>>) reports.get(held);
        synchronized (held) {
            return new ArrayList<>(all);
        }
    }

    @Test
    public void anEssayReportedFromItsActionsReachesTheServer() throws Exception {
        List<BaseReportActivity.ReportOption> optionsBefore = RegisteredAppData.onComplete().getReportItems();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Essay essay = new Essay(201L);
            essay.mItemId = 201L; // as the feed gives it ("item_id")
            // the post's "report" action, as the comment module's view delegate does it
            new CommentActionsImpl().onEssayBound(host, essay);
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(ReportActivity.class.getName(), started.getComponent().getClassName());
            ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class, started).setup();
            ReportActivity screen = controller.get();

            // the bundled reasons, two a row; the first is the ad reason (23)
            TableLayout table = (TableLayout) screen.findViewById(com.ss.android.essay.joke.R.id.report_layout);
            assertEquals(3, table.getChildCount());
            ((ViewGroup) table.getChildAt(0)).getChildAt(0).performClick();
            screen.findViewById(com.ss.android.essay.joke.R.id.right_text).performClick();

            waitFor(() -> {
                try {
                    return !reports().isEmpty();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            List<Map<String, Object>> reports = reports();
            assertEquals(reports.toString(), 1, reports.size());
            assertEquals("essay", reports.get(0).get("kind"));
            assertEquals(201L, ((Number) reports.get(0).get("target")).longValue());
            assertEquals("23", String.valueOf(reports.get(0).get("reason")));
            controller.pause().stop().destroy();
        } finally {
            RegisteredAppData.onComplete().setReportItems(optionsBefore);
        }
    }
}
