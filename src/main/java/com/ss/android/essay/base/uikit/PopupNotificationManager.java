/*
 * Registration gives an activity a queue, hooks one shared layout listener onto its content view
 * and adds a destroy callback to the application. show and dismiss find that queue through the
 * notification's activity reference, so both log and return false for an activity that was never
 * registered. show either parks a notification in the pending deque or attaches its anchor and
 * posts the visible callback, show animation and auto-dismiss timer. dismiss takes a notification
 * out of whichever deque holds it and detaches its anchor, either at once or when the hide
 * animation ends, and may then call show for the oldest pending one. Because these calls add and
 * remove views, they run on the UI thread, which also keeps the unsynchronized maps and deques
 * consistent.
 */
package com.ss.android.essay.base.uikit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one queue per registered activity, shows notifications up to that activity's limit and
 * queues the rest. Each dismissal of a shown one promotes at most one queued one. Activities are
 * weak keys, but their notifications' views hold them, so an activity destroyed while still
 * registered is unregistered then.
 */
public class PopupNotificationManager {
    /**
     * When this holds a redirect that supports a given method index, PatchProxy.isSupport returns
     * true, and each guarded method hands its arguments to PatchProxy.accessDispatch and returns
     * that result instead of running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Weak keys let a collected activity drop out without a call to unregister. The layout
     * listener, back handling, show and dismiss all read this map to find an activity's queue.
     */
    private final WeakHashMap<Activity, ActivityQueue> activityQueues = new WeakHashMap<>();

    // The auto-dismiss timer of the current showing of each notification that has one.
    private final Map<PopupNotification, Runnable> dismissTimers = new HashMap<>();

    // Repositions the shown notifications when the content's top or bottom edge moves.
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (PatchProxy.isSupport(new Object[]{v, new Integer(left), new Integer(top), new Integer(right), new Integer(bottom), new Integer(oldLeft), new Integer(oldTop), new Integer(oldRight), new Integer(oldBottom)}, this, patchRedirect, false, 1506, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v, new Integer(left), new Integer(top), new Integer(right), new Integer(bottom), new Integer(oldLeft), new Integer(oldTop), new Integer(oldRight), new Integer(oldBottom)}, this, patchRedirect, false, 1506, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            } else if (top != oldTop || bottom != oldBottom) {
                // The same listener object is attached to every registered activity's content
                // view, so the activity is recovered from the view's context. A context that is
                // not an Activity, or an activity no longer in the map, leaves nothing to move.
                Context context = v.getContext();
                if (context instanceof Activity) {
                    ActivityQueue queue = activityQueues.get(context);
                    if (queue != null) {
                        // Only notifications in the shown deque move. Pending ones have no anchor
                        // attached yet, and dismissed ones still playing their hide animation have
                        // already left the deque.
                        for (PopupNotification notification : queue.shownNotifications) {
                            notification.updatePosition(false);
                        }
                    }
                }
            }
        }
    };

    // Unregisters an activity when it is destroyed.
    private final Application.ActivityLifecycleCallbacks destroyCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The single callback object is shared by every registration, so it goes through
            // unregister, which ignores activities that are not in the map.
            unregister(activity);
        }
    };

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first access to this class and under
     * class-initialization locking, so getInstance needs no synchronization.
     */
    private static final class InstanceHolder {
        private static final PopupNotificationManager INSTANCE = new PopupNotificationManager();
    }

    public static PopupNotificationManager getInstance() {
        return PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 1498, new Class[0], PopupNotificationManager.class) ? (PopupNotificationManager) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 1498, new Class[0], PopupNotificationManager.class) : InstanceHolder.INSTANCE;
    }

    /**
     * Same as registerWithLimit with a limit of one, so at most one counted notification is
     * visible at a time.
     */
    public void register(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, 1499, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, patchRedirect, false, 1499, new Class[]{Activity.class}, Void.TYPE);
        } else {
            registerWithLimit(activity, 1);
        }
    }

    /**
     * Does nothing for null or for an activity that is already registered, so a second call cannot
     * change the limit of an existing queue. Limits below 1 are raised to 1 by ActivityQueue.
     */
    public void registerWithLimit(Activity activity, int maxVisible) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(maxVisible)}, this, patchRedirect, false, 1500, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(maxVisible)}, this, patchRedirect, false, 1500, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE);
        } else if (activity != null && !isRegistered(activity)) {
            ActivityQueue queue = new ActivityQueue(maxVisible);
            activityQueues.put(activity, queue);
            View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            content.addOnLayoutChangeListener(layoutChangeListener);
            activity.getApplication().registerActivityLifecycleCallbacks(destroyCallbacks);
        }
    }

    /**
     * Order matters here. Pending notifications are cleared first so that the promotion step
     * inside dismiss finds nothing to show. The map entry is removed last because dismiss looks
     * the queue up through it and, without it, would log and return false.
     */
    public void unregister(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, 1501, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, patchRedirect, false, 1501, new Class[]{Activity.class}, Void.TYPE);
        } else if (activity != null && isRegistered(activity)) {
            View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            content.removeOnLayoutChangeListener(layoutChangeListener);
            activity.getApplication().unregisterActivityLifecycleCallbacks(destroyCallbacks);
            ActivityQueue queue = activityQueues.get(activity);
            if (queue != null) {
                queue.pendingNotifications.clear();
                // Iterates over a copy because each dismiss removes its notification from
                // shownNotifications.
                for (PopupNotification notification : new ArrayDeque<>(queue.shownNotifications)) {
                    dismiss(notification);
                }
                // The dismiss calls normally leave this deque empty already. Clearing it again
                // covers notifications whose activity reference no longer resolves, which dismiss
                // leaves in place.
                queue.shownNotifications.clear();
                activityQueues.remove(activity);
            }
        }
    }

    public boolean isRegistered(Activity activity) {
        return PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, 1502, new Class[]{Activity.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{activity}, this, patchRedirect, false, 1502, new Class[]{Activity.class}, Boolean.TYPE)).booleanValue() : activity != null && activityQueues.containsKey(activity);
    }

    /**
     * Returns true when a notification consumed the back press, either because its interceptor
     * claimed it or because it was cancelable and was dismissed; the caller skips its own back
     * handling then. A non-cancelable notification whose interceptor is absent or declines is
     * passed over and the next older one is tried. With shown [A cancelable, B not cancelable],
     * back dismisses A.
     */
    public boolean onBackPressed(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, 1503, new Class[]{Activity.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity}, this, patchRedirect, false, 1503, new Class[]{Activity.class}, Boolean.TYPE)).booleanValue();
        }
        if (activity == null) {
            Logger.w("PopupNotificationManager", "onBackPressed activity is null");
            return false;
        }
        ActivityQueue queue = activityQueues.get(activity);
        if (queue != null) {
            // Newest notification first.
            Iterator<PopupNotification> iterator = new ArrayDeque<>(queue.shownNotifications).descendingIterator();
            while (iterator.hasNext()) {
                PopupNotification notification = iterator.next();
                // An interceptor that returns true ends handling without dismissing anything, even
                // when the notification is cancelable, so what becomes of the notification is then
                // up to the interceptor.
                if (notification.dismissInterceptor != null && notification.dismissInterceptor.intercept(notification)) {
                    return true;
                }
                if (notification.cancelable) {
                    dismiss(notification);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns false for null, for an activity already collected, for an unregistered activity, or
     * for a notification already shown or queued; true means shown or queued. A notification
     * flagged outsideDismissible skips the limit check and always shows at once. Because it is
     * never counted, it never blocks others either.
     */
    public boolean show(final PopupNotification notification) {
        Activity activity;
        ActivityQueue queue;
        if (PatchProxy.isSupport(new Object[]{notification}, this, patchRedirect, false, 1504, new Class[]{PopupNotification.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{notification}, this, patchRedirect, false, 1504, new Class[]{PopupNotification.class}, Boolean.TYPE)).booleanValue();
        }
        if (notification != null && (activity = notification.activityRef.get()) != null) {
            queue = this.activityQueues.get(activity);
            if (queue == null) {
                Logger.w("PopupNotificationManager", "activity not registered: " + activity);
                return false;
            }
            if (queue.shownNotifications.contains(notification) || queue.pendingNotifications.contains(notification)) {
                return false;
            }
            // With maxVisible 1 and one counted notification shown, a second normal one goes to
            // the tail of pending. Pending ones come back in arrival order, each when a dismiss
            // drops the count below the limit.
            if (!notification.outsideDismissible && queue.hasReachedLimit()) {
                queue.pendingNotifications.offer(notification);
                return true;
            }
            // A hide animation still running from an earlier dismiss is ended first, which
            // detaches the anchor.
            if (notification.hideAnimator != null) {
                // Cancelling before addView matters: while the old hide animation runs, the anchor
                // still sits in parent, and adding a view that already has a parent throws.
                notification.hideAnimator.cancel();
            }
            // Added to the shown deque before the anchor is attached, so the limit count and the
            // duplicate check see it at once.
            queue.shownNotifications.offer(notification);
            // Attaching the anchor to parent puts the popup on screen. The listener call,
            // animation and timer are posted, so they run from the anchor's message queue after
            // this call has returned.
            notification.parent.addView(notification.anchor);
            notification.anchor.post(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1492, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1492, new Class[0], Void.TYPE);
                        return;
                    }
                    if (notification.dismissListener != null) {
                        // The dismiss path reports View.GONE.
                        notification.dismissListener.onVisibilityChanged(View.VISIBLE, notification);
                    }
                    if (notification.showAnimator != null) {
                        // The target is set on every showing so the animator drives this
                        // notification's popupView.
                        notification.showAnimator.setTarget(notification.popupView);
                        notification.showAnimator.start();
                    }
                    // A duration of 0 or less keeps the notification until it is dismissed
                    // explicitly or by back. Dismiss cancels the timer, and a timer left from an
                    // earlier showing does nothing.
                    if (notification.duration > 0) {
                        Runnable timer = new Runnable() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1493, new Class[0], Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1493, new Class[0], Void.TYPE);
                                } else if (dismissTimers.get(notification) == this) {
                                    // Only the timer stored for the current showing gets here, and
                                    // it goes through the same dismiss path as a manual dismiss,
                                    // including the promotion of a pending notification.
                                    dismiss(notification);
                                }
                            }
                        };
                        // Replaces any timer stored for an earlier showing, which is what makes
                        // that older timer's identity check fail.
                        dismissTimers.put(notification, timer);
                        // duration is taken in milliseconds, as postDelayed expects, and the timer
                        // runs through the anchor's message queue.
                        notification.anchor.postDelayed(timer, notification.duration);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Returns true if the notification was pending or shown. A pending one is just dropped, with
     * no listener call and no animation. A shown one loses its timer and show animation, is
     * detached now or when the hide animation ends, and gets its GONE callback at that same
     * moment. Returns false when it is in neither deque, as on a second dismiss of the same
     * notification.
     */
    public boolean dismiss(final PopupNotification notification) {
        Activity activity;
        ActivityQueue queue;
        if (PatchProxy.isSupport(new Object[]{notification}, this, patchRedirect, false, 1505, new Class[]{PopupNotification.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{notification}, this, patchRedirect, false, 1505, new Class[]{PopupNotification.class}, Boolean.TYPE)).booleanValue();
        }
        if (notification != null && (activity = notification.activityRef.get()) != null) {
            queue = this.activityQueues.get(activity);
            if (queue == null) {
                Logger.w("PopupNotificationManager", "activity not registered: " + activity);
                return false;
            }
            if (queue.pendingNotifications.contains(notification)) {
                queue.pendingNotifications.remove(notification);
                return true;
            }
            if (queue.shownNotifications.contains(notification)) {
                queue.shownNotifications.remove(notification);
                // Removing the timer from both the map and the anchor's queue keeps the
                // auto-dismiss from firing a second dismiss later.
                notification.anchor.removeCallbacks(dismissTimers.remove(notification));
                if (notification.showAnimator != null) {
                    // Cancelled so that a show animation still in progress does not compete with
                    // the hide animation over popupView.
                    notification.showAnimator.cancel();
                }
                if (notification.hideAnimator != null) {
                    notification.hideAnimator.setTarget(notification.popupView);
                    // The listener is added on each dismiss and removes itself when the animation
                    // ends, so an animator reused across many showings does not pile up listeners
                    // that would repeat earlier removals.
                    notification.hideAnimator.addListener(new AnimatorListenerAdapter() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 1507, new Class[]{Animator.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, 1507, new Class[]{Animator.class}, Void.TYPE);
                                return;
                            }
                            animation.removeListener(this);
                            notification.parent.removeView(notification.anchor);
                            if (notification.dismissListener != null) {
                                notification.dismissListener.onVisibilityChanged(View.GONE, notification);
                            }
                        }
                    });
                    notification.hideAnimator.start();
                } else {
                    notification.parent.removeView(notification.anchor);
                    if (notification.dismissListener != null) {
                        notification.dismissListener.onVisibilityChanged(View.GONE, notification);
                    }
                }
                // At most one pending notification is promoted per dismiss, and this happens right
                // away even while the hide animation is still running. Dismissing an
                // outsideDismissible notification frees no counted slot. With maxVisible 1, shown
                // [A normal, B outsideDismissible] and pending [C], dismissing B leaves the count
                // at 1 and C stays queued.
                if (!queue.hasReachedLimit()) {
                    PopupNotification pending = queue.pendingNotifications.poll();
                    if (pending != null) {
                        show(pending);
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * shownNotifications keeps the order of showing, oldest first, which back handling walks
     * newest first; pendingNotifications is served first in, first out.
     */
    private static class ActivityQueue {
        public static ChangeQuickRedirect patchRedirect;
        private Deque<PopupNotification> shownNotifications;
        private Deque<PopupNotification> pendingNotifications;
        private int maxVisible;

        ActivityQueue(int maxVisible) {
            this.shownNotifications = new ArrayDeque<>();
            this.pendingNotifications = new ArrayDeque<>();
            this.maxVisible = 1;
            // Limits of zero or less are raised to 1, so registerWithLimit(activity, 0) behaves
            // like register.
            this.maxVisible = Math.max(1, maxVisible);
        }

        // Notifications flagged outsideDismissible do not count toward the limit.
        private boolean hasReachedLimit() {
            int count;
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1478, new Class[0], Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1478, new Class[0], Boolean.TYPE)).booleanValue();
            }
            int count2 = 0;
            for (PopupNotification notification : this.shownNotifications) {
                if (!notification.outsideDismissible) {
                    count = count2 + 1;
                } else {
                    count = count2;
                }
                count2 = count;
            }
            // With maxVisible 2 and shown [normal, outsideDismissible, normal], the count is 2 and
            // the limit is reached. With only [normal, outsideDismissible] the count is 1, so one
            // more normal notification may show.
            return count2 >= this.maxVisible;
        }
    }
}
