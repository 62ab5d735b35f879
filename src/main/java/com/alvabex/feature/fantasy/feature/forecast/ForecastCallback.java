/*
 * Declares the calls by which the page is refreshed, is told of loaded index and resurrection
 * data, and shows or hides prompts, dialogs and loading; no order between these calls is fixed
 * here.
 */
package com.alvabex.feature.fantasy.feature.forecast;

import com.alvabex.feature.fantasy.model.IndexInfo;
import com.alvabex.feature.fantasy.pb.ResurrectionTask;

/**
 * What the lobby activity asks of the forecast page it shows.
 */
public interface ForecastCallback {
    void refreshInfo();

    void refreshLiveEntry();

    void refreshOnResume();

    void loadTaskState();

    void showCircuitBreak();

    void onResurrectionInfo(ResurrectionTask.PopUpInfo info);

    void releaseHandler();

    void showUpdatePrompt();

    void hideLoading();

    void setLiveEndTime(long endTime);

    void dismissInviteDialog();

    void showReliveTask();

    void onIndexInfoLoaded(IndexInfo info);
}
