/*
 * Parses nano protobuf bytes into the given message and returns that same message when parsing
 * fails.
 */
package com.alvabex.feature.fantasy.utils;

import com.bytedance.common.utility.Logger;
import com.google.protobuf.nano.MessageNano;

public final class ProtoUtils {
    public static <T extends MessageNano> T parseNano(byte[] src, T defaultValue) {
        try {
            // mergeFrom fills defaultValue in place, so the fallback may already hold fields read
            // before the error.
            return MessageNano.mergeFrom(defaultValue, src);
        } catch (Throwable th) {
            Logger.throwException(th);
            return defaultValue;
        }
    }
}
