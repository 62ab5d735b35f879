package com.ss.android.essay.joke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.mi_update.UpdateService;
import com.ss.android.essay.module.update.R;
import com.ss.android.essay.module.update.impl.UpdateActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;

/**
 * The app's self-update from its start: leaving the main screen (back twice) asks the local server for a
 * newer version; the update dialog that the app's version hint shows gives the release's notes, and its
 * button downloads the package from the server and hands it to the installer. A failed download leaves a
 * notification that opens the update screen, from which the download is run again.
 * Like AppStartTest it runs with the manifest's application, in a sandbox of its own (the update manager
 * keeps the first application of its class loader, as a process has only one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class,
        instrumentedPackages = {"com.ss.android.essay.joke", "com.bytedance.ies.common.update"})
public class UpdateCheckTest {
    private static final byte[] PACKAGE = {'P', 'K', 3, 4, 7, 0, 0, 1};
    private static ServerForTest server;

    /** Runs before the application is made: the app is pointed at a server holding a newer release. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerForTest.start().withRelease(PACKAGE, "Faster feeds");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void leavingTheAppFindsTheNewerVersionWhichTheDialogDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateService update = ServiceLocator.getService(UpdateService.class);

        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        main.get().onBackPressed();
        main.get().onBackPressed();
        assertTrue("two backs did not leave the main screen", main.get().isFinishing());
        main.pause().stop().destroy();
        waitFor(update::isUpdateAvailable);
        assertEquals("Faster feeds", update.getUpdateMessage());

        // back in the app, the version hint shows the update dialog over the main screen
        ActivityController<EssayTabActivity> again = Robolectric.buildActivity(EssayTabActivity.class).setup();
        AppData.inst().tryShowVersionHint(again.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no update dialog", dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Faster feeds", ((TextView) dialog.findViewById(R.id.update_message)).getText().toString());

        // the package is off the server: the download fails and its notification, left for the user,
        // opens the update screen; there, with the package back, the download runs and the notification goes
        server.setReleaseOnServer(false);
        dialog.findViewById(R.id.update_confirm).performClick();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() == 1 && !update.isUpdating());
        Notification failed = notifications.getAllNotifications().get(0);
        assertEquals(0, failed.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(Notification.FLAG_AUTO_CANCEL, failed.flags & Notification.FLAG_AUTO_CANCEL);
        Intent open = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(UpdateActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(update.isUpdateAvailable() && !update.isDownloadComplete());
        server.setReleaseOnServer(true);
        ActivityController<UpdateActivity> screen = Robolectric.buildActivity(UpdateActivity.class, open).setup();
        screen.get().findViewById(R.id.update_confirm).performClick();
        waitFor(() -> update.isDownloadComplete() && !update.isUpdating());
        assertEquals(0, notifications.size());
        screen.pause().stop().destroy();
        Intent installer = null;
        long end = System.currentTimeMillis() + 20000;
        while (installer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
                installer = next;
            }
        }
        assertNotNull("the package never reached the installer", installer);
        assertArrayEquals(PACKAGE, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        update.clearUpdateCache(app);
        again.pause().stop().destroy();
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            StartedApp.idle(50);
        }
        assertTrue("timed out", condition.holds());
    }
}
