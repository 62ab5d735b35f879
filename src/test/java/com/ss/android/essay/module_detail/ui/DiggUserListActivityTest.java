/*
 * Signs a user in, opens the liked-users list through the detail module's intent with two users,
 * finds one of them in the list adapter and follows that user through the screen's click handler,
 * then checks the following list the server returns. The served app and its server are static:
 * they start once before the class runs and stop once after it. The account is logged out after
 * each test so a login does not carry into the next one.
 */
package com.ss.android.essay.module_detail.ui;

import static com.ss.android.essay.module_detail.ServedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.module_detail.R;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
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

/** The users who liked a post, opened through the detail module as the post's like bar opens it; one is followed from the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class DiggUserListActivityTest {
    /**
     * Shared by every test in the class; it is set in startServer and stopped in stopServer.
     */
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
        AccountManager.getInstance().logout();
    }

    /**
     * Only id and name are set; every other field keeps its default.
     */
    private static FollowFanItem voter(long id, String name) {
        FollowFanItem item = new FollowFanItem();
        item.id = id;
        item.name = name;
        return item;
    }

    @Test
    public void theLikersShowAndOneIsFollowedFromTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager account = AccountManager.getInstance();
        // The account is initialised with the application before the login call; waitFor is given
        // isLogin, and the assert after it fails the test if waiting ended without a login.
        account.init(app);
        account.loginWithAuthCode(app, "weixin", "code-of-ann");
        waitFor(account::isLogin);
        assertTrue(account.isLogin());

        ArrayList<FollowFanItem> voters = new ArrayList<>();
        // Ids 101 and 103 go in as the liked users; later steps look up only 103.
        voters.add(voter(101L, "Alice"));
        voters.add(voter(103L, "Carol"));
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("vote_users", voters);
        extras.putLong("item_id", 201L);
        Intent intent = ServiceLocator.getService(DetailModuleService.class).createCommentIntent(app, extras);
        // Checks that the service's intent, despite the method's name, targets
        // DiggUserListActivity.
        assertEquals(DiggUserListActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the list and its adapter
        // exist before they are read.
        ActivityController<DiggUserListActivity> controller = Robolectric.buildActivity(DiggUserListActivity.class, intent).setup();
        DiggUserListActivity screen = controller.get();

        ListView list = (ListView) screen.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        assertNotNull(adapter);
        FollowFanItem carol = null;
        // Every position is scanned; entries that are not FollowFanItem are skipped, and if id 103
        // appeared twice the last one would be kept.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FollowFanItem && ((FollowFanItem) item).id == 103L) {
                carol = (FollowFanItem) item;
            }
        }
        assertNotNull("Carol is not listed", carol);
        assertEquals("Carol", carol.name);

        // handleFollowClick receives a plain View that carries the id R.id.action_btn, not a view
        // from a list row.
        View button = new View(screen);
        button.setId(R.id.action_btn);
        screen.handleFollowClick(button, carol);
        // The copy is final because carol is reassigned above and so cannot be captured by the
        // lambda.
        final FollowFanItem followed = carol;
        // Waits until bit 0x01 of status is set and running is false.
        waitFor(() -> (followed.status & 0x01) != 0 && !followed.running);
        assertTrue("Carol was not followed", (carol.status & 0x01) != 0);
        // Asks for the first 20 followed users of the signed-in id, starting at offset 0.
        JSONObject following = new JSONObject(NetworkUtils.executeGet(0,
                "https://api.example/2/relation/following_list/?user_id=" + account.getUserId() + "&offset=0&count=20"));
        JSONArray users = following.getJSONObject("data").getJSONArray("users");
        boolean found = false;
        for (int i = 0; i < users.length(); i++) {
            // The |= keeps found true once any entry has user_id 103.
            found |= users.getJSONObject(i).optLong("user_id") == 103L;
        }
        assertTrue("the server has no follow of Carol: " + following, found);
        // Takes the activity through the rest of its lifecycle so it is destroyed before the test
        // ends.
        controller.pause().stop().destroy();
    }
}
