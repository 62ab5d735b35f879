/*
 * Starts the picture preview with the extras the chooser's preview button sends, recreates it as a
 * configuration change would, then counts the MediaPreviewFragment instances in its fragment
 * manager. Exactly one must remain, so recreation must not stack a new preview on top of the
 * restored one.
 */
package com.ss.android.essay.media.chooser;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.newmedia.TestAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The chooser's picture preview, opened as the chooser's preview button opens it. */
@RunWith(RobolectricTestRunner.class)
public class LocalImagePreviewActivityTest {

    @Test
    public void aRecreatedPreviewShowsOnePreview() {
        Application app = RuntimeEnvironment.getApplication();
        TestAppData.install().loadData(app);
        Fresco.initialize(app);
        // Image cache, first entry, only the selected items, and a limit of 9.
        Intent open = new Intent(app, LocalImagePreviewActivity.class).putExtra("media_cache_type", MediaChooser.CACHE_IMAGE)
                .putExtra("entry_index", 0).putExtra("view_selected_only", true).putExtra("media_max_select_count", 9);
        ActivityController<LocalImagePreviewActivity> controller = Robolectric.buildActivity(LocalImagePreviewActivity.class, open).setup();

        // a configuration change (e.g. the system's dark theme) makes the screen again
        controller.recreate();
        // The count must come out as 1: 0 would mean the preview was lost, and 2 would mean it was
        // duplicated.
        int previews = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            previews += fragment instanceof MediaPreviewFragment ? 1 : 0;
        }
        assertEquals(1, previews);
    }
}
