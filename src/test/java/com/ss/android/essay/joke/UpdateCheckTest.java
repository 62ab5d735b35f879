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
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.settings.ui.SettingActivity;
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
 * The app's self-update from its start: a screen opened over the main one stops it, whose stop tasks ask
 * the local server for a newer version; the update dialog that the app's version hint shows gives the
 * release's notes, and its button downloads the package from the server and hands it to the installer. A failed download leaves a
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
    public void afterTheStartTheNewerVersionIsOfferedAndItsDialogDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateService update = ServiceLocator.getService(UpdateService.class);
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        waitFor("the server's settings letting the app update itself", AppData.inst()::canAutoUpdate);

        // the settings opened over the main screen, which stops: its stop tasks ask the server, and the
        // version hint offers the release over the settings
        main.pause();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        main.stop();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster feeds", ((TextView) dialog.findViewById(R.id.update_message)).getText().toString());

        // the package is off the server: the download fails and its notification, left for the user,
        // opens the update screen; there, with the package back, the download runs and the notification goes
        server.setReleaseOnServer(false);
        dialog.findViewById(R.id.update_confirm).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(nm);
        waitFor("the failed download's notification", () -> notifications.size() == 1 && !update.isUpdating());
        Notification failed = notifications.getAllNotifications().get(0);
        // one an Android 8+ phone shows: the app targets below 8 (no channels then) or the channel it names exists
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O
                || failed.getChannelId() != null && nm.getNotificationChannel(failed.getChannelId()) != null);
        assertEquals(0, failed.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(Notification.FLAG_AUTO_CANCEL, failed.flags & Notification.FLAG_AUTO_CANCEL);
        // titled with the app's label, as the update screen names the app
        assertEquals("Essay Joke", String.valueOf(failed.extras.getCharSequence(Notification.EXTRA_TITLE)));
        Intent open = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(UpdateActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(update.isUpdateAvailable() && !update.isDownloadComplete());
        server.setReleaseOnServer(true);
        ActivityController<UpdateActivity> screen = Robolectric.buildActivity(UpdateActivity.class, open).setup();
        screen.get().findViewById(R.id.update_confirm).performClick();
        waitFor("the download", () -> update.isDownloadComplete() && !update.isUpdating());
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
        settings.pause().stop().destroy();
        main.destroy();
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            StartedApp.idle(50);
        }
        assertTrue("timed out waiting for " + what, condition.holds());
    }
}
