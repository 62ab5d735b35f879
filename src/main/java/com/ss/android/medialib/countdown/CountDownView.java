/*
 * Shows a count-down as large white centred digits, stepping once a second on the main thread's
 * handler. start shows 3 and tells the listener at once, then posts tick, which lowers the count
 * and reposts itself until it reaches 0, so the listener hears 3, 2, 1, 0. stop only cancels the
 * pending tick.
 */
package com.ss.android.medialib.countdown;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** The recorder's count-down before capture: shows 3, 2, 1 a second apart and tells its listener each count, 0 last. */
public class CountDownView extends TextView {

    public interface CountDownListener {
        void onCountDown(int counter);
    }

    private static final int FROM = 3;
    private static final long STEP_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownListener listener;
    private int counter;

    /**
     * One step: at 2 or 1 it shows the digit and reposts itself; at 0 it clears the text and stops
     * reposting.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            counter--;
            if (counter > 0) {
                setText(String.valueOf(counter));
                handler.postDelayed(this, STEP_MS);
            } else {
                setText("");
            }
            if (listener != null) {
                listener.onCountDown(counter);
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Drops any tick still pending, so a restart never runs two chains at once.
        handler.removeCallbacks(tick);
        counter = FROM;
        setText(String.valueOf(counter));
        if (listener != null) {
            listener.onCountDown(counter);
        }
        handler.postDelayed(tick, STEP_MS);
    }

    /**
     * Leaves the shown digit in place and tells the listener nothing.
     */
    public void stop() {
        handler.removeCallbacks(tick);
    }
}
