package com.ss.android.sdk.activity;

import android.view.View;
import android.widget.TextView;

import com.ss.android.newmedia.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The base of the list screens reached from the discovery and profile pages: a title bar (back,
 * title, right button) over the content, by default the fragment container of
 * R.layout.fragment_activity. After init the screen builds its views (initViews) and content
 * (initContent); when the night mode changes, onThemeChanged repaints it (applyTheme).
 */
public class BaseDiscoveryActivity extends BaseActivity {
    protected View rootView;
    protected View contentView;
    protected TextView titleView;
    protected TextView rightButton;
    protected View backButton;
    protected boolean isNightMode;

    @Override
    protected int getLayout() {
        int res = getLayoutRes();
        if (res > 0) {
            return res;
        }
        res = super.getLayout();
        return res > 0 ? res : R.layout.fragment_activity;
    }

    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void init() {
        super.init();
        rootView = mRootView;
        contentView = findViewById(R.id.fragment_container);
        titleView = mTitleView;
        rightButton = mRightBtn;
        backButton = mBackBtn;
        isNightMode = isNightMode();
        initViews();
        initContent();
    }

    protected void initViews() {
    }

    protected void initContent() {
    }

    @Override
    protected void onDayNightThemeChanged() {
        isNightMode = isNightMode();
        onThemeChanged();
    }

    protected void onThemeChanged() {
        applyTheme();
    }

    /** Paints the root with the day or night background (a drawable, else a color resource). */
    protected void applyTheme() {
        View root = rootView != null ? rootView : mRootView;
        if (root == null) {
            return;
        }
        int res = isNightMode ? getNightBackgroundRes() : getDayBackgroundRes();
        if (res == 0) {
            res = isNightMode ? getNightBackgroundColor() : getDayBackgroundColor();
        }
        if (res != 0) {
            root.setBackgroundResource(res);
        }
    }

    protected int getDayBackgroundRes() {
        return 0;
    }

    protected int getNightBackgroundRes() {
        return 0;
    }

    protected int getDayBackgroundColor() {
        return R.color.page_bg;
    }

    protected int getNightBackgroundColor() {
        return R.color.page_bg_night;
    }

    /** The WeChat API for the screen's share actions; null where the screen shares nothing. */
    public IWXAPI getWxApi() {
        return null;
    }
}
