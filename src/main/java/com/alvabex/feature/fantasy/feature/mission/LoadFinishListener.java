package com.alvabex.feature.fantasy.feature.mission;

/**
 * Told when the mission page has finished loading.
 */
public interface LoadFinishListener {
    void onLoadFinished();
}
