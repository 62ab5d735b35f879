package com.ss.android.essay.base.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds a badge count that is fetched in the background and tells it to one listener on the
 * main thread. Subclasses say how the count is fetched.
 */
public abstract class BaseCountLoader {

    public interface CountListener {
        void onCountChanged(int count);

        /** A listener whose tab is not showing keeps the count but is told nothing. */
        boolean isTabActive();
    }

    /** The name the tab listeners implement. */
    public interface Callback extends CountListener {
    }

    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CountListener countListener;
    private volatile int count;
    private volatile boolean loading;

    protected BaseCountLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setCountListener(CountListener listener) {
        this.countListener = listener;
    }

    public int getCount() {
        return count;
    }

    /** Marks the count seen. */
    public void clearCount() {
        setCount(0);
    }

    /** Fetches the count again, unless a fetch is under way. */
    public void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int fetched = fetchCount();
                    if (fetched >= 0) {
                        setCount(fetched);
                    }
                } finally {
                    loading = false;
                }
            }
        }, "count_loader").start();
    }

    private void setCount(final int newCount) {
        boolean changed = newCount != count;
        count = newCount;
        if (!changed) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CountListener listener = countListener;
                if (listener != null && listener.isTabActive()) {
                    listener.onCountChanged(newCount);
                }
            }
        });
    }

    /** The count from the server, or -1 when it could not be had. Runs off the main thread. */
    protected abstract int fetchCount();
}
