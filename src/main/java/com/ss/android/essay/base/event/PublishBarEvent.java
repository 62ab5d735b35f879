package com.ss.android.essay.base.event;

/** Posted when a channel list has loaded its header (or failed to); the channel screen updates its publish bar. */
public class PublishBarEvent {
}
