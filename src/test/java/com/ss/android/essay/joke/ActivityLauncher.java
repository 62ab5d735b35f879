package com.ss.android.essay.joke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.essay.base.splash.SplashBaseActivity;
import com.ss.android.essay.stubserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (README): boots the app under Robolectric from its manifest and starts an
 * activity by name, by default the launcher, printing the screen's view tree. Surefire's default
 * includes skip it; run: mvn -q test -Dtest=ActivityLauncher [-Dlaunch.activity=...]
 * The app's own application class runs (the one the manifest names); the
 * launcher is started as the system starts it, and the screens it hands on to are followed (a dialog
 * on the way is printed and declined, the splash's permissions granted), so the last screen reached is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class)
public class ActivityLauncher {
    static final String LAUNCHER = "com.ss.android.essay.joke.activity.SplashActivity";
    private static LocalServer server;

    /** Starts the local server stand-in at essay.server's address, unless one answers there. */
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
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, cls);
        if (cls.getName().equals(LAUNCHER)) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // the user grants what the splash asks for on a first start
            shadowOf((Application) app).grantPermissions(SplashBaseActivity.requiredPermissions);
        }
        Activity shown = null;
        for (int hop = 0; hop < 3 && intent != null && intent.getComponent() != null; hop++) {
            Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(next, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog: " + shadowOf(dialog).getMessage() + " (declined)");
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            intent = shadowOf(shown).getNextStartedActivity();
            if (intent == null || intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                break;
            }
            System.out.println("== " + shown.getClass().getName() + " opened " + intent.getComponent().getClassName());
        }
        System.out.println("== " + shown.getClass().getName());
        dump(shown.getWindow().getDecorView(), "");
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
