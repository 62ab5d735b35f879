package com.ss.android.essay.media.widget;

import android.view.View;

import com.ss.android.essay.media.R;

/**
 * The music list's action row: local music (selection 0, the step opens its music picker), the
 * original sound's switch, and the no-music button (selection -1).
 */
class ActionClickListener implements View.OnClickListener {
    private final BGMListView.ActionViewHolder holder;

    ActionClickListener(BGMListView.ActionViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BGMListView list = (BGMListView) holder.itemView.getParent();
        if (list == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.local_music) {
            if (list.actionCLickListner != null) {
                list.actionCLickListner.onActionClick();
            }
        } else if (id == R.id.original_swither) {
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
