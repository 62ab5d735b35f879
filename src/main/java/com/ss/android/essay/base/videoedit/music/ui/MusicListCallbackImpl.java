/*
 * Handles the three player events: a finished fetch dismisses the dialog and ends the screen with
 * the player's path; an error dismisses the dialog, shows a toast and clears the playing row; a
 * finished playback clears that row too.
 */
package com.ss.android.essay.base.videoedit.music.ui;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.videoedit.music.presenter.MusicListCallback;

/** The Baidu player's callback of the music list: a fetched song is the screen's result; a failure is told. */
class MusicListCallbackImpl implements MusicListCallback {
    private final MusicListActivity activity;

    MusicListCallbackImpl(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete() {
        // With no player there is no path to return, so the event is dropped.
        if (activity.isFinishing() || activity.musicPlayer == null) {
            return;
        }
        activity.dismissDownloadDialog();
        activity.finishWithPath(activity.musicPlayer.getMusicPath());
    }

    @Override
    public void onMusicError(int code, String message) {
        if (activity.isFinishing()) {
            return;
        }
        activity.dismissDownloadDialog();
        ToastUtils.showToast(activity, R.string.music_list_download_failed);
        activity.runOnUiRefresh();
    }

    @Override
    public void onPlayComplete() {
        // Unlike the other two events, this one does not check whether the screen is finishing.
        activity.runOnUiRefresh();
    }
}
