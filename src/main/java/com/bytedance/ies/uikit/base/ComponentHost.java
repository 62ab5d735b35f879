package com.bytedance.ies.uikit.base;

/** The screen that hosts a component (a presenter or controller of part of the page). */
public interface ComponentHost extends UiOwner {
}
