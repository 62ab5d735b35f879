package com.ss.android.essay.media;

/**
 * A media maker step that may keep the back key (e.g. to cancel its own work first): the screen
 * goes back only when canGoBack is true.
 */
public interface BackInterceptor {
    boolean canGoBack();
}
