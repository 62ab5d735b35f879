package com.ss.android.essay.base.event;

/** Posted when a feed list starts a refresh; the playing video and the list's popups let go. */
public class RefreshEvent {
}
