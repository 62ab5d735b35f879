package com.ss.android.essay.base.feed.ui;

/**
 * A page that takes the back press of its activity. handleBackPressed answers whether the press
 * was used up.
 */
public interface BackHandlingFragment {

    boolean handleBackPressed();
}
