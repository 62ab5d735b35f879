package com.bytedance.common.utility;

/** A screen that shows custom toasts (see ActivityComponent). */
public interface CustomToastHost {

    void showCustomToast(String text);

    void showCustomLongToast(int duration, String text);

    void showCustomToast(int iconId, String text);

    void dismissCustomToast();
}
