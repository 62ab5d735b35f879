package com.ss.android.essay.base.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.base.R;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.mi_update.UpdateService;
import com.ss.android.essay.stubserver.ServerForTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen's check-update row asks the local server (no check ran before) and offers the
 * newer version it holds, with its release notes; the dialog's Update button downloads it.
 * With the manifest's application (the start hands the update module its host), in a sandbox of its
 * own (the update manager keeps the first application of its class loader).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class,
        instrumentedPackages = {"com.ss.android.essay.joke", "com.bytedance.ies.common.update",
                "com.ss.android.essay.base.settings"})
public class SettingsUpdateCheckTest {
    private static final byte[] PACKAGE = {'P', 'K', 3, 4, 9, 0, 0, 1};
    private static ServerForTest server;

    /** Runs before the application is made: the app is pointed at a server holding a newer release. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerForTest.start().withRelease(PACKAGE, "Quicker pictures");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theCheckUpdateRowAsksTheServerAndOffersTheNewerVersion() throws Exception {
        UpdateService update = ServiceLocator.getService(UpdateService.class);
        assertFalse("a newer version was known before the row asked", update.isUpdateAvailable());

        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.update).performClick();
        long end = System.currentTimeMillis() + 20000;
        AlertDialog offer = null;
        while (offer == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest.isShowing()
                    && "Quicker pictures".equals(String.valueOf(shadowOf(latest).getMessage()))) {
                offer = latest;
            }
        }
        assertNotNull("the row offered no newer version", offer);
        assertEquals(settings.get().getString(R.string.update_info), String.valueOf(shadowOf(offer).getTitle()));

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        end = System.currentTimeMillis() + 20000;
        while (!update.isDownloadComplete() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the Update button downloaded nothing", update.isDownloadComplete());
        update.clearUpdateCache(RuntimeEnvironment.getApplication());
        settings.pause().stop().destroy();
    }
}
