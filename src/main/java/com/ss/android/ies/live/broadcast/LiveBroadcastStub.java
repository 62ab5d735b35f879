/*
 * Declares an empty public class that has no fields or methods.
 */
package com.ss.android.ies.live.broadcast;

public class LiveBroadcastStub {

}
