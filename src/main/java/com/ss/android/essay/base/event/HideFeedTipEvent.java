package com.ss.android.essay.base.event;

/** Asks the main screen to hide the feed's refresh tip. */
public class HideFeedTipEvent {
}
