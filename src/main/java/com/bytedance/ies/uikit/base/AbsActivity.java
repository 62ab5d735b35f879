package com.bytedance.ies.uikit.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.bytedance.ies.uikit.statusbar.SystemBarTintManager;

/**
 * The base activity of the maker's screens (lifecycle tracking in LifecycleActivity) with
 * status-bar immersion: a screen that uses immersive mode draws under a translucent status bar
 * tinted with getStatusBarBgColor(); its root view (getRootViewId) keeps room for the bar.
 */
public class AbsActivity extends LifecycleActivity {

    protected SystemBarTintManager mTintManager;

    /**
     * Whether the status bar draws its icons dark (the theme's light status bar, API 23 and later;
     * read once the screen is created): then the bar can take getStatusBarBgColor(), otherwise
     * screens give it getSecondStatusBarBgColor() so the white icons stay readable.
     */
    protected boolean mIsStatusDark;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mIsStatusDark = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getWindow() != null
                && (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /** Whether this screen draws under the status bar. */
    public boolean useImmerseMode() {
        return false;
    }

    /** The id of the view that should keep room for the status bar (0: none). */
    public int getRootViewId() {
        return 0;
    }

    /** The colour of the status bar (0: leave it as the theme has it). */
    public int getStatusBarBgColor() {
        return 0;
    }

    /**
     * The status bar colour for white icons: getStatusBarBgColor() with each channel at four fifths
     * (a darker shade, same alpha).
     */
    public int getSecondStatusBarBgColor() {
        int color = getStatusBarBgColor();
        int r = (color >> 16 & 0xFF) * 4 / 5;
        int g = (color >> 8 & 0xFF) * 4 / 5;
        int b = (color & 0xFF) * 4 / 5;
        return (color & 0xFF000000) | r << 16 | g << 8 | b;
    }

    /** Whether this screen's resume and pause are reported as page events. */
    public boolean enableMobClick() {
        return true;
    }

    public boolean isTabActivity() {
        return false;
    }

    public SystemBarTintManager getTintManager() {
        return mTintManager;
    }

    /**
     * Sets up the status bar: in immersive mode the window becomes translucent under the bar and
     * the root view (given, or found by getRootViewId) gets the bar's height as top padding
     * unless fullScreen; otherwise only the bar colour is set.
     */
    public void initImmersion(View root, boolean fullScreen) {
        if (useImmerseMode()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mTintManager = new SystemBarTintManager(this);
            if (getStatusBarBgColor() != 0) {
                mTintManager.setStatusBarTintColor(getStatusBarBgColor());
            }
            if (root == null && getRootViewId() != 0) {
                root = findViewById(getRootViewId());
            }
            if (root != null && !fullScreen) {
                root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + mTintManager.getStatusBarHeight(),
                        root.getPaddingRight(), root.getPaddingBottom());
            }
        } else if (getStatusBarBgColor() != 0) {
            StatusBarUtils.setStatusBarColor(this, getStatusBarBgColor());
        }
    }
}
