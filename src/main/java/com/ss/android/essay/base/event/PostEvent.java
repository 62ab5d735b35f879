package com.ss.android.essay.base.event;

/** Posted (sticky) when the user has sent a post; the mine tab shows its dot until opened. */
public class PostEvent {
}
