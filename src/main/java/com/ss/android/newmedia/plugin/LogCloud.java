/*
 * Keeps one process-wide buffer of log strings that callers append to and later either hand to an
 * UploadCallback or discard, depending on whether BaseAppData reports that uploading is on. Each
 * method that has a PatchProxy check first asks whether a replacement is registered on
 * changeQuickRedirect and, if so, runs that replacement instead of its own body.
 * DetailNotEnterException joins a list of lines, after two fixed header lines, into one
 * newline-separated message.
 */
package com.ss.android.newmedia.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.BaseAppData;

import java.util.ArrayList;
import java.util.List;

public class LogCloud {

    public static ChangeQuickRedirect changeQuickRedirect;

    private List<String> logs = new ArrayList<String>();

    private UploadCallback callback;

    private boolean enabled = true;

    /**
     * The field is volatile so that the double-checked creation in getInstance publishes a fully
     * built object to other threads.
     */
    private static volatile LogCloud instance;

    private LogCloud() {
    };

    public static LogCloud getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8279, new Class[0], LogCloud.class)) {
            return (LogCloud) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8279, new Class[0], LogCloud.class);
        }
        // The lock is taken only while the instance is still null, and the inner recheck stops two
        // threads that both passed the outer test from creating two instances.
        if (instance == null) {
            synchronized (LogCloud.class) {
                if (instance == null)
                    instance = new LogCloud();
            }
        }
        return instance;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public synchronized void addLog(String log) {
        if (PatchProxy.isSupport(new Object[]{log}, this, changeQuickRedirect, false, 8280, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{log}, this, changeQuickRedirect, false, 8280, new Class[]{String.class}, Void.TYPE);
        } else if (enabled) {
            // The size check runs before the add, so the list can reach 501 entries; at 500
            // entries the add makes 501, and the next call clears everything and leaves only the
            // new entry.
            if (logs.size() > 500)
                clearLogs();
            this.logs.add(log);
        }
    }

    public synchronized void clearLogs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8281, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8281, new Class[0], Void.TYPE);
        } else {
            this.logs.clear();
        }
    }

    public void uploadLogs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8282, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8282, new Class[0], Void.TYPE);
            return;
        }
        if (!enabled) {
            return;
        }

        // When uploading is off, the buffer is dropped rather than kept for a later upload.
        if (!BaseAppData.inst().isUploadLog()) {
            clearLogs();

            return;
        }

        if (callback != null) {
            // The callback receives the buffer list itself, not a copy, so what it sees can change
            // with later addLog or clearLogs calls.
            callback.onUpload(logs);
        }
    }

    public interface UploadCallback {
        public void onUpload(List<String> logs);
    }

    public static class DetailNotEnterException extends Exception {
        public static ChangeQuickRedirect changeQuickRedirect;
        private List<String> mLogs = new ArrayList<String>();

        public DetailNotEnterException(List<String> logs) {
            // With null logs no header lines are added, and getMessage returns an empty string.
            if (logs != null) {
                mLogs.add("VERSION is " + "1");
                mLogs.add("TAG is " + "LogCloud" + "1");
                mLogs.addAll(logs);
            }
        }

        @Override
        public String getMessage() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8278, new Class[0], String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8278, new Class[0], String.class);
            }
            StringBuilder sb = new StringBuilder();
            for (String line : mLogs) {
                // Every line, the two header lines included, is followed by a newline.
                sb.append(line + "\n");
            }
            return sb.toString();
        }
    }

}
