/*
 * A seek bar that snaps to a fixed number of evenly spaced levels and paints a dot at each level
 * under the normal track and thumb. Attributes or setters give the level count, dot color and
 * radius, and each setter invalidates so onDraw repaints. The bar is its own change listener: when
 * the user lets go, onStopTrackingTouch rounds progress to the nearest level, reports it and moves
 * the thumb onto it, while setCurrentLevel converts a level into progress.
 */
package com.ss.android.ies.live.broadcast.beauty;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;

public class LevelSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public static ChangeQuickRedirect redirect;
    private OnLevelChangeListener levelChangeListener;
    /**
     * Dots are drawn only when this is above 1, and levels run from 0 to levelCount - 1.
     */
    private int levelCount = 0;
    /**
     * 0xFFFFFF has a zero alpha byte, so without a level_dot_color attribute or setter the dots
     * are drawn fully transparent.
     */
    private int levelDotColor = 0xFFFFFF;
    private int levelDotRadius = 5;
    private int currentLevel = 0;
    private Paint paint;

    public LevelSeekBar(Context context) {
        this(context, null);
    }

    public LevelSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes the defaults above remain.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LevelSeekBar);
            if (a.hasValue(R.styleable.LevelSeekBar_level_count)) {
                levelCount = a.getInt(R.styleable.LevelSeekBar_level_count, 0);
            }
            if (a.hasValue(R.styleable.LevelSeekBar_level_dot_color)) {
                levelDotColor = a.getColor(R.styleable.LevelSeekBar_level_dot_color, 0xFFFFFF);
            }
            if (a.hasValue(R.styleable.LevelSeekBar_level_dot_radius)) {
                levelDotRadius = a.getDimensionPixelSize(R.styleable.LevelSeekBar_level_dot_radius, 5);
            }
            a.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(levelDotColor);
        // SeekBar keeps one change listener, so a later outside setOnSeekBarChangeListener call
        // replaces this one and level snapping stops.
        this.setOnSeekBarChangeListener(this);
    }

    public void setOnLevelChangeListener(OnLevelChangeListener levelChangeListener) {
        this.levelChangeListener = levelChangeListener;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public void setLevelCount(int levelCount) {
        // When the patch redirect handles this method the body is skipped; the other guarded
        // methods work the same way.
        if (PatchProxy.isSupport(new Object[]{levelCount}, this, redirect, false, 7055, new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{levelCount}, this, redirect, false, 7055, new Class[]{int.class}, void.class);
            return;
        }
        this.levelCount = levelCount;
        invalidate();
    }

    public int getLevelDotColor() {
        return levelDotColor;
    }

    public void setLevelDotColor(int levelDotColor) {
        if (PatchProxy.isSupport(new Object[]{levelDotColor}, this, redirect, false, 7056, new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{levelDotColor}, this, redirect, false, 7056, new Class[]{int.class}, void.class);
            return;
        }
        this.levelDotColor = levelDotColor;
        paint.setColor(this.levelDotColor);
        invalidate();
    }

    public int getLevelDotRadius() {
        return levelDotRadius;
    }

    public void setLevelDotRadius(int levelDotRadius) {
        if (PatchProxy.isSupport(new Object[]{levelDotRadius}, this, redirect, false, 7057, new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{levelDotRadius}, this, redirect, false, 7057, new Class[]{int.class}, void.class);
            return;
        }
        this.levelDotRadius = levelDotRadius;
        invalidate();
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        if (PatchProxy.isSupport(new Object[]{currentLevel}, this, redirect, false, 7058, new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{currentLevel}, this, redirect, false, 7058, new Class[]{int.class}, void.class);
            return;
        }
        if (this.currentLevel < 0 || this.currentLevel > levelCount) {
            return;
        }

        this.currentLevel = currentLevel;
        // Maps a level linearly onto progress: max 100 with 5 levels turns level 3 into 100 / 4 *
        // 3 = 75; the cast truncates, so max 100 with 4 levels turns level 1 into 33.
        this.setProgress((int) (1.0f * this.getMax() / (levelCount - 1) * currentLevel));
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, redirect, false, 7059, new Class[]{Canvas.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, redirect, false, 7059, new Class[]{Canvas.class}, void.class);
            return;
        }
        if (levelCount > 1) {
            // Spacing between dot centers across the width left after padding and one radius at
            // each end; width 300, padding 10 per side, radius 5 and 5 levels give (300 - 20 - 10)
            // / 4 = 67.5, with the first center at paddingLeft + radius.
            float distance = 1.0f * (this.getMeasuredWidth() - levelDotRadius * 2 - getPaddingLeft() - getPaddingRight()) / (levelCount - 1);
            float positionY = this.getMeasuredHeight() / 2.0f;
            for (int i = 0; i < levelCount; i++) {
                canvas.drawCircle(getPaddingLeft() + levelDotRadius + i * distance, positionY, levelDotRadius, paint);
            }
        }

        // Drawn after the dots, so the track and thumb cover them.
        super.onDraw(canvas);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.isSupport(new Object[]{seekBar}, this, redirect, false, 7060, new Class[]{SeekBar.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{seekBar}, this, redirect, false, 7060, new Class[]{SeekBar.class}, void.class);
            return;
        }
        // Levels per unit of progress: 5 levels and max 100 give 0.04, so progress 62 rounds to
        // level 2 (2.48) and the thumb is set back to 2 / 0.04 = 50.
        float scale = 1.0f * (levelCount - 1) / this.getMax();
        currentLevel = Math.round(this.getProgress() * scale);
        if (levelChangeListener != null) {
            // This is the only place the listener is called, so setCurrentLevel never notifies it;
            // it hears the level before the thumb snaps, even when the level is unchanged.
            levelChangeListener.onLevelChanged(currentLevel);
        }
        this.setProgress((int) (currentLevel / scale));
    }

    /**
     * Receives the rounded level, from 0 to levelCount - 1, each time the user releases the thumb.
     */
    public interface OnLevelChangeListener {
        void onLevelChanged(int newLevel);
    }

}
