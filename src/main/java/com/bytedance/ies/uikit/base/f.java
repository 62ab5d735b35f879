package com.bytedance.ies.uikit.base;

/** A UI owner under its short name: it tells whether its views may still be touched. */
public interface f extends ViewHost {
}
