package com.bytedance.ies.uikit.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bytedance.common.utility.collection.ListenerCollection;

/**
 * The base of the maker's activities (AbsActivity extends it): it tracks whether the
 * screen is active (resumed), started and destroyed, tells its registered LifecycleListeners and
 * the app's hooks (AppHooks) about the lifecycle.
 */
public class LifecycleActivity extends FragmentActivity implements ActiveComponent, UiHost {

    private boolean mActive;
    private boolean mStarted;
    private boolean mDestroyed;
    private final ListenerCollection<LifecycleListener> mMonitors = new ListenerCollection<LifecycleListener>();

    /** Whether the app's init hook runs when this screen is created. */
    public boolean enableInitHook() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestroyed = false;
        if (enableInitHook()) {
            AppHooks.InitHook hook = AppHooks.getInitHook();
            if (hook != null) {
                hook.tryInit(this);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;
        for (LifecycleListener listener : mMonitors) {
            listener.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
        AppHooks.ActivityLifeCycleHook hook = AppHooks.getActivityLifeCycleHook();
        if (hook != null) {
            hook.onActivityResumed(this);
        }
        for (LifecycleListener listener : mMonitors) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActive = false;
        AppHooks.ActivityLifeCycleHook hook = AppHooks.getActivityLifeCycleHook();
        if (hook != null) {
            hook.onActivityPaused(this);
        }
        for (LifecycleListener listener : mMonitors) {
            listener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStarted = false;
        for (LifecycleListener listener : mMonitors) {
            listener.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        mActive = false;
        for (LifecycleListener listener : mMonitors) {
            listener.onDestroy();
        }
        mMonitors.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppHooks.ActivityResultHook hook = AppHooks.getActivityResultHook();
        if (hook != null && hook.onActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The "support" form of requestWindowFeature (call before setContentView). */
    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }

    public void registerLifeCycleMonitor(LifecycleListener listener) {
        mMonitors.add(listener);
    }

    public void unregisterLifeCycleMonitor(LifecycleListener listener) {
        mMonitors.remove(listener);
    }

    /** Resumed and in the foreground. */
    @Override
    public boolean isActive() {
        return mActive;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public boolean isDestroyed2() {
        return mDestroyed;
    }

    /** The colour the status bar is painted in by setStatusBarColor; black unless a screen says otherwise. */
    protected int getStatusBarColor() {
        return android.graphics.Color.BLACK;
    }

    /** Paints the status bar in getStatusBarColor(). */
    protected void setStatusBarColor() {
        getWindow().setStatusBarColor(getStatusBarColor());
    }

    /** Views may be touched: neither finishing nor destroyed. */
    @Override
    public boolean isViewValid() {
        return !mDestroyed && !isFinishing();
    }
}
