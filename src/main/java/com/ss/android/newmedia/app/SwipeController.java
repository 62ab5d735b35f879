package com.ss.android.newmedia.app;

/**
 * A screen that closes with a swipe and can turn that off (e.g. while a page scrolls sideways).
 */
public interface SwipeController {

    void disableSwipe();
}
