/*
 * Runs an app ad's download through the same UI path the app uses. A comment adapter binds the ad
 * and renders its row, the ad button is clicked and the confirmation accepted, and the download
 * manager is then polled until its task for the URL succeeds. setUp swaps the comment module's
 * actions and logger, and tearDown restores them, so other tests see the module unchanged. The
 * stored file is compared byte for byte with what the local server serves at the same path.
 */
package com.ss.android.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.comment.CommentActionsImpl;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.module_applog.AppLogger;
import com.ss.android.essay.module_comment.adapter.CommentAdapter;
import com.ss.android.socialbase.downloader.downloader.DownloadService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * An app ad's download as the app runs it: the button of the ad under a post asks first, then
 * DownloadManagerWrapper fetches the package from the local server (the ad's *.example link).
 */
@RunWith(RobolectricTestRunner.class)
public class AdAppDownloadTest {
    /**
     * The app harness and its local server, started in setUp and stopped in tearDown.
     */
    private AppUnderTest app;
    private CommentModuleService comments;
    /**
     * The module's previous view delegate and logger, kept so tearDown can put them back.
     */
    private CommentViewDelegate heldActions;
    private AppLogger heldLogger;

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
        // as EssayApplication does at start: the comment module gets the app's actions
        comments = ServiceLocator.getService(CommentModuleService.class);
        heldActions = comments.getCommentView();
        heldLogger = comments.getAppLogger();
        comments.setAppLogger(new CommentActionsImpl(), EventTracker.getInstance());
    }

    @After
    public void tearDown() throws Exception {
        comments.setAppLogger(heldActions, heldLogger);
        app.stop();
    }

    @Test
    public void theAdsButtonDownloadsTheAppFromTheServer() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // a file the local server holds stands for the app's package
        String url = "https://dl.example/file/image/seed/cat.png";
        // extractFields reads these JSON fields; download_url is the link the download must fetch
        // and the key it is later looked up by.
        EssayAd ad = new EssayAd(44L);
        ad.extractFields(new JSONObject().put("id", 44L).put("type", "app").put("display_type", EssayAd.TYPE_IMAGE)
                .put("display_info", "Cats at home").put("app_name", "Cats").put("package", "com.cats.home")
                .put("download_url", url).put("display_image", "https://img.example/app.png")
                .put("display_image_width", 640).put("display_image_height", 320)
                .put("detail_ad_style", EssayAd.STYLE_DETAIL_NORMAL));
        CommentAdapter adapter = new CommentAdapter(activity, true, null);
        adapter.bindEssayAd(ad, null);
        // Renders position 0, the bound ad's row, so its button can be clicked.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        // the app's download service is up and the user lets the app store files
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");

        row.findViewById(R.id.ad_btn).performClick();
        // The click only opens the dialog; nothing downloads until its positive button is pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        DownloadManagerWrapper downloads = DownloadManagerWrapper.getInstance(activity);
        DownloadManagerWrapper.DownloadTask2 task = downloads.findTaskByUrl(url);
        long end = System.currentTimeMillis() + 20000;
        // Polls every 10 ms for up to 20 s, idling the main looper so callbacks posted to it run;
        // the task can be null until the download has been queued.
        while ((task == null || task.status != DownloadManagerWrapper.STATUS_SUCCESSFUL) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            task = downloads.findTaskByUrl(url);
        }
        assertNotNull(task);
        assertEquals(DownloadManagerWrapper.STATUS_SUCCESSFUL, task.status);
        byte[] served;
        // The expected bytes are read from the local server itself, so the comparison holds
        // whatever file it serves.
        try (InputStream in = new URL(app.server().baseUrl() + "/file/image/seed/cat.png").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(task.targetFilePath).toPath()));
        // Removes the file and the task so later tests find neither.
        new File(task.targetFilePath).delete();
        downloads.removeDownload(task.downloadId);
    }
}
