/*
 * Overrides setText so that, once the new text is stored, the view jumps down by its own height
 * and slides back to its place over ROLL_DURATION_MS. The roll is skipped for the first non-empty
 * text, for text equal to what was shown, and while the view has no height yet.
 */
package com.alvabex.feature.fantasy.widget.ticker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose new text rolls in from below, as on a ticker, whenever it changes.
 */
public class TickerView extends TextView {
    private static final long ROLL_DURATION_MS = 400;

    public TickerView(Context context) {
        super(context);
    }

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The old text must be read before super.setText, which replaces it.
        CharSequence old = getText();
        super.setText(text, type);
        if (old != null && old.length() > 0 && !TextUtils.equals(old, text) && getHeight() > 0) {
            // Starting one full height lower makes the text enter from the bottom edge; for
            // example, a 48 px tall view moves from 48 to 0.
            setTranslationY(getHeight());
            animate().translationY(0).setDuration(ROLL_DURATION_MS).start();
        }
    }
}
