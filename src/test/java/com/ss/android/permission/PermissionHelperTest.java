/*
 * Exercises PermissionHelper on a Robolectric activity. A request for a missing permission adds a
 * PermissionFragment tagged HighApiPermissionRequest, which stores the request in
 * permissionRequests and starts the system request-permissions activity. The test then feeds a
 * result into onRequestPermissionsResult under the stored key, and the callback is heard once. A
 * permission already granted is answered at once, without starting any activity. Outcome records
 * each callback as one line, so whole call sequences can be compared.
 */
package com.ss.android.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.ss.android.permission.callback.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /** Records the outcome of a request. */
    static final class Outcome implements PermissionCallback {
        /**
         * Each callback appends one entry, "granted" or "denied" followed by the permissions
         * joined by commas, so a list equal to one entry proves exactly one call.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onGranted(String... permissions) {
            calls.add("granted " + String.join(",", permissions));
        }

        @Override
        public void onDenied(String... permissions) {
            calls.add("denied " + String.join(",", permissions));
        }
    }

    private static PermissionFragment fragmentOf(Activity activity) {
        return (PermissionFragment) activity.getFragmentManager().findFragmentByTag("HighApiPermissionRequest");
    }

    @Test
    public void aMissingPermissionIsRequestedAndTheGrantReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome outcome = new Outcome();
        PermissionHelper.newRequest(activity).request(outcome, Manifest.permission.CAMERA);

        PermissionFragment fragment = fragmentOf(activity);
        assertNotNull(fragment);
        // One pending request under the code the fragment used; keyAt(0) below reads that key back
        // so the result is matched to it.
        assertEquals(1, fragment.permissionRequests.size());
        // the system's permission screen is asked for the missing permission
        android.content.Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // No callback yet: the answer waits for onRequestPermissionsResult.
        assertTrue(outcome.calls.isEmpty());

        // The grant is recorded in the shadow before the result is delivered, so a check of the
        // current state agrees with the result array.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        fragment.onRequestPermissionsResult(fragment.permissionRequests.keyAt(0),
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted " + Manifest.permission.CAMERA), outcome.calls);
        // The entry is removed once answered, so the size drops from 1 to 0.
        assertEquals(0, fragment.permissionRequests.size());
    }

    @Test
    public void grantedPermissionsAnswerAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Outcome outcome = new Outcome();
        PermissionHelper.with(activity).request(outcome, Manifest.permission.RECORD_AUDIO);
        assertEquals(List.of("granted " + Manifest.permission.RECORD_AUDIO), outcome.calls);
        // null: no permission screen was started for a permission already held.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRefusalThatTheSystemWillNotAskAgainIsReportedDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome outcome = new Outcome();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
        PermissionHelper.newRequest(activity).request(outcome, asked);
        PermissionFragment fragment = fragmentOf(activity);
        // Both permissions are denied in one result; the callback must get both in a single
        // onDenied call, joined in the order asked.
        fragment.onRequestPermissionsResult(fragment.permissionRequests.keyAt(0), asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied " + String.join(",", asked)), outcome.calls);
        // Right after this refusal, isPermanentlyDenied is expected to return true for the same
        // two permissions.
        assertTrue(PermissionUtils.isPermanentlyDenied(activity, asked));
        // Labels come in the order asked, separated by a comma and a space.
        assertEquals("location, camera", PermissionUtils.getPermissionLabels(activity, asked));
    }
}
