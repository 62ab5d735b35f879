package com.bytedance.common.utility;

/** A screen that can show the maker's custom toasts. */
public interface ActivityComponent {

    void showCustomToast(String text);

    void showCustomLongToast(int duration, String text);

    void showCustomToast(int iconId, String text, int width, int height);
}
