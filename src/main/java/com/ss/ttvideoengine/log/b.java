package com.ss.ttvideoengine.log;

/** Told that play events are waiting in VideoEventManager. */
public interface b {
    void a();
}
