package com.ss.android.common.util;


/** Receives the messages of a WeakHandler (handleMsg). */
public interface MessageCallback extends com.bytedance.common.utility.collection.WeakHandler.IHandler {
}
