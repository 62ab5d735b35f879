/*
 * Holds one boolean fixed at construction; there is no setter.
 */
package com.ss.android.essay.mi_detail.state;

public class FlagHolder {
    private boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
