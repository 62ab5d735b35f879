/*
 * Queues CustomToast instances and shows them one at a time through Handler messages on the main
 * looper. enqueue adds a toast and calls showNext when nothing is showing; showNext posts a
 * display message for the queue head, displayToast attaches it, starts its show animator and
 * schedules a timeout after its duration, and onDisplayTimeout runs the hide animator, whose
 * listener removes the view and posts the show-next message. The busy flag, shared with
 * ToastAnimatorListener, marks a toast on screen. Lifecycle hooks pause, resume or cancel the
 * toasts tied to a context.
 */
package com.bytedance.ies.uikit.toast;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

public class ToastManager extends Handler {
    private static ToastManager instance = null;
    boolean busy = false;
    private final Queue<CustomToast> queue = new LinkedList<>();
    /**
     * enqueue accepts a toast while the queue holds at most this many, so up to six can be queued.
     */
    private int maxSize = 5;

    private ToastManager(Looper looper) {
        super(looper);
    }

    /**
     * Created lazily on first call and bound to the main looper; synchronized so concurrent first
     * calls share one instance.
     */
    public static synchronized ToastManager getInstance() {
        ToastManager toastManager;
        if (instance != null) {
            toastManager = instance;
        } else {
            instance = new ToastManager(Looper.getMainLooper());
            toastManager = instance;
        }
        return toastManager;
    }

    /**
     * Walks the queue once by its starting size, dismissing toasts of the given context and
     * re-adding the others at the tail, so their order is kept. Example: with A and C from the
     * context and B from another, [A, B, C] becomes [B]. A pending show-next message is removed
     * first, and busy is cleared after showNext posts for the new head.
     */
    public void cancelForContext(Context context) {
        removeMessages(1929);
        int count = this.queue.size();
        for (int i = 0; i < count; i++) {
            CustomToast toast = this.queue.poll();
            if (toast != null) {
                if (toast.getContext() == context) {
                    removeMessages(1110, toast);
                    toast.dismiss();
                } else {
                    this.queue.add(toast);
                }
            }
        }
        if (!this.queue.isEmpty()) {
            showNext();
        }
        this.busy = false;
    }

    /**
     * Only flags the toasts; a paused toast at the head is dropped by the next showNext, and a
     * paused toast that times out is removed without its hide animation.
     */
    public void pauseForContext(Context context) {
        for (CustomToast toast : this.queue) {
            if (toast != null && toast.getContext() == context) {
                toast.pause();
            }
        }
    }

    public void resumeForContext(Context context) {
        for (CustomToast toast : this.queue) {
            if (toast != null && toast.getContext() == context) {
                toast.resume();
            }
        }
    }

    /**
     * Duplicates are ignored. showNext starts only when no toast is on screen; otherwise the toast
     * waits until the current one's hide animation ends.
     */
    public void enqueue(CustomToast toast) {
        if (!this.queue.contains(toast) && this.queue.size() <= this.maxSize) {
            this.queue.offer(toast);
            if (!this.busy) {
                showNext();
            }
        }
    }

    /**
     * Removes every occurrence, since Queue.remove drops only the first match.
     */
    public void removeToast(CustomToast toast) {
        this.queue.remove(toast);
        while (this.queue.contains(toast)) {
            this.queue.remove(toast);
        }
    }

    /**
     * Looks at the head without removing it; unavailable heads are detached, dropped and skipped
     * recursively, and a head already shown posts nothing.
     */
    public void showNext() {
        if (!this.queue.isEmpty()) {
            CustomToast toast = this.queue.peek();
            if (toast.isUnavailable()) {
                toast.dismissView();
                this.queue.poll();
                showNext();
            } else if (!toast.isShown()) {
                Message message = Message.obtain();
                message.what = 291;
                message.obj = toast;
                sendMessage(message);
            }
        }
    }

    // 291: display a toast, 1110: its display time is over, 1929: show the next queued toast
    @Override
    public void handleMessage(Message msg) {
        CustomToast toast = (CustomToast) msg.obj;
        switch (msg.what) {
            case 291:
                displayToast(toast);
                return;
            case 1110:
                onDisplayTimeout(toast);
                return;
            case 1929:
                showNext();
                return;
            default:
                return;
        }
    }

    /**
     * Reached from the timeout message and from a swipe. A toast no longer visible or unavailable
     * is detached at once without animation and removed; a visible toast no longer queued frees
     * the manager and drops all pending timeouts; otherwise the hide animator runs with a listener
     * that finishes cleanup, and the queue head is polled.
     */
    public void onDisplayTimeout(CustomToast toast) {
        if (!toast.isShown() || toast.isUnavailable()) {
            toast.dismissView();
            this.busy = false;
            this.queue.remove(toast);
            sendEmptyMessage(1929);
        } else if (!this.queue.contains(toast)) {
            this.busy = false;
            removeMessages(1110);
            sendEmptyMessage(1929);
        } else {
            AnimatorSet outAnim = toast.getHideAnimator();
            outAnim.addListener(new ToastAnimatorListener(this, toast));
            outAnim.start();
            this.queue.poll();
        }
    }

    /**
     * Does nothing for a toast already on screen, so a repeated display message schedules no
     * second timeout. Otherwise busy is set before the show animator starts, and the timeout
     * message carries the toast so it can be removed per toast.
     */
    private void displayToast(CustomToast toast) {
        if (!toast.isShown()) {
            toast.showView();
            this.busy = true;
            AnimatorSet inAnim = toast.getShowAnimator();
            inAnim.start();
            Message message = Message.obtain();
            message.what = 1110;
            message.obj = toast;
            sendMessageDelayed(message, toast.getDuration());
        }
    }

    /** The activity went to the background: its toasts pause. */
    public void onActivityPause(Context context) {
        pauseForContext(context);
    }

    /** The activity came back: its toasts go on. */
    public void onActivityResume(Context context) {
        resumeForContext(context);
    }

    /** The activity stopped: its toasts are dropped. */
    public void onActivityStop(Context context) {
        cancelForContext(context);
    }
}
