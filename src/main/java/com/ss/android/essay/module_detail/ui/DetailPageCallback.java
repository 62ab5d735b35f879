/*
 * Callbacks fired when a detail page is hidden from or shown to the user.
 */
package com.ss.android.essay.module_detail.ui;

public interface DetailPageCallback {
    void onPageHide();

    void onPageShow();
}
