/*
 * Resets the effect highlight, marks the first effect's border and label in the base colour,
 * selects effect index 0 and flags the video edited.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import com.ss.android.essay.base.R;

import android.view.View;

/** The normal effect: it is marked and played. */
class NormalEffectClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    NormalEffectClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Comes before the marking so the reset cannot undo it.
        activity.resetEffectHighlight();
        activity.effectBorder1.setVisibility(View.VISIBLE);
        activity.effectTextView1.setTextColor(activity.getResources().getColor(R.color.s4_base));
        activity.selectEffect(0);
        activity.hasEdited = true;
    }
}
