/*
 * Receives session info from BaseUiMessageCenter on the main thread, where onSessionLoaded's info
 * can be null.
 */
package com.ss.android.essay.module_im_baseui;

public interface SessionListener {
    void onSessionLoaded(ImManager.SessionInfo sessionInfo, boolean cleared);

    void onSessionUpdated(ImManager.SessionInfo sessionInfo, String source);
}
