package com.bytedance.ies.uikit.base;

/** The screen that hosts a component, under the name the detail contract uses. */
public interface UiHost extends ComponentHost {
}
