/*
 * Lets an implementer report whether it is currently enabled.
 */
package com.ss.android.chat.service.callback;

public interface Toggleable {
    public boolean isEnabled();
}
