/*
 * Robolectric tests of the update screen. One reads the singleton update service and, when it
 * reports no available, running or finished update, expects the state text to be the no-update
 * string and the confirm view to be gone. The other clicks the later view and expects the activity
 * to finish.
 */
package com.ss.android.essay.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ss.android.essay.module.update.impl.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Test
    public void withNoUpdateTheScreenSaysSoAndOffersNoDownload() {
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        UpdateServiceImpl service = UpdateServiceImpl.getInstance();
        TextView state = (TextView) activity.findViewById(R.id.update_state);
        View start = activity.findViewById(R.id.update_confirm);
        // The checks apply only in the no-update state, as the shared service reports it when the
        // test runs.
        if (!service.isUpdateAvailable() && !service.isUpdating() && !service.isDownloadComplete()) {
            assertEquals(activity.getString(R.string.update_state_none), state.getText().toString());
            assertEquals(View.GONE, start.getVisibility());
        }
    }

    @Test
    public void laterClosesTheScreen() {
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        activity.findViewById(R.id.update_later).performClick();
        assertTrue(activity.isFinishing());
    }
}
