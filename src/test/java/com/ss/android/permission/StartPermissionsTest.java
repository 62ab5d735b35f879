package com.ss.android.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.splash.SplashBaseActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.joke.activity.SplashActivity;
import com.ss.android.newmedia.BaseAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Runtime permissions at the program's start: on a first start the splash asks for the permissions
 * the app needs through PermissionHelper; once the user grants them the splash goes on to the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class StartPermissionsTest extends StartedAppBase {
    /** Whether the app data had made its shortcut offer (the splash marks it; put back after). */
    private boolean offered;

    @Before
    public void keepOffer() {
        offered = BaseAppData.inst().getAppShortcutShowd();
    }

    @After
    public void putOffer() {
        BaseAppData.inst().setAppShortcutShowed(offered);
    }

    @Test
    public void theSplashAsksForThePermissionsAndGoesOnOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the system's permission screen is asked for what the app needs
        Intent asked = shadowOf(splash).getNextStartedActivity();
        assertNotNull("nothing was asked", asked);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(SplashBaseActivity.requiredPermissions, names);

        // the user grants them all
        shadowOf(app).grantPermissions(names);
        PermissionFragment fragment = (PermissionFragment) splash.getFragmentManager()
                .findFragmentByTag("HighApiPermissionRequest");
        int[] granted = new int[names.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        fragment.onRequestPermissionsResult(fragment.permissionRequests.keyAt(0), names, granted);
        shadowOf(Looper.getMainLooper()).idle();

        // the splash goes on: its shortcut offer (made once a process), declined, then the main screen
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        if (offer != null && offer.isShowing()) {
            offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        assertEquals(EssayTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
