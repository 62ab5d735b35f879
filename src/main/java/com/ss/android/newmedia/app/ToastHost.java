package com.ss.android.newmedia.app;

/**
 * A screen that shows the app's icon toasts (an icon, 0 for none, and a text resource).
 */
public interface ToastHost {

    void showToast(int icon, int textRes);
}
