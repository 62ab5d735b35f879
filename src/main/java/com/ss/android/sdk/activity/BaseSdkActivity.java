package com.ss.android.sdk.activity;

/**
 * The base of the publishing screens: BaseActivity whose day and night backgrounds are named
 * getBackgroundColor and getNightBackgroundColor, and whose views are built in onInitView.
 */
public class BaseSdkActivity extends BaseActivity {

    @Override
    protected void init() {
        super.init();
        onInitView();
    }

    protected void onInitView() {
    }

    @Override
    protected int getDayBackgroundColorId() {
        return getBackgroundColor();
    }

    @Override
    protected int getNightBackgroundColorId() {
        return getNightBackgroundColor();
    }

    protected int getBackgroundColor() {
        return 0;
    }

    protected int getNightBackgroundColor() {
        return 0;
    }
}
