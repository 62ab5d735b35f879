package com.ss.android.common.util;

/** A cancel token of a screen's loads (see ImageCache); stop() ends them. */
public class TaskInfo extends ImageCache {
}
