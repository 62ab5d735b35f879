/*
 * Opens the feedback page through the FeedbackModule that ServiceLocator finds, checks the launch
 * intent and the user's own feedback tab, then sends typed feedback and waits for the sent toast.
 * A stub server is started before each test and stopped after it, so the send has something to
 * answer.
 */
package com.ss.android.essay.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.api.FeedbackModule;
import com.ss.android.essay.base.R;
import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback page as the app opens it through its feedback module: the user's own feedback box. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {
    private ServerForTest server;

    @Before
    public void setUp() throws Exception {
        TestAppData.install();
        // Started after the app data is installed, and stopped in tearDown so each test gets a
        // fresh server.
        server = ServerForTest.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theModuleOpensThePageAndFeedbackIsSentFromIt() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackModule module = ServiceLocator.getService(FeedbackModule.class);
        assertNotNull("the feedback module is found as the app finds it", module);

        module.openFeedback(from, 7, 0);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("show_feedback", false));

        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
        // The tag is how the page's own feedback tab is found, and it must be a
        // CommentListFragment.
        Fragment mine = page.getSupportFragmentManager().findFragmentByTag("_tab_my_feedback_");
        assertNotNull(mine);
        assertTrue(mine instanceof CommentListFragment);

        ((EditText) page.findViewById(R.id.feedback_content)).setText("Pictures load slowly at night");
        // The server's answer arrives later, so the toast is polled for below.
        page.findViewById(R.id.feedback_send).performClick();
        String sent = page.getString(R.string.feedback_sent);
        // Up to 400 rounds of 50 ms, about 20 seconds, idling the main looper each round so a
        // posted toast is shown. It stops as soon as the sent text appears.
        for (int i = 0; i < 400 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // If the loop ran out, this fails and shows the last toast seen.
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        // Sending keeps the page open.
        assertFalse(page.isFinishing());
    }
}
