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
import java.net.CookieHandler;
import com.ss.android.essay.joke.EssayApplication;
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
    private static LocalServer server;
    private static CookieHandler cookies;
    private static Thread.UncaughtExceptionHandler crashes;
    private static String serverBefore;

    /**
     * Runs before the application is made: a server of this test's own, which the app's HTTP layer
     * is pointed at; what the JVM shares is kept as it was.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        cookies = CookieHandler.getDefault();
        crashes = Thread.getDefaultUncaughtExceptionHandler();
        server = new LocalServer().start(0);
        serverBefore = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        CookieHandler.setDefault(cookies);
        Thread.setDefaultUncaughtExceptionHandler(crashes);
        if (serverBefore == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, serverBefore);
        }
        server.stop();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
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
        intent.putExtra("user_follow_count", 2);
        intent.putExtra("user_fans_count", 1);
        intent.putExtra("current_item", 0);
        ActivityController<FollowFansActivity> controller = Robolectric.buildActivity(FollowFansActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(com.ss.android.essay.joke.R.id.listview);
        assertNotNull(list);
        long end = System.currentTimeMillis() + 10000;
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
}
