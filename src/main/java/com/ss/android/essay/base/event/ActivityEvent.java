package com.ss.android.essay.base.event;

import android.app.Activity;

/**
 * An event that acts on the screen that hears it (the favorites screen hands itself to apply).
 */
public abstract class ActivityEvent {
    public abstract void apply(Activity activity);
}
