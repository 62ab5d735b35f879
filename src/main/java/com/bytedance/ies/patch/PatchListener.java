/*
 * Receives download status, log text and patch-apply results from the manager and its callback.
 */
package com.bytedance.ies.patch;

import com.meituan.robust.Patch;

public interface PatchListener {
    /**
     * 补丁download过程中状态
     */
    void onStatus(int status, String md5);

    void onLog(String log);

    void onPatchApplied(boolean result, Patch patch);
}
