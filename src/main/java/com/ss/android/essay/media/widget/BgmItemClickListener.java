/*
 * Makes a tapped music row the list's selection once its file is on disk, storing the position and
 * file path in the list and reporting them with start time 0.
 */
package com.ss.android.essay.media.widget;

import android.view.View;

import com.ss.android.essay.media.music.BgmItem;

/** A music row of the list: a music whose file is there becomes the selection (its position). */
class BgmItemClickListener extends BgmRowClickListener<BGMListView.BgmItemViewHolder> {

    BgmItemClickListener(BGMListView.BgmItemViewHolder holder) {
        super(holder);
    }

    @Override
    void onRowClick(BGMListView list, View v) {
        int position = holder.getPosition();
        // Skips row 0, -1 (a holder with no adapter position) and the row already selected, so
        // repeat taps report nothing.
        if (position <= 0 || position == list.selectPos) {
            return;
        }
        BgmItem item = list.items.get(position);
        if (!list.downloader.isDownloaded(item)) {
            return;
        }
        list.clearSelection();
        list.selectPos = position;
        list.bgmPath = list.downloader.getFile(item).getPath();
        list.startTime = 0;
        holder.titleView.setSelected(true);
        if (list.actionCLickListner != null) {
            list.actionCLickListner.onBgmSelected(list.bgmPath, 0, position);
        }
    }
}
