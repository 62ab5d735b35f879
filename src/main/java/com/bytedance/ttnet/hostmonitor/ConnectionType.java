/*
 * Names three connection states, each carrying a fixed int code (NONE 0, WIFI 1, MOBILE 2) that
 * only same-package code can read through getValue.
 */
package com.bytedance.ttnet.hostmonitor;

public enum ConnectionType {
    NONE(0),
    WIFI(1),
    MOBILE(2);

    int value;

    private ConnectionType(int value) {
        this.value = value;
    }

    int getValue() {
        return this.value;
    }
}
