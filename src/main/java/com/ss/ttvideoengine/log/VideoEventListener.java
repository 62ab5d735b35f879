package com.ss.ttvideoengine.log;

/** Told that play events are waiting in VideoEventManager. */
public interface VideoEventListener {
    void onEventAdded();
}
