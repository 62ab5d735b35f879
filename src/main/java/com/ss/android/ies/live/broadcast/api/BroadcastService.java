package com.ss.android.ies.live.broadcast.api;

import android.support.v4.app.Fragment;

/** Makes the screen StartLiveActivity shows for setting up a broadcast (FragmentProvider by default). */
public interface BroadcastService {
    Fragment createFragment();
}
