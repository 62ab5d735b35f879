/*
 * Static helpers shared by the permission flow. Grant checks are dispatched by API level to
 * checkers built once in the static block, and ungranted permissions can be filtered out.
 * Permanent-denial queries go to AppSettingsHelper, and readable labels are built for dialogs. A
 * process-wide busy flag is set by the tips panels while a panel or prompt is showing.
 */
package com.ss.android.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ss.android.permission.checker.LegacyChecker;
import com.ss.android.permission.checker.MarshmallowChecker;
import com.ss.android.permission.checker.PermissionChecker;
import com.ss.android.permission.settings.AppSettingsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    /**
     * A plain static field with no synchronization, written by the dialog handlers and read by
     * getBusy and isRequestingPermission.
     */
    private static boolean busy = false;
    /**
     * Maps permissions to group-label string resources. Several permissions share one label, for
     * example both calendar permissions, so getPermissionLabels can merge them.
     */
    private static final Map<String, Integer> permissionLabels = new HashMap<>();
    private static PermissionChecker legacyChecker;
    private static PermissionChecker marshmallowChecker;

    static {
        permissionLabels.put(Manifest.permission.READ_CALENDAR, R.string.permissions_calendar);
        permissionLabels.put(Manifest.permission.WRITE_CALENDAR, R.string.permissions_calendar);

        permissionLabels.put(Manifest.permission.CAMERA, R.string.permissions_camera);

        permissionLabels.put(Manifest.permission.READ_CONTACTS, R.string.permissions_contract);
        permissionLabels.put(Manifest.permission.WRITE_CONTACTS, R.string.permissions_contract);
        permissionLabels.put(Manifest.permission.GET_ACCOUNTS, R.string.permissions_contract);

        permissionLabels.put(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.permissions_location);
        permissionLabels.put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permissions_location);

        permissionLabels.put(Manifest.permission.RECORD_AUDIO, R.string.permissions_record_audio);

        permissionLabels.put(Manifest.permission.READ_PHONE_STATE, R.string.permissions_read_phone_status);
        permissionLabels.put(Manifest.permission.CALL_PHONE, R.string.permissions_call);
        permissionLabels.put(Manifest.permission.READ_CALL_LOG, R.string.permissions_call_log);
        permissionLabels.put(Manifest.permission.WRITE_CALL_LOG, R.string.permissions_call_log);
        permissionLabels.put(Manifest.permission.ADD_VOICEMAIL, R.string.permissions_call);
        permissionLabels.put(Manifest.permission.USE_SIP, R.string.permissions_call);
        permissionLabels.put(Manifest.permission.PROCESS_OUTGOING_CALLS, R.string.permissions_call);

        permissionLabels.put(Manifest.permission.BODY_SENSORS, R.string.permissions_sensors);

        permissionLabels.put(Manifest.permission.SEND_SMS, R.string.permissions_sms);
        permissionLabels.put(Manifest.permission.RECEIVE_SMS, R.string.permissions_sms);
        permissionLabels.put(Manifest.permission.READ_SMS, R.string.permissions_sms);
        permissionLabels.put(Manifest.permission.RECEIVE_WAP_PUSH, R.string.permissions_sms);
        permissionLabels.put(Manifest.permission.RECEIVE_MMS, R.string.permissions_sms);

        permissionLabels.put(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permissions_external_storage);
        permissionLabels.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permissions_external_storage);

        // The checkers are created once and reused by every isGranted call.
        legacyChecker = new LegacyChecker();
        marshmallowChecker = new MarshmallowChecker();
    }

    public static String getPermissionLabels(Context context, String... permissions) {
        List<Integer> labels = new ArrayList<>();

        // Unmapped permissions are skipped, and each label is kept once in first-seen order.
        // Example: READ_CONTACTS, CAMERA, WRITE_CONTACTS gives the contacts label then the camera
        // label, joined with ", ". An input where nothing is mapped yields an empty string.
        for (String permission : permissions) {
            if (permissionLabels.containsKey(permission)) {
                Integer label = permissionLabels.get(permission);
                if (!labels.contains(label)) {
                    labels.add(label);
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        for (Integer label : labels) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(context.getString(label));
        }

        return sb.toString();
    }

    public static boolean getBusy() {
        return busy;
    }

    public static void setBusy(boolean busy) {
        PermissionUtils.busy = busy;
    }

    public static List<String> filterUngranted(Context context, String... permissions) {
        List<String> ungranted = new ArrayList<>();
        // check against android operating system.
        for (String permission : permissions) {
            // Each permission is checked alone, so the result keeps the input order and any
            // duplicates.
            if (!isGranted(context, permission)) {
                ungranted.add(permission);
            }
        }

        return ungranted;
    }

    public static boolean isGranted(Context context, String... permissions) {
        // A null context or a null array counts as granted. Otherwise the runtime checker answers
        // on API 23 and up, and the legacy checker below that.
        if (context == null || permissions == null) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                           marshmallowChecker.check(context, permissions) :
                                           legacyChecker.check(context, permissions);
    }

    public static boolean isPermanentlyDenied(Activity activity, String... permissions) {
        // A null array is never reported as permanently denied; any other input is answered by
        // AppSettingsHelper.
        return permissions == null ? false : AppSettingsHelper.isPermanentlyDenied(activity, permissions);
    }

    /**
     * Gives the same result as isGranted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return isGranted(context, permissions);
    }

    /** Whether a permission panel is on screen (see setBusy). */
    public static boolean isRequestingPermission() {
        return busy;
    }
}
