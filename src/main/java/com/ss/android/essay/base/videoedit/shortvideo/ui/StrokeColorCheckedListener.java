/*
 * Maps the checked colour button to a colour resource, resolves it, and gives the colour to the
 * doodle brush and, when the current text sticker is a bubble, to its text.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.widget.RadioGroup;

import com.ss.android.essay.base.R;
import com.ss.android.medialib.illustrator.stickers.BubbleTextSticker;

/** A colour picked in the colour row: the text bubble being edited and the doodle brush take it. */
class StrokeColorCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final VideoProcessActivity activity;

    StrokeColorCheckedListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Eight ids map to fixed colours; any other id, such as -1 when the group is cleared,
        // falls back to s8.
        int colorRes;
        if (checkedId == R.id.stroke_color_black) {
            colorRes = R.color.s1;
        } else if (checkedId == R.id.stroke_color_blue) {
            colorRes = R.color.hs_s3;
        } else if (checkedId == R.id.stroke_color_green) {
            colorRes = R.color.hs_s6;
        } else if (checkedId == R.id.stroke_color_yellow) {
            colorRes = R.color.hs_s4;
        } else if (checkedId == R.id.stroke_color_orange) {
            colorRes = R.color.hs_s22;
        } else if (checkedId == R.id.stroke_color_red) {
            colorRes = R.color.hs_s23;
        } else if (checkedId == R.id.stroke_color_pink) {
            colorRes = R.color.hs_s19;
        } else if (checkedId == R.id.stroke_color_purple) {
            colorRes = R.color.hs_s21;
        } else {
            colorRes = R.color.s8;
        }
        int color = activity.getResources().getColor(colorRes);
        // Kept on the screen even when no text sticker is being edited.
        activity.brushColor = color;
        // instanceof is false for null, so with no sticker or a non-bubble sticker only the brush
        // colour changes.
        if (activity.textSticker instanceof BubbleTextSticker) {
            ((BubbleTextSticker) activity.textSticker).setTextColor(color);
        }
    }
}
