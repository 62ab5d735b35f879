package com.bytedance.ies.uikit.base;

import android.support.v4.app.Fragment;

import com.bytedance.common.utility.collection.ListenerCollection;

/**
 * The base fragment of the maker's screens: it tracks whether it is active (resumed), whether its
 * views may be touched, and tells registered LifecycleListeners about its lifecycle.
 */
public class AbsFragment extends Fragment implements ActiveComponent, UiHost {

    protected boolean mActive;
    private boolean mDestroyed;
    private boolean mUserVisibleCompat = true;
    private final ListenerCollection<LifecycleListener> mMonitors = new ListenerCollection<LifecycleListener>();

    @Override
    public void onStart() {
        super.onStart();
        for (LifecycleListener listener : mMonitors) {
            listener.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActive = true;
        for (LifecycleListener listener : mMonitors) {
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mActive = false;
        for (LifecycleListener listener : mMonitors) {
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LifecycleListener listener : mMonitors) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        for (LifecycleListener listener : mMonitors) {
            listener.onDestroy();
        }
        mMonitors.clear();
    }

    public void registerLifeCycleMonitor(LifecycleListener listener) {
        mMonitors.add(listener);
    }

    public void unregisterLifeCycleMonitor(LifecycleListener listener) {
        mMonitors.remove(listener);
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    /** Attached to a live activity, with its views not yet destroyed. */
    @Override
    public boolean isViewValid() {
        return !mDestroyed && isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /** Marks the fragment shown or hidden inside a pager or tab host (user-visible hint). */
    public void setUserVisibleHintCompat(boolean visible) {
        mUserVisibleCompat = visible;
        setUserVisibleHint(visible);
    }

    public boolean getUserVisibleHintCompat() {
        return mUserVisibleCompat;
    }
}
