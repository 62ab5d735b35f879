/*
 * Each test starts the stub account server and works on the AccountManager singleton: init, logout
 * to clear it, and register an Events listener. It then calls loginWithAuthCode and lets waitFor
 * drain the main looper until a result is recorded. The first test re-runs init to show the
 * sign-in is kept, then logs out and re-runs init to show it is forgotten. The second test passes
 * an empty code and expects exactly one failed refresh.
 */
package com.ss.android.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.essay.stubserver.ServerForTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The account: a platform sign-in at the account server signs the user in, the listeners hear it,
 * the state is kept for the next start, and signing out forgets the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private ServerForTest server;

    @Before
    public void setUp() throws Exception {
        server = ServerForTest.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Records only the success flag of each callback, in arrival order; tipType is dropped.
     */
    static class Events implements AccountRefreshListener {
        final List<Boolean> results = new ArrayList<>();

        @Override
        public void onAccountRefresh(boolean success, int tipType) {
            results.add(success);
        }
    }

    /**
     * Returns once count results have arrived or after 20 seconds, whichever comes first. It never
     * fails by itself, so the size assert after it is what reports a timeout.
     */
    private static void waitFor(Events events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (events.results.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aPlatformSignInSignsTheUserInUntilSignOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager account = AccountManager.getInstance();
        account.init(app);
        account.logout();
        Events events = new Events();
        account.addListener(events);

        account.loginWithAuthCode(app, "weixin", "code-of-ann");
        waitFor(events, 1);
        assertEquals(1, events.results.size());
        assertTrue(events.results.get(0));
        assertTrue(account.isLogin());
        long uid = account.getUserId();
        assertTrue(uid > 0);
        assertFalse(account.getUserName().isEmpty());
        assertTrue(account.isPlatformBound("weixin"));

        // A second init plays the part of the next start. An unchanged id shows the stored sign-in
        // survives it.
        account.init(app);
        assertTrue(account.isLogin());
        assertEquals(uid, account.getUserId());

        account.logout();
        assertFalse(account.isLogin());
        // After logout the user id reads 0.
        assertEquals(0L, account.getUserId());
        // Re-initialising after logout stays signed out, so logout clears the stored state as
        // well.
        account.init(app);
        assertFalse(account.isLogin());
        // The singleton outlives this test, so the listener is removed to stop it receiving
        // callbacks in later tests.
        account.removeListener(events);
    }

    @Test
    public void aRefusedSignInLeavesNobodySignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager account = AccountManager.getInstance();
        account.init(app);
        account.logout();
        Events events = new Events();
        account.addListener(events);
        // An empty code must produce exactly one callback, with success false, and leave nobody
        // signed in.
        account.loginWithAuthCode(app, "weixin", "");
        waitFor(events, 1);
        assertEquals(1, events.results.size());
        assertFalse(events.results.get(0));
        assertFalse(account.isLogin());
        account.removeListener(events);
    }
}
