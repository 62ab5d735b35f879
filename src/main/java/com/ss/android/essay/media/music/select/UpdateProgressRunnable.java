package com.ss.android.essay.media.music.select;

import android.view.View;

/**
 * One tick of the playing preview (on the UI thread): the picked row's bar follows the player,
 * and the preview goes back to the start point once it played the length the caller needs.
 */
class UpdateProgressRunnable implements Runnable {
    private final LocalMusicSelectActivity.ProgressTask task;

    UpdateProgressRunnable(LocalMusicSelectActivity.ProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LocalMusicSelectActivity activity = task.activity();
        if (activity.player == null || !activity.player.isPlaying()) {
            return;
        }
        int position = activity.player.getCurrentPosition();
        int start = activity.adapter.startPoint;
        if (activity.duration > 0 && position >= start + activity.duration) {
            activity.player.seekTo(start);
            position = start;
        }
        int first = activity.musicList.getChildCount() == 0 ? 0 : activity.musicList.getChildPosition(activity.musicList.getChildAt(0));
        View row = activity.musicList.getChildAt(activity.adapter.selectedPosition - first);
        if (row != null && row.getTag() instanceof MusicViewHolder) {
            ((MusicViewHolder) row.getTag()).setProgress(position);
        }
    }
}
