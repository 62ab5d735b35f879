package com.ss.android.essay.mi_videoplay.service;

import com.bytedance.ies.sm.service.ServiceImpl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.essay.mi_videoplay.callback.IProgressUpdateListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoPlayListener;
import com.ss.android.essay.mi_videoplay.model.DiversionData;
import com.ss.android.essay.mi_videoplay.model.PlayingConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;

import java.util.List;

/**
 * The play-control service: one video player shared by the screens. A screen sets up its
 * environment (the layout the video surface goes into) with setUpEnv, plays items in it, and
 * cleans the environment up when it goes away. Looked up through the module router.
 */
@ServiceImpl(className = "com.ss.android.essay.module_videoplay.VideoPlayModule")
public interface IVideoPlayControlService {
    /** Binds the player to a screen; the surface is added to root while an item plays. */
    void setUpEnv(Context context, FrameLayout root);

    boolean isEnvSetUp(Context context);

    void cleanEnv(Context context);

    /** Stops the item that plays in context's environment, and shows its cover again. */
    void unbind(Context context);

    void play(PlayingInfo playingInfo, PlayingConfig playingConfig);

    void pause();

    void resume();

    void replay();

    void seekTo(int position);

    boolean isPlaying();

    /** True when the item now bound to the player is tag (the essay the playing info carries). */
    boolean hasBind(Object tag);

    Object getTag();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercent();

    int getVideoHeight();

    int getVideoBottom();

    /** Moves the surface to follow the view of the item that plays (after a scroll). */
    void syncPosition();

    /** The view whose place the surface takes; syncPosition follows it. */
    void updatePinnedView(View pinnedView);

    /** The part of the screen where the surface may show (top and bottom of the list). */
    void setActiveRegion(Rect region);

    Rect getActivityRegion();

    void setContainerVisibility(int visibility);

    void hideSurface();

    void setPlayingBackground(Drawable background);

    boolean onBackPressed();

    boolean isFullScreen();

    void enterFullScreen(boolean showShare);

    void exitFullScreen();

    boolean resumeFromExitFullScreen();

    boolean isFloatMode();

    void enterFloatMode(int gravity, int x, int y, int width, int height);

    void exitFloatMode();

    boolean isIndetail();

    void setIsAutoPlay(boolean autoPlay);

    void setIsMute(boolean mute);

    void showOrHideControllerView();

    void hideControllerView();

    void setOnProgressUpdateListener(IProgressUpdateListener listener);

    void setVideoPlayListener(IVideoPlayListener listener);

    /** The function button of the end view (index, label), and its click listener. */
    void resetFuncBtn(int index, String text);

    void setFuncClickListener(View.OnClickListener listener);

    void setDiversionData(List<DiversionData> diversionList, DiversionData.DiversionConfig config, int sourceType, boolean hasStatusBar);

    void relayoutDiversionLayout(int left, int top, int right, int bottom, int gravity);

    /** The bounds of the end view, for an ad shown when the video ends. */
    void getEndSize(Rect outRect);

    void addVideoEndAdView(View adView);

    void onAdComplete();

    String getTTPlayerVersion();
}
