package com.ss.android.essay.base.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ss.android.essay.basemodel.essay.api.EssayResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's move to the background, as the tracker tells its listeners. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackerTest {

    /** A dialog-style screen opens over the page and closes; then the user leaves the app. */
    @Test
    public void leavingAfterADialogStyleScreenReportsTheBackground() {
        final int[] backgrounds = {0};
        ForegroundTracker tracker = new ForegroundTracker();
        tracker.addListener(new EssayResponse() {
            public void onAppBackground() {
                backgrounds[0]++;
            }

            public void onAppForeground() {
            }
        });
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // the page under it is paused, not stopped, and resumes when the dialog closes
        page.pause();
        ActivityController<Activity> dialog = Robolectric.buildActivity(Activity.class).setup();
        dialog.pause();
        page.resume();
        dialog.stop().destroy();
        assertEquals(0, backgrounds[0]);

        page.pause().stop();
        assertEquals(1, backgrounds[0]);
    }
}
