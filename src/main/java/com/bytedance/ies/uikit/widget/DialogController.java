package com.bytedance.ies.uikit.widget;

/** A dialog that its owner releases (dismisses for good) when the owner goes away. */
public interface DialogController {
    void release();
}
