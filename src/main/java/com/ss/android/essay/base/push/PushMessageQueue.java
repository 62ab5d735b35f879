package com.ss.android.essay.base.push;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.essay.base.push.notification.PushTask;

import java.util.LinkedList;

/**
 * The floating push windows waiting to show: one at a time, on the main thread, each given
 * WINDOW_INTERVAL_MS before the next, so that several pushes arriving together do not cover one
 * another.
 */
public class PushMessageQueue {

    static final long WINDOW_INTERVAL_MS = 5000;

    private static final PushMessageQueue INSTANCE = new PushMessageQueue();

    private final LinkedList<PushTask> tasks = new LinkedList<PushTask>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showing;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            PushTask task;
            synchronized (PushMessageQueue.this) {
                task = tasks.poll();
                showing = task != null;
            }
            if (task != null) {
                try {
                    task.show();
                } finally {
                    handler.postDelayed(showNext, WINDOW_INTERVAL_MS);
                }
            }
        }
    };

    public static PushMessageQueue getInstance() {
        return INSTANCE;
    }

    public void enqueue(PushTask task) {
        if (task == null) {
            return;
        }
        boolean start;
        synchronized (this) {
            tasks.add(task);
            start = !showing;
            showing = true;
        }
        if (start) {
            handler.post(showNext);
        }
    }
}
