package com.ss.android.common.stat;

import com.ss.android.common.lib.MobClickCombiner;

/** The app's event calls (MobClickCombiner) under the name that some callers use. */
public class EventLogger extends MobClickCombiner {
}
