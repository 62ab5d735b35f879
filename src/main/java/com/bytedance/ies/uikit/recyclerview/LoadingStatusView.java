/*
 * Keeps up to three child views stacked in the centre of a frame and makes at most one of them
 * visible, hiding the whole frame when none is. setBuilder copies the builder's views into slots
 * indexed by the STATUS constants, moves them into this frame and reapplies the current status.
 * Until it runs, the slots are empty, so the show methods only toggle the frame's own visibility.
 * The show methods and reset all go through one private method that records the status, so
 * getStatus and isReset report the last state asked for.
 */
package com.bytedance.ies.uikit.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows one of three states in place of a list: loading (a progress bar), empty (a text or
 * view) and error (a view, typically with a retry button); reset() hides them all. What each
 * state shows comes from a Builder (on LoadingStatusView.BaseBuilder).
 */
public class LoadingStatusView extends FrameLayout {

    /**
     * Each status but STATUS_NONE is also the index of its view in mStateViews; -1 matches no
     * slot, which is how reset hides every child.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_ERROR = 2;

    /** What the states show: the progress size, the empty text, the error view. */
    public static class BaseBuilder {
        protected final Context context;
        View loadingView;
        View emptyView;
        View errorView;
        /**
         * Any value not above zero makes the loading view wrap its content; a positive value
         * becomes both its width and height in pixels.
         */
        int progressSize = -1;

        public BaseBuilder(Context context) {
            this.context = context;
        }

        public static BaseBuilder create(Context context) {
            return new BaseBuilder(context);
        }

        public BaseBuilder setProgressBarSize(int size) {
            progressSize = size;
            return this;
        }

        public BaseBuilder setEmptyText(int emptyTextId) {
            // The string is resolved now, with the builder's context, into a centred TextView that
            // replaces any empty view set before.
            emptyView = textView(context.getString(emptyTextId));
            return this;
        }

        public BaseBuilder setErrorView(View errorView) {
            this.errorView = errorView;
            return this;
        }

        TextView textView(CharSequence text) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            return view;
        }
    }

    /** The builder: the BaseBuilder setters returning a Builder, and the other views. */
    public static class Builder extends BaseBuilder {

        public Builder(Context context) {
            super(context);
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        /**
         * Gives the same empty Builder as create; the defaults (a ProgressBar, no empty or error
         * view) come from setBuilder.
         */
        public static Builder createDefaultBuilder(Context context) {
            return new Builder(context);
        }

        public Builder setEmptyText(int textId) {
            super.setEmptyText(textId);
            return this;
        }

        public Builder setEmptyView(View view) {
            emptyView = view;
            return this;
        }

        public Builder setErrorText(int textId) {
            // Each call makes a new centred TextView, so a click listener set on an earlier error
            // view does not carry over.
            errorView = textView(context.getString(textId));
            return this;
        }

        /** The error text, which retries through the listener when tapped. */
        public Builder setErrorText(int textId, View.OnClickListener retry) {
            // The listener goes on the TextView just made here; a later setErrorText or
            // setErrorView replaces that view and drops the retry.
            setErrorText(textId);
            errorView.setOnClickListener(retry);
            return this;
        }

        public Builder setErrorView(View view) {
            super.setErrorView(view);
            return this;
        }

        public Builder setLoadingView(View view) {
            loadingView = view;
            return this;
        }

        public Builder setProgressBarSize(int size) {
            super.setProgressBarSize(size);
            return this;
        }

        /**
         * Both aliases end in setProgressBarSize, so whichever of the three is called last wins.
         */
        public Builder setProgressSize(int size) {
            return setProgressBarSize(size);
        }

        public Builder setLoadingSize(int size) {
            return setProgressBarSize(size);
        }
    }

    /**
     * Slots for STATUS_LOADING, STATUS_EMPTY and STATUS_ERROR in that index order; a null slot is
     * skipped when adding and when showing.
     */
    private final View[] mStateViews = new View[3];
    private int mStatus = STATUS_NONE;

    public LoadingStatusView(Context context) {
        super(context);
    }

    public LoadingStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes the state views of the builder (a progress bar when it gives no loading view). */
    public void setBuilder(BaseBuilder builder) {
        // Clears the previous builder's views first, so calling setBuilder again swaps the state
        // views instead of stacking them.
        removeAllViews();
        if (builder == null) {
            // With no builder only the default progress bar is added; showEmpty and showError then
            // make the frame visible with no child shown.
            builder = new BaseBuilder(getContext());
        }
        View loading = builder.loadingView;
        if (loading == null) {
            loading = new ProgressBar(getContext());
        }
        // Example: progressSize 48 gives a 48 by 48 loading view; the default -1 gives
        // WRAP_CONTENT in both directions.
        int size = builder.progressSize > 0 ? builder.progressSize : LayoutParams.WRAP_CONTENT;
        mStateViews[STATUS_LOADING] = loading;
        mStateViews[STATUS_EMPTY] = builder.emptyView;
        mStateViews[STATUS_ERROR] = builder.errorView;
        for (int i = 0; i < mStateViews.length; i++) {
            View view = mStateViews[i];
            if (view == null) {
                continue;
            }
            // A view still attached elsewhere is detached first, since addView throws
            // IllegalStateException for a child that already has a parent.
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            // Only the loading view takes the builder's size; the empty and error views always
            // wrap their content, and all are centred.
            LayoutParams params = i == STATUS_LOADING ? new LayoutParams(size, size, Gravity.CENTER)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addView(view, params);
        }
        // Reapplies the current status so the new views match it; on first use mStatus is
        // STATUS_NONE and the frame stays hidden.
        show(mStatus);
    }

    private void show(int status) {
        mStatus = status;
        for (int i = 0; i < mStateViews.length; i++) {
            if (mStateViews[i] != null) {
                // For STATUS_NONE (-1) no index matches, so every child becomes GONE.
                mStateViews[i].setVisibility(i == status ? VISIBLE : GONE);
            }
        }
        // On STATUS_NONE the frame itself is GONE and takes no space in its parent, such as the
        // load-more row of a list.
        setVisibility(status == STATUS_NONE ? GONE : VISIBLE);
    }

    public void reset() {
        show(STATUS_NONE);
    }

    public void showLoading() {
        show(STATUS_LOADING);
    }

    public void showEmpty() {
        show(STATUS_EMPTY);
    }

    public void showError() {
        show(STATUS_ERROR);
    }

    /** Nothing shown. */
    public boolean isReset() {
        return mStatus == STATUS_NONE;
    }

    public int getStatus() {
        return mStatus;
    }
}
