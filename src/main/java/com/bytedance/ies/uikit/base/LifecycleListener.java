package com.bytedance.ies.uikit.base;

/**
 * Told about the lifecycle of the activity (or fragment) it is registered with
 * (AbsActivity.registerLifeCycleMonitor). Stop, start and destroy are optional.
 */
public interface LifecycleListener {
    void onResume();

    void onPause();

    default void onStart() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }
}
