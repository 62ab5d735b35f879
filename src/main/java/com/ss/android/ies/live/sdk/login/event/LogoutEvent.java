package com.ss.android.ies.live.sdk.login.event;

/** Posted by the host when the user signed out. */
public class LogoutEvent {
}
