/*
 * Resets the effect highlight, marks the fourth effect's border and label in the base colour,
 * selects effect index 3 and flags the video edited.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import com.ss.android.essay.base.R;

import android.view.View;

/** The slow effect: it is marked and played. */
class SlowEffectClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    SlowEffectClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Comes before the marking so the reset cannot undo it.
        activity.resetEffectHighlight();
        activity.effectBorder4.setVisibility(View.VISIBLE);
        activity.effectTextView4.setTextColor(activity.getResources().getColor(R.color.s4_base));
        activity.selectEffect(3);
        activity.hasEdited = true;
    }
}
