package com.ss.android.essay.media.widget;

import android.view.View;

import com.ss.android.essay.media.music.BgmItem;

/** A music row of the list: a music whose file is there becomes the selection (its position). */
class BgmItemClickListener implements View.OnClickListener {
    private final BGMListView.BgmItemViewHolder holder;

    BgmItemClickListener(BGMListView.BgmItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BGMListView list = (BGMListView) holder.itemView.getParent();
        int position = holder.getPosition();
        if (list == null || position <= 0 || position == list.selectPos) {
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
