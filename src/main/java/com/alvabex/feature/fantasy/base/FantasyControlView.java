/*
 * Callbacks and setters exposed by a playback control view: fullscreen, mute and lock toggles,
 * back, control visibility, play state and progress.
 */
package com.alvabex.feature.fantasy.base;

public interface FantasyControlView {

    public void setLoginBtnVisibility(int visibility);

    public void onFullscreenToggle();

    public void onMuteToggle();

    public void onLockToggle();

    public void onBackClick();

    public void hideControls();

    public void showControls();

    public void setPlaying(boolean playing);

    public void setProgress(int position);


}
