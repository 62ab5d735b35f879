package com.ss.android.essay.mi_videoplay.callback;

/**
 * Clicks and changes on the video controller overlay. A host overrides the ones it acts on; the
 * others are ignored.
 */
public interface IVideoControllerClickCallback {
    default void onPlayClicked() {
    }

    default void onPauseClicked() {
    }

    default void onReplayClicked() {
    }

    default void onDownloadClicked() {
    }

    default void onShareClicked() {
    }

    /** which: one of VideoControllerView's *_ACTION share channels. */
    default void onShareChannelClicked(int which) {
    }

    default void onFullScreenClicked() {
    }

    default void onEnterFullScreenClicked() {
        onFullScreenClicked();
    }

    default void onExitFullScreenClicked() {
    }

    default void onExitFullScreen() {
    }

    default void onFloatModeClicked() {
    }

    default void onCloseClicked() {
    }

    default void onProgressChanged(int progress, boolean fromUser) {
    }

    default void onSeekTo(int percentage) {
    }

    default void onPlayStarted() {
    }

    default void onPlayCompleted() {
    }

    default void onStateChanged(int state) {
    }

    default void onControllerShown() {
    }
}
