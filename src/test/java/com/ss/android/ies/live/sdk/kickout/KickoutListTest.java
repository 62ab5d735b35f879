/*
 * Feeds Messages into KickoutHandler.handleMsg and records which view methods it calls. The what
 * codes used here are 3 for a loaded page, 2 for a failure and 1 for a success. The tests check
 * call order, the page and error passed on, and that nothing else was called.
 */
package com.ss.android.ies.live.sdk.kickout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.ss.android.ies.live.sdk.kickout.model.KickoutResult;
import com.ss.android.ies.live.sdk.kickout.ui2.KickoutHandler;
import com.ss.android.ies.live.sdk.kickout.view.KickoutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The kicked-out list screen hears the handler's results under its own names. */
@RunWith(RobolectricTestRunner.class)
public class KickoutListTest {

    /**
     * Logs each call's name in order and keeps the last page and error passed in, so the tests can
     * check both the sequence and the objects.
     */
    static class RecordingView implements KickoutView {
        final List<String> calls = new ArrayList<>();
        KickoutResult page;
        Exception error;

        @Override
        public void onKickOutSuccess(boolean isKick) {
            calls.add("success " + isKick);
        }

        @Override
        public void onKickOutFailed(boolean isKick, Exception exception) {
            calls.add("failed " + isKick);
            error = exception;
        }

        @Override
        public void onKickOutListLoaded(KickoutResult result, Exception exception) {
            calls.add("list");
            page = result;
            error = exception;
        }

        @Override
        public void onLoadStart() {
            calls.add("start");
        }

        @Override
        public void onLoadFinish() {
            calls.add("finish");
        }
    }

    /**
     * Builds a pooled Message with the given what and obj; the message is not recycled afterwards.
     */
    private static Message message(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    @Test
    public void loadedPageReachesTheListAfterLoadingEnds() {
        RecordingView view = new RecordingView();
        KickoutHandler handler = new KickoutHandler(view);
        KickoutResult page = new KickoutResult();
        page.setUsers(new ArrayList<>());
        page.setHasMore(true);

        // A what of 3 with a page must end loading first, then deliver that same page with no
        // error.
        handler.handleMsg(message(3, page));

        assertEquals("finish", view.calls.get(0));
        assertEquals("list", view.calls.get(1));
        assertSame(page, view.page);
        assertNull(view.error);
    }

    @Test
    public void failedUnblockIsReportedAsSuch() {
        RecordingView view = new RecordingView();
        KickoutHandler handler = new KickoutHandler(view);
        Exception error = new Exception("server said no");

        // A what of 2 carrying an exception must report failure with isKick false. A what of 1
        // with a null obj must report success with isKick true.
        handler.handleMsg(message(2, error));
        handler.handleMsg(message(1, null));

        assertEquals("failed false", view.calls.get(0));
        assertSame(error, view.error);
        assertEquals("success true", view.calls.get(1));
        // A size of two shows that neither message started or finished loading or delivered a
        // list.
        assertTrue(view.calls.size() == 2);
        assertFalse(view.calls.contains("list"));
    }
}
