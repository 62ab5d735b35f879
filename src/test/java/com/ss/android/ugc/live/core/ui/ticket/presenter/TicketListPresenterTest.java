/*
 * Exercises TicketListPresenter against a LocalServer, with an inner IListView that writes each
 * callback as a string into steps. setUp and tearDown swap NetworkUtils.SERVER_PROPERTY in and out
 * around the server. The first test checks that loadTickets starts one request and turns down more
 * while it is pending, and that canLoadMore needs rows already shown. The second test stops the
 * server so a load-more fails. waitFor polls steps while idling the main looper, where the
 * callbacks land.
 */
package com.ss.android.ugc.live.core.ui.ticket.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ies.mvp.view.IListView;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.ugc.live.core.ui.ticket.model.TicketList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A user's contribution ranking is loaded a page at a time from the server. */
@RunWith(RobolectricTestRunner.class)
public class TicketListPresenterTest {
    private LocalServer server;
    private String before;
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> steps = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void theFirstPageIsARefreshAndASecondRequestWaitsForIt() throws Exception {
        TicketListPresenter presenter = new TicketListPresenter();
        presenter.attachView(new View());

        // True means a request was started, and the same call right after returns false while it
        // is pending.
        assertTrue(presenter.loadTickets(42, 0));
        // one page at a time: nothing more is asked for while the first one is on its way
        assertFalse(presenter.loadTickets(42, 0));
        // A load-more is refused too while the first page is pending, even with 20 rows shown.
        assertFalse(presenter.canLoadMore(42, 20));
        waitFor(1);

        // nothing was ever paid for, so nobody gave this user a fan ticket
        assertEquals("[refreshed 0 rows, more false]", steps.toString());
        // a next page is only asked for after rows are shown
        assertFalse(presenter.canLoadMore(42, 0));
    }

    @Test
    public void aPageThatCannotBeLoadedIsReportedAsALoadMoreError() throws Exception {
        // The server is stopped before any request, so the page fetch has nothing to reach.
        server.stop();
        TicketListPresenter presenter = new TicketListPresenter();
        presenter.attachView(new View());

        // With 20 rows shown, canLoadMore starts a request, so its failure comes back through
        // onLoadMoreError rather than onRefreshError.
        assertTrue(presenter.canLoadMore(42, 20));
        waitFor(1);

        assertEquals(1, steps.size());
        assertTrue(steps.toString(), steps.get(0).startsWith("loadMoreError"));
        // Gives tearDown a running server to stop.
        server = new LocalServer().start(0);
    }

    /**
     * Waits until steps holds count entries, trying at most 2000 times 10 ms apart and idling the
     * main looper each turn. It returns quietly on timeout and leaves the asserts to report.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 2000 && steps.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Each callback adds one line to steps, so the number of entries is the number of callbacks.
     */
    private class View implements IListView<TicketList> {
        @Override
        public void onRefreshSuccess(TicketList model) {
            steps.add("refreshed " + model.getTicketListInfos().size() + " rows, more " + model.getExtra().isHasMore());
        }

        @Override
        public void onRefreshError(Exception e) {
            steps.add("refreshError " + e);
        }

        @Override
        public void onLoadMoreSuccess(TicketList model) {
            steps.add("loadedMore");
        }

        @Override
        public void onLoadMoreError(Exception e) {
            steps.add("loadMoreError " + e);
        }
    }
}
