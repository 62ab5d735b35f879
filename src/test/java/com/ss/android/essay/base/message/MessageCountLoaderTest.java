/*
 * Tests the message tab's count against a local server, with cookies kept between requests. Each
 * test signs in by posting to the passport endpoint and builds a MessageCountLoader. It attaches a
 * TabListener that records every count told to it and reports whether the tab is active. Then it
 * refreshes and polls until the count moves. The first test expects a comment by another account
 * on the user's post to raise the count by one and to reach the listener. The second expects an
 * inactive tab to hear nothing, though the count is positive.
 */
package com.ss.android.essay.base.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.essay.module_detail.ServedApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message tab's badge: the count of new notices, told to the tab while it is active. */
@RunWith(RobolectricTestRunner.class)
public class MessageCountLoaderTest {
    /**
     * setUp runs before each test, so each test gets its own ServedApp, which tearDown stops
     * again.
     */
    private ServedApp served;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        served = ServedApp.startWithCookies();
        server = served.server();
    }

    @After
    public void tearDown() {
        served.stop();
    }

    /**
     * Arguments alternate name and value, so ("mobile", "13800000001", "password", "alice-pass")
     * becomes two pairs; an odd count throws on nameValues[i + 1]. The assertion makes any request
     * the server does not answer with "success" fail the test at once.
     */
    private static void post(String url, String... nameValues) throws Exception {
        List<BasicNameValuePair> params = new ArrayList<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
        }
        JSONObject json = new JSONObject(NetworkUtils.executePost(0, url, params));
        assertEquals("success", json.getString("message"));
    }

    /**
     * active is read through isTabActive; the second test sets it to false before attaching, to
     * check that counts stays empty.
     */
    static class TabListener implements BaseCountLoader.Callback {
        final List<Integer> counts = new ArrayList<>();
        boolean active = true;

        @Override
        public void onCountChanged(int count) {
            counts.add(count);
        }

        @Override
        public boolean isTabActive() {
            return active;
        }
    }

    /** Refreshes and waits until the count differs from the last one. */
    private static int refreshAndWait(MessageCountLoader loader, int last) throws InterruptedException {
        loader.refresh();
        // The count moves while this thread only sleeps, without idling the main looper. The wait
        // is up to 2000 tries of 10 ms, about 20 seconds. If the count never changes, the old
        // value comes back and the caller's assertions fail instead.
        for (int i = 0; i < 2000 && loader.getCount() == last; i++) {
            Thread.sleep(10);
        }
        // Runs the work posted to the main looper, such as the listener's onCountChanged, so
        // tab.counts is up to date when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return loader.getCount();
    }

    @Test
    public void aCommentOnTheUsersPostShowsOnTheMessageTab() throws Exception {
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000001", "password", "alice-pass");
        MessageCountLoader loader = new MessageCountLoader(RuntimeEnvironment.getApplication(), false, 10);
        TabListener tab = new TabListener();
        loader.setCountListener(tab);
        // Waiting from 0 yields whatever count the user already has; if that is 0, the loop runs
        // all 2000 tries first.
        int before = refreshAndWait(loader, 0);

        // Bob comments on Alice's post 201; Alice's tab counts one more.
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000002", "password", "bob-pass");
        // The loader's requests use whichever account signed in last, so the second account posts
        // the comment and the first one signs in again before the refresh.
        post("https://api.example/2/data/post_message/", "group_id", "201", "text", "Stairs unionised?");
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000001", "password", "alice-pass");
        assertEquals(before + 1, refreshAndWait(loader, before));
        // Exactly two calls: the starting count and the one after the comment, so the listener
        // hears each change once.
        assertEquals(Arrays.asList(before, before + 1), tab.counts);
    }

    @Test
    public void aTabThatIsNotShowingKeepsTheCountUntold() throws Exception {
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000002", "password", "bob-pass");
        post("https://api.example/2/data/post_message/", "group_id", "201", "text", "Again");
        // The comment exists before the loader does, so its first refresh already sees a count
        // above 0.
        post("https://i.passport.example/passport/user/login/", "mobile", "13800000001", "password", "alice-pass");

        MessageCountLoader loader = new MessageCountLoader(RuntimeEnvironment.getApplication(), false, 10);
        TabListener tab = new TabListener();
        tab.active = false;
        loader.setCountListener(tab);
        // The count rose, yet the listener, reporting an inactive tab, was told nothing.
        assertTrue(refreshAndWait(loader, 0) > 0);
        assertEquals(0, tab.counts.size());
    }
}
