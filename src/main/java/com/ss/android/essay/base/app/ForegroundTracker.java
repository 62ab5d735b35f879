/*
 * Tracks whether any activity of the application is visible by counting lifecycle starts against
 * stops, and tells the registered EssayResponse listeners when the app moves to the foreground or
 * the background. Listeners join through addListener. The start and stop callbacks share the
 * counter and the listener list. Resumes also reapply night mode to the resumed activity. Methods
 * guarded by PatchProxy run a patched replacement, chosen by their numeric id, whenever
 * patchRedirect supports it, and then skip their own body.
 */
package com.ss.android.essay.base.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.NightModeHelper;
import com.ss.android.essay.basemodel.essay.api.EssayResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 追踪应用前后台切换
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Patch hook read by the PatchProxy guards; while it supports no method id, each guarded
     * method runs its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Stays null until the first non-null addListener call creates it, which is why both
     * notification checks test for null and for empty before looping.
     */
    private List<EssayResponse> listeners;
    /**
     * Starts minus stops; the step from 0 to 1 fires onForeground and the step from 1 to 0 fires
     * onBackground.
     */
    private int foregroundCount;

    /**
     * A null listener is dropped silently. The same listener added twice is stored twice, and so
     * is notified twice per transition.
     */
    public void addListener(EssayResponse listener) {

        if (PatchProxy.isSupport(new Object[]{listener}, this, patchRedirect, false, 845, new Class[]{EssayResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, patchRedirect, false, 845, new Class[]{EssayResponse.class}, Void.TYPE);
        } else if (null != listener) {
            if (null == listeners)
                listeners = new ArrayList<EssayResponse>();

            listeners.add(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Incremented before the check so the first start sees exactly 1.
        ++foregroundCount;

        // 第一个可见的Activity，应用回到前台
        if (1 == foregroundCount && null != listeners && listeners.size() != 0) {
            // Listeners are notified in the order they were added.
            for (EssayResponse callback : listeners)
                callback.onAppForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, 846, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, patchRedirect, false, 846, new Class[]{Activity.class}, Void.TYPE);
        } else {
            // Night mode is applied on every resume, not only the first.
            NightModeHelper.applyNightMode(activity);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        if (PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, 847, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, patchRedirect, false, 847, new Class[]{Activity.class}, Void.TYPE);
        } else {
            // Decrement comes first: two starts followed by two stops fire onBackground once, on
            // the second stop.
            --foregroundCount;

            // 没有可见的Activity，应用进入后台
            if (0 == foregroundCount && null != listeners && listeners.size() != 0) {
                // Same order as the foreground loop. A listener added while the count is already
                // above zero hears no foreground call for that visit, only the later background
                // call.
                for (EssayResponse callback : listeners)
                    callback.onAppBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
