/*
 * Runs a picture post through the publish queue against a local HTTP server that answers every
 * request with a "spam" message, and checks that the anti-spam dialog appears and that backing out
 * of it leaves the task in upload state -1. setUp points the network layer at that server,
 * installs fresh cookie handling and app data, and configures the publish module with a Host
 * object for its callbacks and the real SpamDialogDelegate. tearDown clears the publish queue and
 * puts back every process-wide value setUp replaced. The test polls from its own thread while
 * idling the main looper, so the work the module posts to the UI thread gets to run.
 */
package com.ss.android.essay.module_publish.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.publish.SpamDialogDelegate;
import com.ss.android.essay.base.spam.AntiSpamDialog;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.mi_publish.ChannelProvider;
import com.ss.android.essay.mi_publish.ChannelRepository;
import com.ss.android.essay.mi_publish.ChannelSummary;
import com.ss.android.essay.mi_publish.LiveChecker;
import com.ss.android.essay.mi_publish.PublishConfig;
import com.ss.android.essay.mi_publish.PublishConfig2;
import com.ss.android.essay.mi_publish.PublishNavigator;
import com.ss.android.essay.mi_publish.UploadTask;
import com.ss.android.essay.module_publish.draft.DraftStore;
import com.ss.android.essay.module_publish.queue.PublishManager;
import com.ss.android.essay.module_publish.queue.PublishManager2;
import com.ss.android.essay.shell.ModuleRouter;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.TestAppData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A picture post that the server answers with "spam": the publish module shows the host's
 * anti-spam check (the app's SpamDialogDelegate, as the application configures the module); a user
 * who backs out of it fails the verification, and the post is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SpamCheckTest {
    /**
     * The server lives for one test; before, heldAppData and cookiesBefore keep the process-wide
     * values setUp replaces, so tearDown can put them back.
     */
    private HttpServer spamServer;
    private String before;
    private Activity main;
    private BaseAppData heldAppData;
    private CookieHandler cookiesBefore;

    /** The app's own data (the check's page reads it); the process's app data is put back after. */
    static class EssayAppData extends AppData {
        /**
         * Builds on the context of the given app data, with a fixed directory path.
         */
        EssayAppData(BaseAppData plain) {
            super(plain.getAppContext(), "/sdcard/essay", "");
        }

        /**
         * Replaces the static mInstance and returns the one it held, so one call installs new data
         * and a second call with the returned value restores the old.
         */
        static BaseAppData swapIn(BaseAppData appData) {
            BaseAppData held = mInstance;
            mInstance = appData;
            return held;
        }
    }

    /** The host app as the publish module sees it; its spam check is the app's own. */
    private class Host implements PublishConfig, ChannelRepository, ChannelProvider, LiveChecker, PublishNavigator {
        /**
         * Only getMainActivity and getAppContext hand out real objects; every other member answers
         * with nothing, an empty value or a fixed number.
         */
        public void initHotChannel(Context context) { }
        public void setHasPublish(boolean hasPublish) { }
        public void saveUgcPublishEssayNew(boolean essayNew) { }
        public boolean isUgcPublishEssayNew() { return false; }
        public int getCategoryEnable() { return 0; }
        public String getUgcPresetText() { return ""; }
        public Activity getMainActivity() { return main; }
        public boolean isPluginAvailable() { return false; }
        public Context getAppContext() { return RuntimeEnvironment.getApplication(); }
        public int getAppVersionCode() { return 1; }
        public List<UploadTask> getChannelItems() { return new ArrayList<>(); }
        public void setChannelItems(List<UploadTask> tasks) { }
        public void addChannelItem(ChannelItem channelItem) { }
        public String getChannelName(Activity activity, ChannelItem channelItem) { return ""; }
        public int getChannelCount(List<ChannelSummary> previews) { return 1; }
        public boolean isLiveActivity(Activity activity) { return false; }
        public void enterLive(Activity activity) { }
        public void openPublish(Activity activity) { }
        public void openPublishWithText(Activity activity, String s) { }
        public void openPublishForResult(Activity activity, int n) { }
        public void openPublishWithDraft(Activity activity, String s) { }
    }

    @Before
    public void setUp() throws Exception {
        // a server that takes every request for spam
        spamServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Binding to port 0 lets the system pick a free port, which is read back below when the
        // server property is set.
        spamServer.createContext("/", exchange -> {
            byte[] body = "{\"message\":\"spam\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length must equal the bytes written afterwards for the exchange to
            // complete properly.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        spamServer.start();
        // Saved before overwriting; null means the property was unset, and tearDown then clears it
        // instead of restoring a value.
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        cookiesBefore = CookieHandler.getDefault();
        // A CookieManager with a null store keeps cookies in memory, so cookies from this server
        // do not reach the handler that was active before.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        System.setProperty(NetworkUtils.SERVER_PROPERTY, "http://127.0.0.1:" + spamServer.getAddress().getPort());
        EssayAppData appData = new EssayAppData(TestAppData.install());
        // swapIn comes before loadData, so the data is loaded into the instance the process
        // already reads.
        heldAppData = EssayAppData.swapIn(appData);
        appData.loadData(RuntimeEnvironment.getApplication());
        DraftStore.init(RuntimeEnvironment.getApplication());
        // Host.getMainActivity returns this field, so the activity must exist before the module is
        // configured and may ask for it.
        main = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();
        // One Host object fills the callback, feed-handler, delete, upload and publish-state
        // roles.
        PublishConfig2.configure(new PublishConfig2.PublishConfigBuilder()
                .withCallback(host).withFeedHandler(host).withDeleteListener(host).withUploadListener(host)
                .withPublishState(host)
                // as the application configures it
                .withSpamDialog(new SpamDialogDelegate())
                .withStatusListener(ModuleRouter.getInstance()).withAppService(ModuleRouter.getInstance()));
    }

    @After
    public void tearDown() {
        // the failed post is not kept for later tests
        PublishManager2.getInstance().clearAll();
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        CookieHandler.setDefault(cookiesBefore);
        // A delay of 0 closes the server without waiting for open exchanges to finish.
        spamServer.stop(0);
        // Passing back the held value undoes the swap made in setUp.
        EssayAppData.swapIn(heldAppData);
    }

    @Test
    public void aPostTakenForSpamAsksForTheCheckAndFailsWhenItIsLeft() throws Exception {
        // A real 3×2 RGB PNG in the app cache gives the task an image file to read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spam.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        String path = picture.getAbsolutePath();
        UploadTask task = PublishManager.toPublishInfo(PublishManager.buildTask("A picture joke", false, 0,
                Arrays.asList(new ChannelSummary(path, path)), 1, "Jokes", 0, 0), 0, 0, "");
        // The upload runs away from the test thread and reaches the spam server set up above.
        PublishManager2.getInstance().enqueue(task);

        Dialog check = null;
        // Each round sleeps 100 ms, runs the main looper's due tasks and looks at the newest
        // dialog; at most 150 rounds, about 15 seconds.
        for (int i = 0; i < 150 && !(check instanceof AntiSpamDialog); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            check = ShadowDialog.getLatestDialog();
        }
        assertTrue(check instanceof AntiSpamDialog);
        assertTrue(check.isShowing());

        // the user leaves the check without passing it
        check.onBackPressed();
        // Same polling, up to 200 rounds (about 20 seconds), until the task reaches state -1.
        for (int i = 0; i < 200 && task.getUploadState() != -1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(check.isShowing());
        assertEquals(-1, task.getUploadState());
    }
}
