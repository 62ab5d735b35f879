package com.ss.android.essay.mi_live.support;

/**
 * Posted on the default EventBus when a live room is opened from a link (showLiveToast); the main
 * screen marks its feed tab as having a new live.
 */
public class LiveEvent {
}
