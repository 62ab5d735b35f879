/*
 * Handles taps on the music list's action row by the tapped view's id, changing the list's shared
 * state (originalOpen, selectPos, bgmPath) and then telling the step's listener.
 */
package com.ss.android.essay.media.widget;

import android.view.View;

import com.ss.android.essay.media.R;

/**
 * The music list's action row: local music (the step is told: onActionClick), the
 * original sound's switch, and the no-music button (selection -1).
 */
class ActionClickListener extends BgmRowClickListener<BGMListView.ActionViewHolder> {

    ActionClickListener(BGMListView.ActionViewHolder holder) {
        super(holder);
    }

    @Override
    void onRowClick(BGMListView list, View v) {
        int id = v.getId();
        if (id == R.id.local_music) {
            if (list.actionCLickListner != null) {
                list.actionCLickListner.onActionClick();
            }
        } else if (id == R.id.original_swither) {
            // The switch is flipped first, so the listener hears the new value.
            list.setOriginalOpen(!list.originalOpen);
            if (list.actionCLickListner != null) {
                list.actionCLickListner.onOriginalChanged(list.originalOpen);
            }
        } else if (id == R.id.bgm_swither && list.selectPos != -1) {
            list.clearSelection();
            list.selectPos = -1;
            list.bgmPath = null;
            v.setSelected(true);
            if (list.actionCLickListner != null) {
                list.actionCLickListner.onBgmSelected(null, 0, -1);
            }
        }
    }
}
