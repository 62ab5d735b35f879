package com.bytedance.ies.uikit.base;

/** A UI owner (a screen or fragment): it tells whether its views may still be touched. */
public interface UiOwner extends ViewHost {
}
