package com.ss.android.common.util;

import com.bytedance.common.utility.collection.f;

/** Receives the messages of a WeakHandler (handleMsg). */
public interface MessageCallback extends f.a {
}
