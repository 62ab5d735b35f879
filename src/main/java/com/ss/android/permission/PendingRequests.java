/*
 * Keeps a process-wide list of callbacks that wait on permissions, registered through addPending.
 * When resolvePending is given a set of granted permissions, each stored request whose non-empty
 * permissions all appear in that set has onGranted called and is then dropped from the list. A
 * request that only partly matches stays pending.
 */
package com.ss.android.permission;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.permission.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class PendingRequests {
    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built instance
     * to other threads.
     */
    private volatile static PendingRequests instance = null;
    private List<PendingRequest> pending = new ArrayList<>();

    private PendingRequests() {

    }

    public static PendingRequests getInstance() {
        if (instance == null) {
            synchronized (PendingRequests.class) {
                if (instance == null) {
                    instance = new PendingRequests();
                }
            }
        }
        return instance;
    }

    public void addPending(PermissionCallback callback, String... permissions) {
        // A null callback, or a null or empty permission array, is not stored, and no error is
        // raised.
        if (callback != null && permissions != null && permissions.length != 0) {
            PendingRequest pendingRequest = new PendingRequest(callback, permissions);
            pending.add(pendingRequest);
        }
    }

    public void resolvePending(String[] permissions) {
        if (permissions != null && permissions.length != 0 && pending.size() > 0) {
            List<PendingRequest> activables = new ArrayList<>();
            PendingRequest p;

            // first resolve all synchronously
            for (int i = 0; i < pending.size(); i += 1) {
                p = pending.get(i);
                // Callbacks fire during the scan, and matched requests are removed only
                // afterwards, so the index never shifts mid-loop. Example: a request pending on
                // {CAMERA} fires when {CAMERA, RECORD_AUDIO} is resolved.
                if (p != null && p.matches(permissions)) {
                    p.notifyCallback();
                    activables.add(p);
                }
            }
            if (activables != null && activables.size() > 0) {
                // then remove all of them
                synchronized (pending) {
                    for (PendingRequest ap : activables) {
                        pending.remove(ap);
                    }
                }
            }
        }
    }

    private class PendingRequest {
        private String[] permissions;
        private PermissionCallback callback;

        public PendingRequest(PermissionCallback callback, String... permissions) {
            super();
            this.callback = callback;
            this.permissions = permissions;
        }

        public void notifyCallback() {
            if (callback != null) {
                callback.onGranted(permissions);
            }
        }

        /**
         * Subset test: true when each non-empty stored permission equals some non-empty given one,
         * with empty stored entries skipped. Example: stored {A, B} against given {B, A, C} is
         * true, but against {A} it is false.
         */
        public boolean matches(String... permissions) {
            if (permissions == null || permissions.length == 0 || this.permissions == null || this.permissions.length == 0) {
                return false;
            }

            boolean allMatches = true;
            for (int i = 0; i < this.permissions.length; i += 1) {
                String current = this.permissions[i];
                if (!StringUtils.isEmpty(current)) {
                    boolean currentIsContained = false;
                    for (int j = 0; j < permissions.length; j += 1) {
                        String p = permissions[j];
                        if (!StringUtils.isEmpty(p) && current.equals(p)) {
                            currentIsContained = true;
                            break;
                        }
                    }
                    if (!currentIsContained) {
                        allMatches = false;
                        break;
                    }
                }
            }
            return allMatches;
        }
    }
}
