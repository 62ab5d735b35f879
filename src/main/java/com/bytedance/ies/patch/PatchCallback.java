/*
 * Receives the patch library's callbacks from a PatchExecutor. Applied, log and exception events
 * are written to logcat and forwarded to the owning PatchManager's optional listener, while list
 * and single-patch fetch events are ignored.
 */
package com.bytedance.ies.patch;

import android.util.Log;

import com.meituan.robust.Patch;
import com.meituan.robust.RobustCallBack;

import java.util.List;

public class PatchCallback implements RobustCallBack {

    final PatchManager manager;
    PatchCallback(PatchManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPatchListFetched(boolean result, boolean isNet, List<Patch> patchList) {
    }

    @Override
    public void onPatchFetched(boolean result, boolean isNet, Patch patch) {
    }

    @Override
    public void onPatchApplied(boolean result, Patch patch) {
        // patch must be non-null here, since its name is read before the listener check.
        Log.e("Patcher", "onPatchApplied: result: "+result + "["+patch.getName()+"]");

        if (manager.listener != null)
            manager.listener.onPatchApplied(result, patch);
    }

    @Override
    public void logNotify(String log, String where) {
        Log.e("Patcher", log + "[" + where + "]");

        if (manager.listener != null)
            manager.listener.onLog("logNotify: "+log+"["+where+"]");
    }

    @Override
    public void exceptionNotify(Throwable throwable, String where) {
        Log.e("Patcher", throwable + "[" + where + "]");

        // The listener gets only the throwable's message, while logcat above gets its toString,
        // which also carries the class name.
        if (manager.listener != null)
            manager.listener.onLog("exceptionNotify: "+throwable.getMessage()+"["+where+"]");
    }
}
