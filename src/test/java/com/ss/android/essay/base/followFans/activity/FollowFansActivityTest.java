/*
 * Opens FollowFansActivity in three ways. The first two open it for user 102: once straight on the
 * follow page, and once with a quick fans-then-follow tab switch. The third goes through the app's
 * link router after a signed-in account is seeded in preferences. Each test polls the main looper,
 * for at most 20 seconds, until the expected names appear, and then asserts on names read from the
 * list adapters. One stub server serves the whole class.
 */
package com.ss.android.essay.base.followFans.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.essay.stubserver.LocalServer;

import java.util.ArrayList;
import java.util.List;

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

/** The follow list of a user, opened as the mine tab opens it: the users they follow, from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class FollowFansActivityTest {
    /**
     * Shared by all three tests, which only load lists from it.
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

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Collects the names of FollowFanItem entries in adapter order, and returns an empty list
        // while the adapter is still null.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FollowFanItem) {
                names.add(((FollowFanItem) item).name);
            }
        }
        return names;
    }

    @Test
    public void theFollowListShowsWhomTheUserFollows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowFansActivity.class);
        intent.putExtra("user_id", 102L);
        // current_item 0 selects the follow page; the wait below expects two names, which matches
        // user_follow_count.
        intent.putExtra("user_follow_count", 2);
        intent.putExtra("user_fans_count", 1);
        intent.putExtra("current_item", 0);
        ActivityController<FollowFansActivity> controller = Robolectric.buildActivity(FollowFansActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(com.ss.android.essay.joke.R.id.listview);
        assertNotNull(list);
        // 20 second deadline, polled every 20 ms, with the main looper idled each time so loaded
        // results reach the adapter.
        long end = System.currentTimeMillis() + 20000;
        while (names(list).size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = names(list);
        assertEquals(2, names.size());
        assertEquals(true, names.contains("Alice"));
        assertEquals(true, names.contains("Carol"));
        controller.pause().stop().destroy();
    }

    @Test
    public void theFollowTabTappedBackBeforeTheFansArriveShowsTheFollowsAlone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowFansActivity.class);
        intent.putExtra("user_id", 102L);
        intent.putExtra("current_item", 0);
        ActivityController<FollowFansActivity> controller = Robolectric.buildActivity(FollowFansActivity.class, intent).setup();
        // Bob's fans (Alice) are still on their way when his follows (Alice, Carol) are asked for again
        controller.get().findViewById(com.ss.android.essay.joke.R.id.fans_tab).performClick();
        controller.get().findViewById(com.ss.android.essay.joke.R.id.follow_tab).performClick();
        ListView list = (ListView) controller.get().findViewById(com.ss.android.essay.joke.R.id.listview);
        long end = System.currentTimeMillis() + 20000;
        // Keeps polling while fewer than two names show or the first second has not passed; end -
        // 19000 is the start time plus 1000 ms. The 20 second deadline caps the loop. If both
        // names arrive at 300 ms, polling still runs to about 1000 ms, which gives a late fans
        // reply the chance to land in the list before the check below.
        while ((names(list).size() < 2 || System.currentTimeMillis() < end - 19000) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The expected list is exact, so a wrong order or any fan mixed into the follow page
        // fails.
        assertEquals(java.util.Arrays.asList("Alice", "Carol"), names(list));
        controller.pause().stop().destroy();
    }

    /** The names every list of the screen shows (the follow and fans pages each hold one). */
    private static List<String> shownNames(android.view.View view) {
        // Walks the view tree depth first. ListView is tested before ViewGroup, so a list's names
        // come from its adapter and not from its child rows.
        List<String> found = new ArrayList<>();
        if (view instanceof ListView) {
            found.addAll(names((ListView) view));
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(shownNames(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void theRelationLinkOpensTheSignedInUsersFans() throws Exception {
        // Carol signed in, as the app reads the account at start (no sign-in event)
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences prefs = app.getSharedPreferences("com.ss.spipe_setting", 0);
        // commit writes synchronously, so the sign-in state is stored before account.init reads
        // it.
        prefs.edit().putBoolean("is_login", true).putLong("user_id", 103L).commit();
        com.ss.android.sdk.app.AccountManager account = com.ss.android.sdk.app.AccountManager.getInstance();
        account.init(app);
        try {
            // the link of a "new fan" notification, through the app's link router
            Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("sslocal://relation"));
            ActivityController<com.ss.android.essay.base.push.AdsAppActivity> router =
                    Robolectric.buildActivity(com.ss.android.essay.base.push.AdsAppActivity.class, link).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // The router may start the next screen from itself or through the application, so both
            // shadows are checked, the activity's first.
            Intent opened = shadowOf(router.get()).getNextStartedActivity();
            if (opened == null) {
                opened = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(FollowFansActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(1, opened.getIntExtra("current_item", -1)); // the fans page

            ActivityController<FollowFansActivity> controller = Robolectric.buildActivity(FollowFansActivity.class, opened).setup();
            long end = System.currentTimeMillis() + 20000;
            // Searches every list under the decor view, because the name may sit on a page other
            // than the one the pager shows.
            while (!shownNames(controller.get().getWindow().getDecorView()).contains("Bob")
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Bob follows Carol (and Carol follows nobody: the name comes from her fans page)
            assertEquals(true, shownNames(controller.get().getWindow().getDecorView()).contains("Bob"));
            controller.pause().stop().destroy();
            router.pause().stop().destroy();
        } finally {
            // Clearing the preferences and re-initialising the account leaves the shared
            // AccountManager signed out, even when an assertion above fails.
            prefs.edit().clear().commit();
            account.init(app);
        }
    }
}
