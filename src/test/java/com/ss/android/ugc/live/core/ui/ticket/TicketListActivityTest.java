/*
 * Opens the contribution ranking through TicketListActivity.start against a LocalServer and checks
 * that it settles on the empty status. setUp installs TestAppData and points
 * NetworkUtils.SERVER_PROPERTY at the server, keeping the earlier value. tearDown puts that value
 * back, then stops the server.
 */
package com.ss.android.ugc.live.core.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.ugc.live.core.ui.app.LiveRouteRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contribution ranking opens from its route (5) for a user and shows what the server ranks. */
@RunWith(RobolectricTestRunner.class)
public class TicketListActivityTest {
    private LocalServer server;
    private String before;

    @Before
    public void setUp() throws Exception {
        TestAppData.install();
        // Port 0 lets the system pick a free port, and baseUrl carries it.
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        // A null earlier value means the property was unset, and System.setProperty throws on a
        // null value, so it is cleared instead.
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void aUserNobodyGaveTicketsToHasAnEmptyRanking() throws Exception {
        // Routes are registered first so the router can map route 5 in the last assert.
        LiveRouteRegistrar.registerRoutes(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TicketListActivity.start(from, 42L);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(TicketListActivity.class.getName(), opened.getComponent().getClassName());

        TicketListActivity ranking = Robolectric.buildActivity(TicketListActivity.class, opened).setup().get();
        // Polls at most 2000 times, 10 ms apart (about 20 seconds), while the status is loading,
        // idling the main looper each turn so the delivered result is applied.
        for (int i = 0; i < 2000 && ranking.statusView.getStatus() == LoadingStatusView.STATUS_LOADING; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(LoadingStatusView.STATUS_EMPTY, ranking.statusView.getStatus());
        // The expected and actual arguments are swapped, which makes no difference to an equality
        // check.
        assertEquals(UIRouter.getInstance().getAction(5), TicketListActivity.class);
    }
}
