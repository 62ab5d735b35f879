package com.ss.android.essay.base.videoedit.music.ui;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.essay.base.R;

/** A track's download failed (or took too long): the waiting ends and the user is told. */
class ErrorRunnable implements Runnable {
    private final MusicListActivity activity;

    ErrorRunnable(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.timeoutTimer != null) {
            activity.timeoutTimer.cancel();
            activity.timeoutTimer = null;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        ToastUtils.showToast(activity, R.string.music_list_download_failed);
    }
}
