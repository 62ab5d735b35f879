package com.ss.android.essay.module_publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONArray;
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
import org.robolectric.util.ReflectionHelpers;

import java.net.CookieHandler;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The publish job from the program's start: the application configures the publish module with
 * its own delegates, the main screen's publish button opens the publish screen, and a text the
 * signed-in user types and sends goes through the publish queue to the local server; a signed-out
 * user is sent to the app's sign-in screen first and the post goes out once signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class PublishFromMainScreenTest {
    private static CookieHandler cookies;
    private static Thread.UncaughtExceptionHandler crashes;
    private LocalServer server;
    private String before;

    /** Runs before the application is made: what the JVM shares is put back afterwards. */
    @BeforeClass
    public static void keepShared() {
        cookies = CookieHandler.getDefault();
        crashes = Thread.getDefaultUncaughtExceptionHandler();
    }

    @AfterClass
    public static void putShared() {
        CookieHandler.setDefault(cookies);
        Thread.setDefaultUncaughtExceptionHandler(crashes);
    }

    @Before
    public void setUp() throws Exception {
        AppData.inst().cleanAllListData();
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
        AppData.inst().cleanAllListData();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the user in through the app's account (a WeChat sign-in the local server answers). */
    private static void signIn(AccountManager account) throws Exception {
        account.loginWithAuthCode(RuntimeEnvironment.getApplication(), "weixin", "code-of-ann");
        waitFor(() -> account.isLogin());
        assertTrue(account.isLogin());
    }

    /** The main screen's publish button, and the publish screen it opens with the text typed in. */
    private static UgcPublishEssayActivity typeOnThePublishScreen(EssayTabActivity main, String text) {
        main.findViewById(com.ss.android.essay.base.R.id.publish).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("the publish button opened nothing", started);
        assertEquals(UgcPublishEssayActivity.class.getName(), started.getComponent().getClassName());
        UgcPublishEssayActivity screen = Robolectric.buildActivity(UgcPublishEssayActivity.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.ugc_publish_essay_input_text)).setText(text);
        return screen;
    }

    /** Runs a test's steps on the main screen with the app's account, signing out afterwards. */
    private void onTheMainScreen(MainScreenSteps steps) throws Exception {
        // the IM module's network receiver was registered with an earlier test's application
        Object im = com.ss.android.essay.module_im.manager.ImManager.getInstance();
        ReflectionHelpers.setField(im, "receiverRegistered", false);
        AccountManager account = AccountManager.getInstance();
        account.init(RuntimeEnvironment.getApplication());
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        try {
            steps.run(main.get(), account);
        } finally {
            main.pause().stop().destroy();
            account.logout();
            // the IM module's sign-out finishes on this test's looper, not on a later test's
            for (int i = 0; i < 500 && (Boolean) ReflectionHelpers.getField(im, "receiverRegistered"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    private interface MainScreenSteps {
        void run(EssayTabActivity main, AccountManager account) throws Exception;
    }

    @Test
    public void theMainScreensPublishButtonSendsATypedPostToTheServer() throws Exception {
        onTheMainScreen((main, account) -> {
            signIn(account);
            final String text = "Typed on the screen the publish button opened";
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, text);
            screen.findViewById(R.id.right_text).performClick();
            assertTrue(screen.isFinishing());
            // opened from the main screen (not the feed's bar), the screen hands back to the home tab
            Intent back = shadowOf(screen).getNextStartedActivity();
            assertEquals(EssayTabActivity.class.getName(), back.getComponent().getClassName());
            assertEquals("home", back.getStringExtra("tab_name"));
            final long me = account.getUserId();
            waitFor(() -> serverPost(me, text) != null);
            assertNotNull("the post never reached the server", serverPost(me, text));
        });
    }

    @Test
    public void aSignedOutUserIsSentToSignInAndThePostGoesOutAfterIt() throws Exception {
        onTheMainScreen((main, account) -> {
            assertTrue(!account.isLogin());
            final String text = "Written before signing in";
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, text);
            screen.findViewById(R.id.right_text).performClick();
            // the app's navigator (PublishNavigator, handed over by EssayApplication) opens its sign-in screen
            assertTrue(!screen.isFinishing());
            ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("no sign-in was asked for", login);
            assertEquals(EssayLoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(2099, login.requestCode);

            signIn(account);
            shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);
            assertTrue(screen.isFinishing());
            final long me = account.getUserId();
            waitFor(() -> serverPost(me, text) != null);
            assertNotNull("the post never reached the server", serverPost(me, text));
        });
    }

    /** The signed-in user's post with the text, as the server's list of their posts gives it. */
    private JSONObject serverPost(long userId, String text) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                server.baseUrl() + "/neihan/user/posts/?user_id=" + userId).openConnection();
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            JSONArray posts = new JSONObject(in.next()).getJSONObject("data").getJSONArray("data");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i).getJSONObject("group");
                if (text.equals(post.optString("text"))) {
                    return post;
                }
            }
            return null;
        } finally {
            c.disconnect();
        }
    }
}
