/*
 * Tracks whether the app has any started Activity by counting onActivityStarted and
 * onActivityStopped callbacks registered on the Application, and reports the 0→1 and 1→0
 * transitions to a listener. The constructor registers the callbacks at once. The anonymous
 * callback object and isBackground() share inBackground and activityCount. A listener set through
 * setListener hears only transitions that happen after it is set. Without an Application no
 * callbacks are registered, and the monitor reports foreground for its whole lifetime.
 */
package com.ss.android.chat.sdk.im;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * App 前后台状态监听器。
 * <p>
 * 通过注册 Application 级别的 ActivityLifecycleCallbacks 来判断
 * App 是否处于后台。
 */
public class ForegroundMonitor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /** 当前是否在后台 */
    private boolean inBackground = true;
    /** 当前可见 Activity 数量 */
    private int activityCount;
    /** 前后台变化回调 */
    private ForegroundListener listener = null;

    public ForegroundMonitor(Application application) {
        registerLifecycle(application);
    }

    /** 前后台变化回调接口 */
    public interface ForegroundListener {
        void onEnterForeground();
        void onEnterBackground();
    }

    /**
     * 设置前后台变化监听器
     *
     * @param listener 监听器
     */
    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    /**
     * 注册 Activity 生命周期回调，统计可见 Activity 数量来判断前后台
     * @param application 当前应用
     */
    private void registerLifecycle(Application application) {
        // When PatchProxy.isSupport reports a replacement for this method, accessDispatch runs it
        // instead and the body below is skipped; the same guard recurs at the top of the lifecycle
        // callbacks.
        if (PatchProxy.isSupport(new Object[]{application}, this, changeQuickRedirect, false, 10799, new Class[]{Application.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, changeQuickRedirect, false, 10799, new Class[]{Application.class}, Void.TYPE);
            return;
        }
        // With no Application there is nothing to observe, so the monitor assumes foreground and
        // isBackground() stays false from here on.
        if (application == null) {
            this.inBackground = false;
        } else {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public static ChangeQuickRedirect changeQuickRedirect;
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                public void onActivityStarted(Activity activity) {
                    if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 10720, new Class[]{Activity.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 10720, new Class[]{Activity.class}, Void.TYPE);
                        return;
                    }
                    ForegroundMonitor.this.activityCount++;
                    // Only the first started activity flips the state: starting B while A is still
                    // started takes the count from 1 to 2 and fires nothing.
                    if (ForegroundMonitor.this.activityCount == 1) {
                        ForegroundMonitor.this.inBackground = false;
                        if (ForegroundMonitor.this.listener != null) {
                            ForegroundMonitor.this.listener.onEnterForeground();
                        }
                    }
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                    if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 10721, new Class[]{Activity.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 10721, new Class[]{Activity.class}, Void.TYPE);
                        return;
                    }
                    ForegroundMonitor.this.activityCount--;
                    // Only the last stop fires the background callback; stopping A after B has
                    // started leaves the count at 1.
                    if (ForegroundMonitor.this.activityCount == 0) {
                        ForegroundMonitor.this.inBackground = true;
                        if (ForegroundMonitor.this.listener != null) {
                            ForegroundMonitor.this.listener.onEnterBackground();
                        }
                    }
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * 获取当前是否在后台
     *
     * @return true 表示在后台
     */
    public boolean isBackground() {
        return this.inBackground;
    }
}
