/*
 * Checks that text posted on one account's group reaches another account's notices page. A
 * ServedApp with its LocalServer is started once for the whole class. The test signs one account
 * in at the server and posts text on group 202, signs in as a second account, and marks user 102
 * as logged in through shared preferences. It then follows the notification link through
 * AdsAppActivity to get the MessageActivity intent, opens that screen, and pumps the main looper
 * until the list adapter holds a MessageItem with the text and the view tree shows it. Each test
 * ends with a logout.
 */
package com.ss.android.essay.base.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.message.MessageItem;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.essay.module_detail.ServedApp;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The notices page, opened as a tapped notification link opens it: a comment on one's post shows there, with its words. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class MessageActivityTest {
    private static ServedApp served;
    private static LocalServer server;

    /**
     * Runs before the application is made: a server of this test's own, which the app's HTTP layer
     * is pointed at; what the JVM shares is kept as it was.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        served = ServedApp.start();
        server = served.server();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
    }

    @After
    public void signOut() {
        // Logging out after each test keeps the account marked signed in here from being seen by
        // later tests.
        AccountManager.getInstance().logout();
    }

    /**
     * Pairs alternate key and value, and params.length is pairs.length / 2, so five strings give
     * two pairs and the last key is dropped. The server's JSON answer must have message equal to
     * success; if it does not, the whole answer becomes the failure text.
     */
    private static void post(String url, String... pairs) throws Exception {
        BasicNameValuePair[] params = new BasicNameValuePair[pairs.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = new BasicNameValuePair(pairs[2 * i], pairs[2 * i + 1]);
        }
        JSONObject answer = new JSONObject(NetworkUtils.executePost(0, url, Arrays.asList(params)));
        assertTrue(answer.toString(), "success".equals(answer.getString("message")));
    }

    /**
     * A depth-first search of the view tree that returns the first ListView. It checks each view
     * before its children and visits the children in index order; it returns null when there is no
     * ListView.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns true when some adapter row is a MessageItem whose content, turned into a string by
     * String.valueOf, contains the text. A null list or adapter, or rows of other types, count as
     * not shown, and a null content becomes "null" instead of throwing.
     */
    private static boolean shows(ListView list, String text) {
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MessageItem && String.valueOf(((MessageItem) item).content).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCommentOnOnesPostShowsAmongTheNotices() throws Exception {
        // The sign-ins and the post go straight through the app's HTTP layer: the first account
        // posts the text on group 202, then the second account signs in.
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000003", "password", "carol-pass");
        post("https://api.example/2/data/post_message/", "group_id", "202", "text", "that cat is the boss now");
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000002", "password", "bob-pass");
        Application app = RuntimeEnvironment.getApplication();
        // init runs after the values are committed, and isLogin confirms that AccountManager
        // picked them up.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putLong("user_id", 102L).commit();
        AccountManager.getInstance().init(app);
        assertTrue(AccountManager.getInstance().isLogin());

        // the notification link, through the app's link router
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("sslocal://notification"));
        ActivityController<com.ss.android.essay.base.push.AdsAppActivity> router =
                Robolectric.buildActivity(com.ss.android.essay.base.push.AdsAppActivity.class, link).setup();
        // The looper is idled before the started activity is read. The intent is looked for first
        // on the router activity and then on the application, since either may have started it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(router.get()).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        org.junit.Assert.assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        // One 20-second deadline covers both waits below. The first waits for the adapter to hold
        // the MessageItem, and the second waits for its text to appear in the view tree.
        long end = System.currentTimeMillis() + 20000;
        while (!shows(listIn(controller.get().getWindow().getDecorView()), "that cat is the boss now")
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the notice never showed", shows(listIn(controller.get().getWindow().getDecorView()), "that cat is the boss now"));
        // its row shows the comment (a comment notice: the row's text is hidden for other kinds), and no words of the layout's own
        View screen = controller.get().getWindow().getDecorView();
        while (!StartedApp.showsText(screen, "that cat is the boss now") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the notice's words never showed", StartedApp.showsText(screen, "that cat is the boss now"));
        assertFalse(StartedApp.showsText(screen, "Update content wrapper"));
        controller.pause().stop().destroy();
        router.pause().stop().destroy();
    }
}
