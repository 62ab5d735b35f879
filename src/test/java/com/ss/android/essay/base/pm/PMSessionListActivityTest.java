/*
 * Checks that the private-message session list shows a conversation held on the local server. A
 * served application is started once before any test and stopped after all of them, and each test
 * signs out afterwards so the next one starts with no account. The test signs in through the
 * account manager and posts a message to user 103 through the app's network utility. It then
 * builds the session-list activity and polls its list until a Conversation row for user 103
 * appears.
 */
package com.ss.android.essay.base.pm;

import static com.ss.android.essay.module_detail.ServedApp.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.pm.model.Conversation;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.sdk.app.AccountManager;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.module_detail.ServedApp;
import org.robolectric.annotation.Config;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The private-message sessions (a screen nothing in the first commit opens; its rows open the chat):
 * a conversation held on the server shows with its user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class PMSessionListActivityTest {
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
    public void signOut() throws Exception {
        ServedApp.signOut();
    }

    /**
     * Walks the adapter for a Conversation whose conversation id equals userId, so here
     * conversation 103 is the chat with user 103. A missing list or adapter counts as not listed,
     * so this can be polled before the view or its data exists.
     */
    private static boolean lists(ListView list, long userId) {
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Conversation && ((Conversation) item).getConversationId() == userId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aConversationOnTheServerShowsAmongTheSessions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServedApp.forgetImReceiver();
        AccountManager account = AccountManager.getInstance();
        account.init(app);
        account.loginWithAuthCode(app, "weixin", "code-of-ann");
        // Sign-in finishes asynchronously, so the test waits on isLogin before asserting it.
        waitFor(account::isLogin);
        assertTrue(account.isLogin());
        // Sends as the signed-in user, so the server holds a conversation with user 103 before the
        // screen asks for sessions. The reply's message field must read success, and the assertion
        // shows the whole reply if it does not.
        JSONObject sent = new JSONObject(NetworkUtils.executePost(0, "https://api.example/private_message/message/send/",
                Arrays.asList(new BasicNameValuePair("to_user_id", "103"), new BasicNameValuePair("content", "lunch?"))));
        assertTrue(sent.toString(), "success".equals(sent.optString("message")));

        ActivityController<PMSessionListActivity> controller = Robolectric.buildActivity(PMSessionListActivity.class,
                new Intent(app, PMSessionListActivity.class)).setup();
        // The view is looked up again on every poll because the list may not exist or be filled
        // yet, and lists returns false until it is.
        waitFor(() -> lists((ListView) controller.get().findViewById(R.id.pm_session_list), 103L));
        assertTrue("the conversation with Carol is not listed",
                lists((ListView) controller.get().findViewById(R.id.pm_session_list), 103L));
        // Takes the activity through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
