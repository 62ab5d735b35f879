package com.ss.android.common.app;

/** The app's base screen (com.ss.android.sdk.activity.BaseActivity) under the name that some callers use. */
public class BaseActivity extends com.ss.android.sdk.activity.BaseActivity {
}
