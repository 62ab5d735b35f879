package com.bytedance.ies.uikit.lifecycle;

/** The lifecycle listener of uikit.base under its other package. */
public interface LifecycleListener extends com.bytedance.ies.uikit.base.LifecycleListener {
}
