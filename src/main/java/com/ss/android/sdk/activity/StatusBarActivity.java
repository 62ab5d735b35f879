package com.ss.android.sdk.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * A screen whose status bar takes the colour that {@link #getStatusBarColor()} names, applied once
 * the screen is created (the short-video recorder makes it transparent and full screen).
 */
public class StatusBarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor();
    }

    /** The colour of the status bar; by default the one of the screen's theme. */
    protected int getStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getWindow().getStatusBarColor();
        }
        return 0;
    }

    protected void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getStatusBarColor());
        }
    }
}
