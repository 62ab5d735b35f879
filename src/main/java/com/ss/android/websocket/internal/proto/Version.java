/*
 * Lists protocol versions as a Wire enum whose only constant, V1, carries wire number 1. ADAPTER
 * encodes each constant by that number, and fromValue maps 1 to V1 and any other number to null.
 */
package com.ss.android.websocket.internal.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 协议版本
 */
public enum Version  implements WireEnum {
    V1(1);

    public static final ProtoAdapter<Version> ADAPTER = ProtoAdapter.newEnumAdapter(Version.class);
    private final int value;

    Version(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static Version fromValue(int value) {
        switch (value) {
            case 1:
                return V1;
            default:
                return null;
        }
    }

}
