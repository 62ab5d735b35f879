/*
 * Builds a horizontal row of equally wide numbered text cells, one per level, and keeps the picked
 * level in currentLevel. A tap on a cell and a direct setCurrentLevel call take the same path. The
 * level is checked and stored, the cells are recoloured, and then the listener is told the new and
 * old levels.
 */
package com.ss.android.ies.live.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of numbered levels (1 to {@link #LEVEL_COUNT}, e.g. how strong the beauty filter is); a
 * tap picks one and the listener hears the new and the old level.
 */
public class LevelSelectView extends LinearLayout {
    public interface OnLevelChangedListener {
        void onLevelChanged(LevelSelectView selectView, int newLevel, int oldLevel);
    }

    public static final int LEVEL_COUNT = 5;
    private static final int COLOR_SELECTED = 0xFFFF4F7A;
    private static final int COLOR_NORMAL = 0xFF9E9E9E;

    private OnLevelChangedListener listener;
    /**
     * This starts at 0, which matches no cell, so no cell is highlighted at first and the first
     * pick reports 0 as the old level.
     */
    private int currentLevel;

    public LevelSelectView(Context context) {
        this(context, null);
    }

    public LevelSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 1; i <= LEVEL_COUNT; i++) {
            // Each click listener captures its own final copy of the level it picks.
            final int level = i;
            TextView item = new TextView(context);
            item.setText(String.valueOf(level));
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentLevel(level);
                }
            });
            // A width of 0 with weight 1 splits the row evenly among the cells.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setLevelChangedListener(OnLevelChangedListener listener) {
        this.listener = listener;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    /** Picks a level (1-based); out of range or unchanged does nothing. */
    public void setCurrentLevel(int level) {
        // Levels outside 1 to LEVEL_COUNT and repeats are ignored, so the listener hears only real
        // changes; tapping the already picked cell 3 does nothing.
        if (level < 1 || level > LEVEL_COUNT || level == currentLevel) {
            return;
        }
        int old = currentLevel;
        currentLevel = level;
        // Child index i shows level i + 1, so for level 2 only index 1 gets COLOR_SELECTED. The
        // cast holds because the constructor adds only TextViews.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i + 1 == level ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // The listener is called after the state and colours change, so it sees the new level in
        // getCurrentLevel.
        if (listener != null) {
            listener.onLevelChanged(this, level, old);
        }
    }
}
