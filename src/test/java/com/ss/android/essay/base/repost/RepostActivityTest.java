/*
 * Drives the repost screen under Robolectric against one stub server shared by the whole class.
 * The server starts before any test and stops after all of them. Each test opens the screen
 * through shareEssay from a throwaway host activity. The bound case signs in, reads the post's
 * share count from the server before and after sending, and checks the toast. The unbound case
 * only inspects the authorization intent the screen starts for a result. tearDown destroys the
 * screen, clears the session, waits for the IM module to drop its receiver, then idles the main
 * looper.
 */
package com.ss.android.essay.base.repost;

import static com.ss.android.essay.module_detail.ServedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.sdk.activity.AuthorizeActivity;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.essay.module_detail.ServedApp;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Reposting a post to a platform: the repost screen's start helper (shareEssay: platform 3 is
 * Weibo) opens the screen; the text typed and sent reaches the local server, which counts the share
 * on the post. Without the platform bound, sending asks for its authorization first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class RepostActivityTest {
    /**
     * Static so that both tests use the same server, so earlier shares stay counted; tests
     * therefore compare share counts before and after rather than against fixed numbers.
     */
    private static ServedApp served;
    private static LocalServer server;
    /**
     * Set only by openRepost; JUnit makes a new instance per test, so it is null in tearDown when
     * a test failed before opening the screen.
     */
    private ActivityController<RepostActivity> screen;

    @BeforeClass
    public static void startServer() throws Exception {
        served = ServedApp.start();
        server = served.server();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
    }

    @Before
    public void setUp() {
        // the IM module's network receiver was registered with an earlier test's application
        ReflectionHelpers.setField(ImManager.getInstance(), "receiverRegistered", false);
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            // The controller must take the screen down in this order, pause then stop then
            // destroy, after setup left it resumed.
            screen.pause().stop().destroy();
        }
        AccountManager.getInstance().clearSession();
        // the IM module's sign-out (it follows the account) finishes on this test's looper
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(ImManager.getInstance(), "receiverRegistered"));
        // Advances two seconds of simulated time so delayed work left by the screen or the
        // sign-out runs here instead of leaking into the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Gets the post's detail JSON and returns data.share_count; it throws if the body is not JSON
     * or either key is missing.
     */
    private static int shareCountOf(long groupId) throws Exception {
        JSONObject json = new JSONObject(NetworkUtils.executeGet(0,
                "https://i.api.example/2/essay/zone/detail/?group_id=" + groupId, false, true));
        return json.getJSONObject("data").getInt("share_count");
    }

    /** Post 201 as the feed gives it, opened in the repost screen for platform 3 (Weibo). */
    private RepostActivity openRepost() {
        // The host only receives the intent shareEssay starts, since Robolectric records started
        // activities instead of launching them.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Essay essay = new Essay(201L);
        essay.mItemId = 201L;
        RepostActivity.shareEssay(host, 3, essay);
        // If shareEssay started nothing this is null, and the next line throws instead of failing
        // the assert.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RepostActivity.class.getName(), started.getComponent().getClassName());
        // Built from the captured intent, so the screen gets exactly the extras shareEssay put in
        // it; setup runs it up to resumed.
        screen = Robolectric.buildActivity(RepostActivity.class, started).setup();
        return screen.get();
    }

    @Test
    public void aPostRepostedToABoundPlatformReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager account = AccountManager.getInstance();
        // Binding finishes asynchronously, so the test polls and then asserts, which gives a clear
        // message if the bind never arrived.
        account.loginWithAuthCode(app, "sina_weibo", "p8-weibo-code");
        waitFor(() -> account.isPlatformBound("sina_weibo"));
        assertTrue("the Weibo sign-in never came back", account.isPlatformBound("sina_weibo"));
        // Read after sign-in and before sending, so the expected +1 comes from this repost alone.
        int shares = shareCountOf(201);

        RepostActivity activity = openRepost();
        ((EditText) activity.findViewById(com.ss.android.essay.joke.R.id.repost_content)).setText("look at this");
        activity.findViewById(com.ss.android.essay.joke.R.id.right_text).performClick();
        // The screen finishing is the sign that the send completed, so the test polls for it
        // before reading the server.
        waitFor(activity::isFinishing);

        assertTrue("the screen stayed open", activity.isFinishing());
        assertEquals(shares + 1, shareCountOf(201));
        assertEquals(activity.getString(com.ss.android.essay.joke.R.string.ss_repost_success),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheBoundPlatformSendingAsksForItsAuthorization() throws Exception {
        RepostActivity activity = openRepost();
        // No sign-in happened here, and tearDown cleared any earlier session, so the click asks
        // for authorization instead of posting.
        activity.findViewById(com.ss.android.essay.joke.R.id.right_text).performClick();

        ShadowActivity.IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AuthorizeActivity.class.getName(), auth.intent.getComponent().getClassName());
        assertEquals("sina_weibo", auth.intent.getStringExtra("platform"));
        // The screen started the authorization for a result with request code 10005.
        assertEquals(10005, auth.requestCode);
    }
}
