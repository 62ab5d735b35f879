/*
 * Keeps a count of started but not yet stopped activities in activeCount, which onActivityStarted
 * and onActivityStopped share, and calls each registered EssayLifecycleListener only when that
 * count goes from zero to one or from one to zero. onActivityResumed does separate work: it
 * applies night mode to the activity being resumed. addListener builds the listener list on first
 * use, so the callbacks see a null list until a listener is added.
 */
package com.ss.android.essay.base.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.NightModeUtils;
import com.ss.android.essay.basemodel.essay.lifecycle.EssayLifecycleListener;

import java.util.ArrayList;
import java.util.List;

// Tells the listeners when the app comes to the foreground or goes to the background.
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so all instances share it; when PatchProxy.isSupport reports a redirect through it,
     * accessDispatch runs in place of the guarded method's body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Starts minus stops. Listeners fire only when this moves from 0 to 1 or from 1 to 0.
     */
    private int activeCount;
    /**
     * Null until the first addListener call, which is why both callbacks check for null and for an
     * empty list before looping.
     */
    private List<EssayLifecycleListener> listeners;

    public void addListener(EssayLifecycleListener essayLifecycleListener) {
        if (PatchProxy.isSupport(new Object[]{essayLifecycleListener}, this, patchRedirect, false, 466, new Class[]{EssayLifecycleListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essayLifecycleListener}, this, patchRedirect, false, 466, new Class[]{EssayLifecycleListener.class}, Void.TYPE);
        } else if (essayLifecycleListener != null) {
            if (this.listeners == null) {
                this.listeners = new ArrayList();
            }
            // There is no duplicate check, so a listener added twice is called twice on each
            // change.
            this.listeners.add(essayLifecycleListener);
        }
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        this.activeCount++;
        // Example: the first activity starts, the count becomes 1 and onEnterForeground fires; a
        // second activity starts, the count becomes 2 and nothing fires. In Android's usual order,
        // a newly launched activity starts before the old one stops, so moving between screens
        // never passes through zero.
        if (this.activeCount == 1 && this.listeners != null && this.listeners.size() != 0) {
            for (EssayLifecycleListener listener : this.listeners) {
                listener.onEnterForeground();
            }
        }
    }

    public void onActivityResumed(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, 467, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, patchRedirect, false, 467, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        // This runs on every resume, not only when the app comes to the foreground, so night mode
        // is applied each time any activity returns to the front.
        NightModeUtils.applyNightMode(activity);
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, 468, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, patchRedirect, false, 468, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        this.activeCount--;
        // Example: with two activities started, the first stop brings the count to 1 and stays
        // silent; the second stop brings it to 0 and onEnterBackground fires once.
        if (this.activeCount == 0 && this.listeners != null && this.listeners.size() != 0) {
            for (EssayLifecycleListener listener : this.listeners) {
                listener.onEnterBackground();
            }
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
