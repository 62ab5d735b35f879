/*
 * Resets the effect highlight, marks the third effect's border and label in the base colour,
 * selects effect index 2 and flags the video edited.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import com.ss.android.essay.base.R;

import android.view.View;

/** The shine effect: it is marked and played. */
class ShineEffectClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    ShineEffectClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Comes before the marking so the reset cannot undo it.
        activity.resetEffectHighlight();
        activity.effectBorder3.setVisibility(View.VISIBLE);
        activity.effectTextView3.setTextColor(activity.getResources().getColor(R.color.s4_base));
        activity.selectEffect(2);
        activity.hasEdited = true;
    }
}
