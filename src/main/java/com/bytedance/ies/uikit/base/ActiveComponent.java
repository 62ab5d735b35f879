package com.bytedance.ies.uikit.base;

/** A screen that can tell whether it is in the foreground. */
public interface ActiveComponent {
    boolean isActive();
}
