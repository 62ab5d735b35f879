/*
 * Resets the effect highlight, marks the second effect's border and label in the base colour,
 * selects effect index 1 and flags the video edited.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import com.ss.android.essay.base.R;

import android.view.View;

/** The repeat effect: it is marked and played. */
class RepeatEffectClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    RepeatEffectClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Comes before the marking so the reset cannot undo it.
        activity.resetEffectHighlight();
        activity.effectBorder2.setVisibility(View.VISIBLE);
        activity.effectTextView2.setTextColor(activity.getResources().getColor(R.color.s4_base));
        activity.selectEffect(1);
        activity.hasEdited = true;
    }
}
