/*
 * Drives the hot-comment share screen in Robolectric against a stub server that is started for
 * each test and stopped after it. Each test builds the activity straight from an intent carrying a
 * group id and a comment id. It then polls the main looper until the screen settles on its picture
 * or on its failure view. One test first diggs a comment through a separate HTTP client, then
 * follows the send button through the chooser intent and fetches the picture the shared text
 * points to.
 */
package com.ss.android.essay.base.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.essay.base.R;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hot-comment picture share screen a feed list opens for a post's hot comment (HomeFeedTest opens it
 * from a row's god comment), started here directly: the server draws the post with its god comment, and
 * the picture's address is sent to another app.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHotCommentActivityTest {
    /**
     * Stub server handle made in setUp and stopped in tearDown, so no server state carries into
     * the next test.
     */
    private ServerForTest served;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        TestAppData.install();
        // Fresco is initialised before any activity is built, because the screen's picture view
        // hands out a Drawee controller.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        served = ServerForTest.start();
        server = served.server();
    }

    @After
    public void tearDown() {
        served.stop();
    }

    @Test
    public void aPictureTheServerCannotDrawShowsTheFailureWithoutActions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareHotCommentActivity.class);
        intent.putExtra("group_id", 201L);
        intent.putExtra("comment_id", 1L);
        ShareHotCommentActivity activity = Robolectric.buildActivity(ShareHotCommentActivity.class, intent).setup().get();

        // Waits at most 800 passes of 25 ms, about 20 seconds, and stops early once the failure
        // view shows. Each pass idles the main looper so callbacks posted by the loading work run
        // on the test thread.
        for (int i = 0; i < 800 && activity.loadFailView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, activity.loadFailView.getVisibility());
        assertEquals(View.GONE, activity.actionLayout.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progress).getVisibility());
    }

    @Test
    public void withoutAPostTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareHotCommentActivity.class);
        // With no extras at all, setup has already finished the activity, so isFinishing is
        // checked with no looper idling.
        ShareHotCommentActivity activity = Robolectric.buildActivity(ShareHotCommentActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    /** A form posted to the server from another phone (none of the app's cookies). */
    private String postElsewhere(okhttp3.OkHttpClient phone, String path, String form) throws Exception {
        // Builds a form-encoded POST against the stub server's base URL; the try block closes the
        // response after its body is read as a string. A plain OkHttpClient keeps no cookies, so
        // the session key has to travel in the form itself.
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/x-www-form-urlencoded"), form)).build();
        try (okhttp3.Response response = phone.newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void thePostsGodCommentDrawnByTheServerIsSentToAnotherApp() throws Exception {
        // Alice diggs Bob's comment on the post: it becomes the post's god comment
        okhttp3.OkHttpClient alice = new okhttp3.OkHttpClient();
        String session = new org.json.JSONObject(postElsewhere(alice, "/passport/user/login/",
                "mobile=13800000001&password=alice-pass")).getJSONObject("data").getString("session_key");
        postElsewhere(alice, "/2/data/comment_action/", "session_key=" + session + "&comment_id=301&action=digg");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareHotCommentActivity.class);
        intent.putExtra("group_id", 201L);
        intent.putExtra("comment_id", 301L);
        ShareHotCommentActivity activity = Robolectric.buildActivity(ShareHotCommentActivity.class, intent).setup().get();
        // Stops on either end state: a controller on the picture view means the image was
        // requested, and the failure view means it was not. The 800 × 25 ms bound gives about 20
        // seconds.
        for (int i = 0; i < 800 && activity.shareImageView.getController() == null
                && activity.loadFailView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, activity.loadFailView.getVisibility());
        assertEquals(View.VISIBLE, activity.actionLayout.getVisibility());

        // "send": the picture's address goes to the app the user picks; there the server's picture
        activity.findViewById(R.id.share_btn).performClick();
        // The send button starts a chooser, and the actual send intent rides inside it as
        // EXTRA_INTENT. That intent's EXTRA_TEXT holds the picture's address, which names the
        // group and comment ids joined by an underscore: 201 and 301 give 201_301.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String picture = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(picture, picture.contains("god_comment/201_301.png"));
        // A fresh client fetches that file. Its first two bytes must match the opening of the PNG
        // signature, 0x89 then 'P', so an image came back rather than an error body.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.baseUrl() + "/file/god_comment/201_301.png").build()).execute()) {
            byte[] png = response.body().bytes();
            assertEquals(0x89, png[0] & 0xff);
            assertEquals('P', png[1]);
        }
    }
}
