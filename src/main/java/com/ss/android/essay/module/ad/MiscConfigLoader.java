/*
 * Reads the "misc_config" SharedPreferences on a background AsyncTask and hands them to the
 * caller's PrefsCallback. Only the latest task is tracked, in the static pendingTask, and a new
 * call cancels an earlier unfinished one before starting its own. The callback runs on the worker
 * thread while holding a lock on the "misc_config" string.
 */
package com.ss.android.essay.module.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MiscConfigLoader {
    public static ChangeQuickRedirect patchRedirect;

    private static AsyncTask<Void, Integer, Void> loadTask = null;
    /**
     * Holds the most recent task. It is replaced on every call and read only to cancel a task that
     * has not finished.
     */
    private static AsyncTask<Void, Integer, Void> pendingTask = null;

    public interface PrefsCallback {
        public void onPrefsLoaded(SharedPreferences sp);
    }

    public static void loadMiscConfig(final Context context, final PrefsCallback callback) {
        // When PatchProxy.isSupport reports a redirect for this method, the call is dispatched
        // through patchRedirect and the body below is skipped.
        if (PatchProxy.isSupport(new Object[]{context, callback}, null, patchRedirect, true, 11409, new Class[]{Context.class, PrefsCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, callback}, null, patchRedirect, true, 11409, new Class[]{Context.class, PrefsCallback.class}, Void.TYPE);
            return;
        }

        // cancel(true) asks the earlier task to stop. If that task has not started yet, its
        // callback never runs, so two calls made back to back can leave the first caller without
        // its preferences.
        if (pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED) {
            pendingTask.cancel(true);
        }
        try {
            pendingTask = new AsyncTask<Void, Integer, Void>() {

                public static ChangeQuickRedirect patchRedirect;

                @Override
                protected Void doInBackground(Void... params) {
                    if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 11330, new Class[]{Void[].class}, Void.class)) {
                        return (Void) PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 11330, new Class[]{Void[].class}, Void.class);
                    }
                    // A string literal is interned, so every block in the process that locks on
                    // "misc_config" shares this lock. Callbacks from separate tasks therefore run
                    // one at a time.
                    synchronized ("misc_config") {
                        SharedPreferences prefs = context.getSharedPreferences("misc_config",
                                Context.MODE_PRIVATE);
                        // A null callback is allowed; the preferences are still opened but nothing
                        // receives them.
                        if (callback != null) {
                            callback.onPrefsLoaded(prefs);
                        }
                        return null;
                    }
                }
            };

            com.bytedance.common.utility.concurrent.AsyncTaskUtils.executeAsyncTask(pendingTask, new Void[0]);
        } catch (Throwable t) {
        }
    }
}
