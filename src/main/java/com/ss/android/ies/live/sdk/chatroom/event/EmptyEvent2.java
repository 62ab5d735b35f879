/*
 * A second event type with no fields, told apart from others only by class.
 */
package com.ss.android.ies.live.sdk.chatroom.event;

public class EmptyEvent2 {
}
