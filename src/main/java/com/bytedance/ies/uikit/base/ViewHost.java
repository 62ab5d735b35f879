package com.bytedance.ies.uikit.base;

/** A screen whose views may still be touched (not finishing or destroyed). */
public interface ViewHost {
    boolean isViewValid();
}
