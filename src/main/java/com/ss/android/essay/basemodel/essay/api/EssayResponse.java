package com.ss.android.essay.basemodel.essay.api;

/** Told when the app goes to the background and comes back (ForegroundTracker). */
public interface EssayResponse {
    void onAppBackground();

    void onAppForeground();
}
