/*
 * Carries no fields, so a receiver can tell it apart only by its type.
 */
package com.ss.android.ies.live.sdk.chatroom.event;

public class EmptyEvent {
}
