package com.bytedance.ies.holder;

/**
 * A super interface which can be held by container
 */
public interface Holdable {}
