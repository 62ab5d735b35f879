package com.ss.android.common.helper;

/** The screen helper (com.ss.android.common.activity.ActivityHelper) under the name that some callers use. */
public class ActivityHelper extends com.ss.android.common.activity.ActivityHelper {
    protected ActivityHelper() {
    }
}
