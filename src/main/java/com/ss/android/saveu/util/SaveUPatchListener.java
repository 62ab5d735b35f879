package com.ss.android.saveu.util;

import com.meituan.robust.Patch;

/** What the patch updater reports: download status, patch result, server answers and errors. */
public interface SaveUPatchListener {
    void onDownloadStatus(int status, String statusDesc);

    void onPatchResult(boolean isSuccess, Patch patch);

    void onServerResponse(String response);

    void onError(String errorLog);
}
