package com.ss.android.common.util;


/** Receives the messages of a WeakHandler (handleMsg). */
public interface HandlerCallback extends com.bytedance.common.utility.collection.WeakHandler.IHandler {
}
