/*
 * Once the cut strip is laid out, adds two white border views the first time and stretches them
 * across the span between the handles.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.graphics.Color;
import android.view.View;

/** Once the strip is laid out: the frame lines above and below the chosen span, between the two handles. */
class BorderSetupRunnable implements Runnable {
    private final CutVideoActivity activity;

    BorderSetupRunnable(CutVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Made only on the first run; later runs just move them.
        if (activity.topBorder == null) {
            activity.topBorder = new View(activity);
            activity.topBorder.setBackgroundColor(Color.WHITE);
            activity.bottomLayout.addView(activity.topBorder);
            activity.bottomBorder = new View(activity);
            activity.bottomBorder.setBackgroundColor(Color.WHITE);
            activity.bottomLayout.addView(activity.bottomBorder);
        }
        int left = (int) activity.leftHandle.getX();
        // Right handle's far edge minus left x: left 40, right 300, handle 20 gives 280.
        int width = (int) (activity.rightHandle.getX() - activity.leftHandle.getX() + activity.handleWidth);
        CutVideoActivity.applyBorders(activity, left, width);
    }
}
