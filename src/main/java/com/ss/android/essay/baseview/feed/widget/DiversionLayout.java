/*
 * Keeps a list of recommended apps and rebuilds its child rows from it, either one row per app or
 * only the row at the current index. setData replaces the list, resets the index and the reported
 * set, and rebuilds. showLayout sets visibility from whether the list is empty before it rebuilds,
 * so rows built then can be reported as displayed. A main-looper handler drives the cycle:
 * startCycle posts a step, each step advances the index and posts itself again, and onHide, clear
 * and detaching from the window remove it.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.essay.mi_videoplay.model.DiversionData;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps recommended under a video (diversion). Style 2 shows one app at a time and moves on
 * every CYCLE_MS while it is shown (startCycle/onShow); other styles show them all. Each app shown
 * is reported once to the listener (onItemDisplay); a tap reports onItemClick.
 */
public class DiversionLayout extends LinearLayout {
    /**
     * Delay before the first cycle step and between later steps, in milliseconds.
     */
    static final long CYCLE_MS = 3000L;
    public static final int STYLE_CYCLE = 2;

    public interface OnItemListener {
        void onItemClick(DiversionData data, DiversionData.DiversionConfig config);

        void onItemDisplay(DiversionData data, DiversionData.DiversionConfig config);
    }

    /**
     * getData returns this same list, not a copy.
     */
    private final List<DiversionData> items = new ArrayList<DiversionData>();
    /**
     * Apps already passed to onItemDisplay since the last setData or clear; contains compares with
     * equals, so an equal app shown again is not reported again.
     */
    private final List<DiversionData> reported = new ArrayList<DiversionData>();
    private DiversionData.DiversionConfig config;
    private OnItemListener listener;
    /**
     * Index of the app shown in style 2; the cycle step wraps it back to zero after the last app.
     */
    private int current;
    /**
     * True only while cycle steps should keep running; a step reads it before it does anything.
     */
    private boolean cycling;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // A step that runs after onHide, or with no apps, stops here and does not post itself
            // again.
            if (!cycling || items.isEmpty()) {
                return;
            }
            // With three apps the index goes 0, 1, 2, 0, and so on.
            current = (current + 1) % items.size();
            refresh();
            // Posts itself again, so the cycle continues until the flag is cleared or the callback
            // is removed.
            handler.postDelayed(this, CYCLE_MS);
        }
    };

    public DiversionLayout(Context context) {
        this(context, null);
    }

    public DiversionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Replaces the apps; null clears them. */
    public void setData(List<DiversionData> list, DiversionData.DiversionConfig config, OnItemListener listener) {
        items.clear();
        // Clearing this means each app in the new list is reported again when it is shown; the
        // cycling state is not changed here.
        reported.clear();
        if (list != null) {
            items.addAll(list);
        }
        this.config = config;
        this.listener = listener;
        current = 0;
        refresh();
    }

    public void bindData(List<DiversionData> list, DiversionData.DiversionConfig config, OnItemListener listener) {
        setData(list, config, listener);
    }

    public List<DiversionData> getData() {
        return items;
    }

    /**
     * A config with style 2 shows one row at a time; a null config or any other style shows every
     * row.
     */
    private boolean oneAtATime() {
        return config != null && config.mStyle == STYLE_CYCLE;
    }

    /** Rebuilds the rows for the apps (the current one, or all). */
    public void refresh() {
        removeAllViews();
        if (items.isEmpty()) {
            return;
        }
        if (oneAtATime()) {
            addRow(items.get(current % items.size()));
        } else {
            for (DiversionData data : items) {
                addRow(data);
            }
        }
    }

    private void addRow(final DiversionData data) {
        TextView row = new TextView(getContext());
        // An empty display name falls back to the title, and content, when present, follows after
        // two spaces: name "A" with content "B" gives "A  B".
        String name = !TextUtils.isEmpty(data.mAppDisplayName) ? data.mAppDisplayName : data.mTitle;
        String text = TextUtils.isEmpty(data.mContent) ? name : name + "  " + data.mContent;
        row.setText(text);
        row.setSingleLine(true);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        row.setTextColor(Color.WHITE);
        // Converts 6 dp to pixels for the screen density, e.g. 6 × 3.0 = 18 px at density 3.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and config fields are read at tap time, while the app is the one
                // this row was built for.
                if (listener != null) {
                    listener.onItemClick(data, config);
                }
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Reported only while this layout itself is VISIBLE; a row built while the layout is
        // hidden is reported when a later rebuild happens while it is visible.
        if (getVisibility() == VISIBLE && listener != null && !reported.contains(data)) {
            reported.add(data);
            listener.onItemDisplay(data, config);
        }
    }

    public void showLayout() {
        // Visibility is set before refresh so that the rows built here count as displayed; an
        // empty list hides the layout.
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
        refresh();
    }

    public void startCycle() {
        // Removing first means repeated calls never leave two steps queued.
        handler.removeCallbacks(next);
        // Cycles only in style 2 with at least two apps; with a single app there is nothing to
        // move to.
        cycling = oneAtATime() && items.size() > 1;
        if (cycling) {
            handler.postDelayed(next, CYCLE_MS);
        }
    }

    public void onShow() {
        startCycle();
    }

    public void onHide() {
        cycling = false;
        // With both the flag and the queued step cleared, no further refresh happens until
        // startCycle is called.
        handler.removeCallbacks(next);
    }

    public void clear() {
        onHide();
        items.clear();
        reported.clear();
        current = 0;
        removeAllViews();
    }

    /** Empty and hidden, as before a new video. */
    public void reset() {
        // clear already stops the cycle and drops the apps and rows; only the visibility is added
        // here.
        clear();
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle, so the handler does not keep rebuilding rows of a view that is no
        // longer in a window.
        onHide();
        super.onDetachedFromWindow();
    }
}
