/*
 * Contract for objects that can hand back an ActivityBase instance.
 */
package com.ss.android.ies.live.sdk.activity;

public interface ActivityProvider {
    ActivityBase getActivity();
}
