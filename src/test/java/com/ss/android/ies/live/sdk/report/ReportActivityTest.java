package com.ss.android.ies.live.sdk.report;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.toast.NavigationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reporting a user from the room (the user card's report): a bundled reason is picked and the report reaches the local server. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private LiveRoomUnderTest live;

    @Before
    public void setUp() throws Exception {
        live = LiveRoomUnderTest.start(0);
    }

    @After
    public void tearDown() {
        live.stop();
    }

    @Test
    public void aUserReportedFromTheRoomReachesTheServer() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        // Bob (user 102) is reported, as his user card's report button does it
        NavigationHelper.openReportUser(room, 102);
        Intent started = shadowOf(room).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started).setup().get();

        // the server offers no reason list here, so the bundled user reasons are shown
        RecyclerView reasons = report.findViewById(R.id.reasons_list);
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() > 0);
        String[] bundled = report.getResources().getStringArray(R.array.user_report_reasons);
        assertEquals(bundled.length, reasons.getAdapter().getItemCount());
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 1920);
        reasons.findViewHolderForAdapterPosition(0).itemView.performClick();

        report.findViewById(R.id.submit_reason).performClick();
        waitFor(() -> report.getString(R.string.report_succeed).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(report.getString(R.string.report_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(live.events.toString(), live.events.contains("user_report:post_" + bundled[0]));
    }
}
