/*
 * Signs in through an auth code, opens RecommendFollowingActivity with no extras and waits for at
 * least three recommended users. It taps the follow button on user 103's row and waits for that
 * item's status to change. It then confirms, through the server's following list for the signed-in
 * user, that 103 was added. After the test the account signs out and the follow state held by
 * FollowFansHelper is cleared.
 */
package com.ss.android.essay.base.followFans.activity;

import static com.ss.android.essay.module_detail.ServedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.essay.module_detail.ServedApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
 * The recommended follows: the users the signed-in user does not follow yet show, and the row's
 * button follows one at the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class RecommendFollowingActivityTest {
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
    public void signOut() {
        AccountManager.getInstance().logout();
        // the follow state the screen kept for Carol, forgotten as a sign-out forgets it
        FollowFansHelper.getInstance().clear();
    }

    private static List<FollowFanItem> users(ListView list) {
        List<FollowFanItem> users = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // FollowFanItem entries only; a list without an adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FollowFanItem) {
                users.add((FollowFanItem) adapter.getItem(i));
            }
        }
        return users;
    }

    @Test
    public void theRecommendedUsersShowAndOneIsFollowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager account = AccountManager.getInstance();
        account.init(app);
        account.loginWithAuthCode(app, "weixin", "code-of-ann");
        waitFor(account::isLogin);
        assertTrue(account.isLogin());

        // nothing in the program starts this screen; it takes no extras
        ActivityController<RecommendFollowingActivity> controller = Robolectric.buildActivity(RecommendFollowingActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(com.ss.android.essay.joke.R.id.listview);
        assertNotNull(list);
        // Three or more rows must load before the search, but only user 103 is examined.
        waitFor(() -> users(list).size() >= 3);
        FollowFanItem carol = null;
        for (FollowFanItem user : users(list)) {
            if (user.id == 103L) {
                carol = user;
            }
        }
        assertNotNull("Carol is not recommended: " + users(list), carol);
        assertEquals("Carol", carol.name);
        // Before the tap, the item's status must be exactly 2.
        assertEquals(2, carol.status);

        View row = list.getAdapter().getView(users(list).indexOf(carol), null, list);
        row.findViewById(com.ss.android.essay.joke.R.id.action_btn).performClick();
        // carol is assigned inside the loop, so it is not effectively final; this final copy lets
        // the lambda below read it.
        final FollowFanItem followed = carol;
        // Waits until bit 0x01 of status is set and running is false. Afterwards the exact value 1
        // is asserted, so the status must go from 2 before the tap to 1, with bit 0x02 cleared.
        waitFor(() -> (followed.status & 0x01) != 0 && !followed.running);
        assertEquals(1, carol.status);
        JSONObject following = new JSONObject(NetworkUtils.executeGet(0,
                "https://api.example/2/relation/following_list/?user_id=" + account.getUserId() + "&offset=0&count=20"));
        JSONArray users = following.getJSONObject("data").getJSONArray("users");
        boolean found = false;
        // found accumulates with |=, so 103 anywhere on the page counts. The query asks only for
        // the first 20 users.
        for (int i = 0; i < users.length(); i++) {
            found |= users.getJSONObject(i).optLong("user_id") == 103L;
        }
        assertTrue("the server has no follow of Carol: " + following, found);
        controller.pause().stop().destroy();
    }
}
