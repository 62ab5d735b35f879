/*
 * Drives CommentDialog2 under Robolectric against a local stub server. setUp starts the server
 * with a cookie handler that keeps every cookie, and registers this test on the default EventBus
 * so that each CommentItem posted there lands in posted. signIn logs in over HTTP, then writes the
 * login flags the app reads and re-inits AccountManager, so the dialog sees user 101 signed in.
 * The tests set the editor's text, click submit and check the bus: a padded comment arrives
 * trimmed and the dialog closes, while a blank one sends nothing and the dialog stays open.
 */
package com.ss.android.essay.module_comment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.essay.module_detail.ServedApp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The comment box under a post: a signed-in user writes a comment and the posted comment goes out. */
@RunWith(RobolectricTestRunner.class)
public class CommentDialog2Test {
    private ServedApp served;
    private LocalServer server;
    /**
     * Appended to by onEvent. The tests read it only after idling the main looper.
     */
    private final List<CommentItem> posted = new ArrayList<>();

    /**
     * Found by EventBus through its name and its CommentItem parameter once setUp registers this
     * instance. Each posted item is appended, so duplicates would show as a larger size.
     */
    public void onEvent(CommentItem item) {
        posted.add(item);
    }

    @Before
    public void setUp() throws Exception {
        served = ServedApp.startWithCookies();
        server = served.server();
        // Must be undone in tearDown. Otherwise the default bus keeps this instance and would feed
        // a later test's events into a dead list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Puts back the cookie handler, crash handler and server property that the start replaced,
        // then stops the local server.
        served.stop();
    }

    private static void signIn() throws Exception {
        // Goes through the app's HTTP layer, so the session cookie is stored in the handler
        // installed by startWithCookies, and the dialog's later post carries it.
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the init call that follows already reads is_login and
        // user_id 101.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 101L).commit();
        AccountManager.getInstance().init(app);
    }

    private void waitForPost() throws InterruptedException {
        // Polls for up to 20000 ms: each pass sleeps 20 ms for the background send, then runs the
        // main looper's queued messages, where the result is delivered. It returns as soon as one
        // item is posted. On timeout it returns silently and the asserts below fail.
        long end = System.currentTimeMillis() + 20000;
        while (posted.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aSignedInUsersCommentIsPostedAndTheBoxCloses() throws Exception {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentDialog2 dialog = new CommentDialog2(activity);
        dialog.showForItem(new Essay(204L));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.comment_editor)).setText("  nice one  ");
        dialog.findViewById(R.id.submit_btn).performClick();
        waitForPost();

        assertEquals(1, posted.size());
        assertEquals("nice one", posted.get(0).mContent);
        assertEquals(204L, posted.get(0).mGroupId);
        // A positive id shows the item carries the id the server assigned.
        assertTrue(posted.get(0).mId > 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aBlankCommentIsNotSent() throws Exception {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentDialog2 dialog = new CommentDialog2(activity);
        dialog.showForItem(new Essay(204L));
        ((EditText) dialog.findViewById(R.id.comment_editor)).setText("   ");
        dialog.findViewById(R.id.submit_btn).performClick();
        // A short fixed wait and a single idle. waitForPost would spend the full 20 s on an event
        // that must never come.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        assertTrue(posted.isEmpty());
        assertTrue(dialog.isShowing());
    }
}
