/*
 * Signs a user in through an auth code, then blocks two users by running BlacklistTask inline. It
 * reaches the blacklist the way a user does: it taps the private-message list's title button and
 * replays the started intent into BlackListActivity. The test waits for both blocked users to
 * load, taps Unblock on user 102's row, and checks both the remaining row and the server's own
 * blacklist. One stub server serves the whole class. After each test the account signs out and the
 * test waits for the IM module to drop its receiver.
 */
package com.ss.android.essay.base.followFans.activity;

import static com.ss.android.essay.module_detail.ServedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.followFans.task.BlacklistTask;
import com.ss.android.essay.base.pm.PMSessionListActivity;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.essay.module_detail.ServedApp;

import java.util.ArrayList;
import java.util.List;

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

/**
 * The blacklist, opened from the private-message list's title button: the users the signed-in user
 * blocked show, and the row's button (Unblock) takes one off the list at the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class BlackListActivityTest {
    /**
     * Class-wide server, so blocks made by the test stay on it until stopServer.
     */
    private static ServedApp served;
    private static LocalServer server;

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
    public void signOut() throws InterruptedException {
        AccountManager.getInstance().logout();
        // the IM module's sign-out finishes on this test's looper, not in a later test's application
        Object im = com.ss.android.essay.module_im.manager.ImManager.getInstance();
        // Reads ImManager's receiverRegistered field by name through reflection, so renaming that
        // field breaks this wait.
        waitFor(() -> !(Boolean) org.robolectric.util.ReflectionHelpers.getField(im, "receiverRegistered"));
    }

    private static List<FollowFanItem> users(ListView list) {
        List<FollowFanItem> users = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Keeps only FollowFanItem entries and skips any other kind of adapter item. A list
        // without an adapter yields an empty list, which lets waitFor poll before loading ends.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FollowFanItem) {
                users.add((FollowFanItem) adapter.getItem(i));
            }
        }
        return users;
    }

    @Test
    public void theBlockedUsersShowAndOneIsUnblocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the IM module's network receiver may stand registered with an earlier test's application
        org.robolectric.util.ReflectionHelpers.setField(com.ss.android.essay.module_im.manager.ImManager.getInstance(), "receiverRegistered", false);
        AccountManager account = AccountManager.getInstance();
        account.init(app);
        account.loginWithAuthCode(app, "weixin", "code-of-ann");
        // The auth-code sign-in completes asynchronously, so the test waits for it before any
        // request that needs the account.
        waitFor(account::isLogin);
        assertTrue(account.isLogin());
        // Bob (102) and Carol (103) blocked, as the chat's "add to blacklist" does it
        for (long id : new long[]{102L, 103L}) {
            BlacklistTask block = new BlacklistTask();
            block.isAdd = true;
            block.context = app;
            block.userId = id;
            block.run();
        }

        ActivityController<PMSessionListActivity> sessions = Robolectric.buildActivity(PMSessionListActivity.class).setup();
        sessions.get().findViewById(com.ss.android.essay.joke.R.id.right_text).performClick();
        // The title button's intent is read from the shadow instead of being started. It is passed
        // to buildActivity so the blacklist gets the same extras a real tap would give.
        Intent started = shadowOf(sessions.get()).getNextStartedActivity();
        assertEquals(BlackListActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<BlackListActivity> controller = Robolectric.buildActivity(BlackListActivity.class, started).setup();
        ListView list = (ListView) controller.get().findViewById(com.ss.android.essay.joke.R.id.listview);
        assertNotNull(list);
        waitFor(() -> users(list).size() == 2);
        List<FollowFanItem> shown = users(list);
        assertEquals(2, shown.size());
        // The order of the two rows is not fixed, so the item with id 102 is picked from whichever
        // position holds it.
        FollowFanItem bob = shown.get(0).id == 102L ? shown.get(0) : shown.get(1);
        assertEquals("Bob", bob.name);

        // the row's button of Bob
        int position = users(list).indexOf(bob);
        // getView with a null convertView inflates a fresh row for that position, and its button
        // is clicked even though the row is not attached to the list.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("Unblock", ((android.widget.TextView) row.findViewById(com.ss.android.essay.joke.R.id.action_btn)).getText().toString());
        row.findViewById(com.ss.android.essay.joke.R.id.action_btn).performClick();
        waitFor(() -> users(list).size() == 1);
        assertEquals(1, users(list).size());
        assertEquals(103L, users(list).get(0).id);
        // Asks the server itself through the app's HTTP helper, so the check covers the unblock
        // request and not just the adapter. Exactly one user, 103, must remain.
        JSONObject blacklist = new JSONObject(NetworkUtils.executeGet(0, "https://api.example/neihan/user/blacklist/?offset=0&count=20"));
        assertEquals(blacklist.toString(), 1, blacklist.getJSONObject("data").getJSONArray("users").length());
        assertEquals(103L, blacklist.getJSONObject("data").getJSONArray("users").getJSONObject(0).getLong("user_id"));
        // Both controllers are torn down, the blacklist first, so neither activity outlives the
        // test.
        controller.pause().stop().destroy();
        sessions.pause().stop().destroy();
    }
}
