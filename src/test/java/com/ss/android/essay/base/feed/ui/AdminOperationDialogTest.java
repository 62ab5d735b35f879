/*
 * Robolectric tests of AdminOperationDialog.showAdminDialog. A known operation type shows an
 * AlertDialog titled with that operation's name, and confirming it while signed out ends in the
 * failure toast. An unknown type shows no dialog at all.
 */
package com.ss.android.essay.base.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.ss.android.essay.base.R;
import com.ss.android.newmedia.TestAppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The admin's confirmation before an operation on a post (from the post's more-action dialog). */
@RunWith(RobolectricTestRunner.class)
public class AdminOperationDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestAppData.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anOperationAsksFirstAndReportsItsResult() throws Exception {
        AdminOperationDialog.showAdminDialog(activity, "set_offline", 201L);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is the dialog-title template filled with the operation's own string, so
        // "set_offline" must map to R.string.admin_operation_set_offline.
        String expected = activity.getString(R.string.admin_operation_dialog_title,
                activity.getString(R.string.admin_operation_set_offline));
        assertEquals(expected, shadowOf(dialog).getTitle().toString());

        // Signed out there is no admin to act for: nothing reaches the server, and the failure shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The result arrives asynchronously. Each pass runs the main looper's queued work and then
        // sleeps 10 ms, so the wait ends at the first toast or after about 2000 × 10 ms = 20 s.
        for (int i = 0; i < 2000 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // By the time the toast is up, the confirmation has been dismissed.
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.admin_operation_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownOperationShowsNothing() {
        AdminOperationDialog.showAdminDialog(activity, "delete_everything", 201L);
        // Null here means nothing was shown in this test, since Robolectric clears its
        // latest-dialog record between tests.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
