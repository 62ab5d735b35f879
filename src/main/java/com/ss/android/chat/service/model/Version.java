/*
 * Holds a single integer version value written through its setter.
 */
package com.ss.android.chat.service.model;

public class Version {
    private int version;

    public void setVersion(int version) {
        this.version = version;
    }
}
