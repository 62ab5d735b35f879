package com.ss.android.newmedia.app;

/**
 * A screen that hosts comment lists and shows their toasts (an icon, 0 for none, and a text
 * resource).
 */
public interface HostActivity {

    void showToast(int icon, int textRes);

    void showCustomToast(int icon, int textRes);
}
