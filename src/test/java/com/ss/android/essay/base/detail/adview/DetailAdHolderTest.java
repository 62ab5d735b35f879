/*
 * Exercises the ad row that CommentAdapter builds for a post's detail page, how that row sits
 * among comments, and DetailAdLoader's answer when the server has no ad. setUp swaps a test
 * AppData into the static instance slot, initializes Fresco, and gives the comment module the
 * app's CommentActionsImpl and EventTracker. It also starts a LocalServer and points
 * NetworkUtils.SERVER_PROPERTY at it. tearDown restores the property, stops the server, and puts
 * back the held actions, logger and app data. Ads are built from JSON through
 * EssayAd.extractFields and bound to a fresh adapter whose rows are then inspected.
 */
package com.ss.android.essay.base.detail.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.comment.CommentActionsImpl;
import com.ss.android.essay.base.detail.loader.DetailAdLoader;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.base.web.SimpleBrowserActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.module_comment.adapter.CommentAdapter;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.data.ItemHolder;
import com.ss.android.socialbase.downloader.downloader.DownloadService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The ad under a post: the detail page's comment list shows the ad row that the comment module
 * builds through the app's actions (DetailAdHolder); a tap on a web ad opens the ad's page, and an
 * app ad's button asks before it downloads the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailAdHolderTest {

    /** The app's own data (the ad rows read it); the process's first app data is put back after. */
    static class EssayTestAppData extends AppData {
        /**
         * Reuses the plain app data's context; the "/sdcard/essay" and empty-string arguments are
         * passed as they stand.
         */
        EssayTestAppData(BaseAppData plain) {
            super(plain.getAppContext(), "/sdcard/essay", "");
        }

        /**
         * Replaces the static mInstance and returns the previous value, so the same call both
         * installs the test data and later puts the held one back.
         */
        static BaseAppData swapIn(BaseAppData appData) {
            BaseAppData held = mInstance;
            mInstance = appData;
            return held;
        }
    }

    /**
     * Holds the value setUp replaced, so tearDown can restore it.
     */
    private BaseAppData heldAppData;
    private CommentModuleService commentService;
    private CommentViewDelegate heldActions;
    private com.ss.android.essay.module_applog.AppLogger heldLogger;
    private LocalServer server;
    /**
     * Null when the property was unset before the test; tearDown then clears the property instead
     * of setting it.
     */
    private String heldServer;

    @Before
    public void setUp() throws Exception {
        // swapIn runs after TestAppData.install(), so the held value is whatever instance was in
        // place at that point.
        heldAppData = EssayTestAppData.swapIn(new EssayTestAppData(TestAppData.install()));
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // As EssayApplication does at start: the comment module gets the app's actions.
        commentService = ServiceLocator.getService(CommentModuleService.class);
        // Both getters are read before setAppLogger replaces them.
        heldActions = commentService.getCommentView();
        heldLogger = commentService.getAppLogger();
        // setAppLogger takes the actions and the logger together, so tearDown restores them as a
        // pair.
        commentService.setAppLogger(new CommentActionsImpl(), EventTracker.getInstance());
        // Port 0 lets the system pick a free port; baseUrl then gives the actual address.
        server = new LocalServer().start(0);
        heldServer = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        // Network calls are pointed at the local server through this system property.
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        if (heldServer == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, heldServer);
        }
        server.stop();
        commentService.setAppLogger(heldActions, heldLogger);
        EssayTestAppData.swapIn(heldAppData);
    }

    @Test
    public void webAdShowsUnderThePostAndItsTapOpensTheAdPage() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The ad as the detail ad answer carries it (DetailAdLoader parses it the same way).
        EssayAd ad = new EssayAd(42L);
        // log_extra is nested JSON carried as a string, as the ad answer gives it.
        ad.extractFields(new JSONObject()
                .put("id", 42L)
                .put("type", "web")
                .put("display_type", EssayAd.TYPE_IMAGE)
                .put("display_info", "Fresh bread every morning")
                .put("source", "Corner Bakery")
                .put("web_url", "https://ads.example/bakery")
                .put("display_image", "https://img.example/bread.png")
                .put("display_image_width", 640)
                .put("display_image_height", 320)
                .put("detail_ad_style", EssayAd.STYLE_DETAIL_NORMAL)
                .put("log_extra", "{\"rit\":1}"));

        CommentAdapter adapter = new CommentAdapter(activity, true, null);
        adapter.bindEssayAd(ad, null);
        // The ad takes the list's first row, above the comment sections.
        View row = adapter.getView(0, null, new FrameLayout(activity));

        // The row's tag being a DetailAdHolder shows that position 0 was built as the ad row.
        assertTrue(row.getTag() instanceof DetailAdHolder);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ad_image_content).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ad_bottom).getVisibility());
        TextView description = (TextView) row.findViewById(R.id.ad_description);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("Fresh bread every morning", description.getText().toString());
        // A web ad has no download button; the other display types' parts stay hidden.
        assertEquals(View.GONE, row.findViewById(R.id.ad_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ad_text_content).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ad_still_small_video).getVisibility());

        // The tap goes to the image area, the part that is visible for an image ad.
        row.findViewById(R.id.ad_image_content).performClick();

        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(SimpleBrowserActivity.class.getName(), opened.getComponent().getClassName());
        // The ad's web_url travels as the intent's data and its id as the "ad_id" extra.
        assertEquals("https://ads.example/bakery", opened.getDataString());
        assertEquals(42L, opened.getLongExtra("ad_id", 0L));
    }

    @Test
    public void appAdDownloadButtonAsksFirstThenQueuesTheAppDownload() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The same download URL is the lookup key both before and after the click.
        String apk = "https://dl.example/apps/bakery-43.apk";
        EssayAd ad = new EssayAd(43L);
        ad.extractFields(new JSONObject()
                .put("id", 43L)
                .put("type", "app")
                .put("display_type", EssayAd.TYPE_IMAGE)
                .put("display_info", "Order bread from your phone")
                .put("app_name", "Bakery")
                .put("package", "com.bakery.orders")
                .put("download_url", apk)
                .put("display_image", "https://img.example/app.png")
                .put("display_image_width", 640)
                .put("display_image_height", 320)
                .put("detail_ad_style", EssayAd.STYLE_DETAIL_NORMAL));

        CommentAdapter adapter = new CommentAdapter(activity, true, null);
        adapter.bindEssayAd(ad, null);
        View row = adapter.getView(0, null, new FrameLayout(activity));

        TextView button = (TextView) row.findViewById(R.id.ad_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Bakery", ((TextView) row.findViewById(R.id.ad_bottom_name)).getText().toString());
        // The app's download service is up, as in the running app.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        DownloadManagerWrapper downloads = DownloadManagerWrapper.getInstance(activity);
        // There is no task before the click, so finding one afterwards proves the click queued it.
        assertNull(downloads.findTaskByUrl(apk));

        // The user allows the app to store files (the download asks for it otherwise).
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The click only opens a confirmation dialog; nothing is queued until it is accepted.
        button.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        assertTrue(confirm.isShowing());
        // The positive button accepts; idling the main looper lets posted work finish before the
        // task lookup.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        DownloadManagerWrapper.DownloadTask2 task = downloads.findTaskByUrl(apk);
        assertNotNull(task);
        // Removes the queued task so it does not linger into later tests.
        downloads.removeDownload(task.downloadId);
    }

    @Test
    public void thePostPagesCommentsAllShowBesideItsAdWithFewComments() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EssayAd ad = new EssayAd(44L);
        ad.extractFields(new JSONObject().put("id", 44L).put("type", "web")
                .put("display_type", EssayAd.TYPE_IMAGE).put("web_url", "https://ads.example/bakery"));
        CommentAdapter adapter = new CommentAdapter(activity, true, null);
        // the post page's list in comment style 0 (CommentListPresenter): 3 hot and 3 newest
        // comments, too few for the ad's row among them
        adapter.setCommentCount(0);
        // Ids 1 to 3 go to the featured list and 4 to 6 to the newest list, so the expected order
        // lists the featured comments first.
        List<com.ss.android.sdk.data.CommentItem> hot = new ArrayList<>();
        List<com.ss.android.sdk.data.CommentItem> recent = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            com.ss.android.sdk.data.CommentItem comment = new com.ss.android.sdk.data.CommentItem();
            comment.mId = i;
            comment.mContent = "comment " + i;
            (i <= 3 ? hot : recent).add(comment);
        }
        adapter.setFeaturedComments(hot);
        adapter.setComments(recent);
        // The ad is bound after the comments, the order the post page uses.
        adapter.bindEssayAd(ad, null);

        List<String> shown = new ArrayList<>();
        // Visits every position the adapter reports, ad row included; rows without a visible
        // ss_content text add nothing, so only comment bodies are collected, in order.
        for (int i = 0; i < adapter.getCount(); i++) {
            View text = adapter.getView(i, null, new FrameLayout(activity))
                    .findViewById(com.ss.android.essay.module_comment.R.id.ss_content);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                shown.add(((TextView) text).getText().toString());
            }
        }
        // All six comments must appear in order: the ad row neither hides nor moves any of them.
        assertEquals(java.util.Arrays.asList("comment 1", "comment 2", "comment 3", "comment 4", "comment 5", "comment 6"), shown);
    }

    @Test
    public void noAdFromTheServerIsReportedOnceAsAFailure() {
        final List<Message> answers = new ArrayList<>();
        // Each message is copied with Message.obtain because the looper recycles the original once
        // handleMessage returns.
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        };
        // The constructor arguments are passed as they stand; 7001 is used both as the essay id
        // and as the two ids after it.
        ItemHolder holder = new ItemHolder(1, new Essay(7001L), -1, 0, 20, 7001L, 7001L, false);
        DetailAdLoader loader = new DetailAdLoader(ui, RuntimeEnvironment.getApplication(), holder, true, false);
        // From the moment it is made, the holder counts as waiting for its ad: a comment page that
        // arrives before the ad thread runs is not taken as the whole answer.
        assertTrue(holder.running);

        // The loop waits up to 20 seconds, idling the main looper every 20 ms so the loader's
        // message gets delivered; an interrupt ends the wait early.
        loader.start();
        long end = System.currentTimeMillis() + 20000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }

        // Exactly one message: the missing ad is reported once, not repeated.
        assertEquals(1, answers.size());
        assertEquals(1067, answers.get(0).what);
        // Identity check: the message must carry the very holder given to the loader.
        assertTrue(answers.get(0).obj == holder);
        // After the answer, the holder no longer counts as waiting and has no current item.
        assertFalse(holder.running);
        assertNull(holder.currentItem);
    }
}
