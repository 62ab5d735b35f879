/*
 * A seek bar whose 0 to 100 progress stands for a percent between 0 and maxPercent, snapped to
 * steps of ten. Progress becomes a percent by progress * maxPercent / 100, and a percent becomes
 * progress by percent * 100 / maxPercent. While the user drags, each change is snapped and
 * reported to the listener, and on release the thumb moves to the snapped spot. setPercent sets
 * the value from code and also notifies the listener. setEnabled swaps the thumb and track
 * drawables for their disabled look.
 */
package com.ss.android.ies.live.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;

public class StepPercentSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    public static ChangeQuickRedirect quickRedirect;
    private OnPercentChangeListener listener;
    private int maxPercent = 100;
    private int percent;

    public interface OnPercentChangeListener {
        void onPercentChanged(int i);
    }

    public StepPercentSeekBar(Context context) {
        this(context, null);
    }

    public StepPercentSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepPercentSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StepPercentSeekBar);
            // An out-of-range maximum falls back to 100 instead of being clamped, and keeping it
            // at least 1 stops syncProgress from dividing by zero.
            this.maxPercent = a.getInt(R.styleable.StepPercentSeekBar_max_percent, 100);
            if (this.maxPercent < 1 || this.maxPercent > 100) {
                this.maxPercent = 100;
            }
            this.percent = a.getInt(R.styleable.StepPercentSeekBar_percent, 0);
            if (this.percent < 0 || this.percent > 100) {
                this.percent = 0;
            }
            a.recycle();
        }
        setThumb(getResources().getDrawable(R.drawable.shape_interact_setting_progress));
        setProgressDrawable(getResources().getDrawable(R.drawable.bg_interact_setting_progress));
        // The bar listens to itself, so an outside call to setOnSeekBarChangeListener would
        // replace this and end the snapping.
        setOnSeekBarChangeListener(this);
        // Places the thumb for the starting percent; for example, percent 30 with a maximum of 60
        // gives progress 50.
        syncProgress();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (PatchProxy.isSupport(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : 0)}, this, quickRedirect, false, 7542, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : 0)}, this, quickRedirect, false, 7542, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
        } else if (fromUser && this.listener != null) {
            snapProgress();
            this.listener.onPercentChanged(this.percent);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.isSupport(new Object[]{seekBar}, this, quickRedirect, false, 7543, new Class[]{SeekBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{seekBar}, this, quickRedirect, false, 7543, new Class[]{SeekBar.class}, Void.TYPE);
            return;
        }
        // Snapping and then syncing moves the thumb to the snapped percent; the setProgress inside
        // reports fromUser false, so the listener is not called again.
        snapProgress();
        syncProgress();
    }

    public void setOnPercentChangeListener(OnPercentChangeListener l) {
        this.listener = l;
    }

    private void syncProgress() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7544, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7544, new Class[0], Void.TYPE);
        } else {
            // Integer division rounds down; for example, percent 10 with a maximum of 30 gives
            // progress 33.
            setProgress((this.percent * 100) / this.maxPercent);
        }
    }

    public void setPercent(int p) {
        if (PatchProxy.isSupport(new Object[]{new Integer(p)}, this, quickRedirect, false, 7545, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(p)}, this, quickRedirect, false, 7545, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (p >= 0 && p <= this.maxPercent) {
            this.percent = p;
            syncProgress();
            if (this.listener != null) {
                this.listener.onPercentChanged(this.percent);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enabled ? (byte) 1 : 0)}, this, quickRedirect, false, 7546, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enabled ? (byte) 1 : 0)}, this, quickRedirect, false, 7546, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.setEnabled(enabled);
        // Fresh drawables are loaded on every call, so both track and thumb switch to the enabled
        // or disabled look.
        setProgressDrawable(getResources().getDrawable(enabled ? R.drawable.bg_interact_setting_progress : R.drawable.bg_interact_setting_progress_disabled));
        setThumb(getResources().getDrawable(enabled ? R.drawable.shape_interact_setting_progress : R.drawable.shape_interact_setting_progress_disabled));
    }

    public int getPercent() {
        return this.percent;
    }

    // Rounds the current progress to the nearest multiple of ten percent, capped at maxPercent.
    private void snapProgress() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7547, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7547, new Class[0], Void.TYPE);
            return;
        }
        // Progress is scaled to the percent range and then rounded half up to a multiple of ten.
        // With a maximum of 60, progress 58 gives 34, which rounds to 30, while progress 95 gives
        // 57, which rounds to 60.
        int p = (getProgress() * this.maxPercent) / 100;
        int d = p % 10;
        if (d == 0) {
            this.percent = p;
        } else if (d < 5) {
            this.percent = (p / 10) * 10;
        } else {
            // Rounding up is capped: with a maximum of 55 at full progress, p is 55, which would
            // round to 60 but stays 55.
            this.percent = Math.min(((p / 10) * 10) + 10, this.maxPercent);
        }
    }
}
