package com.ss.android.essay.joke;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.essay.stubserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (README): boots the app under Robolectric from its manifest and starts an
 * activity by name, by default the launcher, printing the screen's view tree. Surefire's default
 * includes skip it; run: mvn -q test -Dtest=ActivityLauncher [-Dlaunch.activity=...]
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLauncher {
    static final String LAUNCHER = "com.ss.android.essay.joke.activity.SplashActivity";
    private static LocalServer server;

    /** Starts the local server stand-in at essay.server's address (part 15), unless one answers there. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startDefault();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", LAUNCHER);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            if (System.getProperty("launch.activity") != null) {
                throw e;
            }
            // Until the start chain compiles, start the first activity of the manifest that does.
            cls = firstCompiledActivity();
            System.out.println("== " + LAUNCHER + " is not in the build yet; starting " + cls.getName());
        }
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup()) {
            System.out.println("== " + c.get().getClass().getName());
            dump(c.get().getWindow().getDecorView(), "");
        }
    }

    private static Class<? extends Activity> firstCompiledActivity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
        for (ActivityInfo activity : info.activities == null ? new ActivityInfo[0] : info.activities) {
            try {
                return Class.forName(activity.name).asSubclass(Activity.class);
            } catch (ClassNotFoundException ignored) {
                // declared but not compiled yet
            }
        }
        throw new ClassNotFoundException("no activity of the manifest is in the build yet");
    }

    private static void dump(View v, String indent) {
        String id = v.getId() == View.NO_ID ? "" : " id=" + name(v);
        String text = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
