package com.ss.android.ies.live.sdk.chatroom.event;

/** Asks the toolbar to open the share dialog. */
public class ShowShareEvent {
}
