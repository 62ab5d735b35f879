/*
 * Overlay for a video player that turns the state of a PlayerController into visible widgets, and
 * turns taps and seek-bar moves into controller calls or ClickCallback events. A MessageHandler
 * drives it: MSG_UPDATE_PROGRESS ticks refresh either the seek bar and time labels (while the bar
 * is shown) or the thin GifClipView strip (while it is hidden), and MSG_HIDE_CONTROLLER collapses
 * the bar after a timeout. The int state, set from outside through setState, picks which views
 * updateStateViews shows, and state 3 swaps the bar for end views that depend on full-screen and
 * compact mode. setPlayerController has to come before showing, toggling or ticking, since those
 * read the controller.
 */
package com.ss.android.essay.base.video;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.common.util.MessageHandler;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.widget.GifClipView;

import java.util.Locale;

/**
 * 视频播放控制界面
 */
public class VideoControllerView extends RelativeLayout implements MessageHandler.MessageCallback {

    /** 刷新进度的消息 */
    private static final int MSG_UPDATE_PROGRESS = 1;

    /** 隐藏控制栏的消息 */
    private static final int MSG_HIDE_CONTROLLER = 2;

    /** 控制栏自动隐藏的延时 */
    private static final long DEFAULT_TIME_OUT = 2500L;

    private View controllerView;
    private ImageView playView;
    private View timelineLayout;
    TextView playPositionView;
    private TextView durationView;
    private SeekBar playSeekBar;
    private GifClipView playProgressView;
    private ImageView fullScreenView;
    private View exitFullScreenView;
    private View shadowView;
    private View replayView;
    private View shareView;

    /** 播放结束，全屏模式的分享view */
    View videoPlayEndView;
    private View listEndView;
    private View fullScreenEndView;

    /** 回调 */
    ClickCallback clickCallback;

    MessageHandler messageHandler = new MessageHandler(this);
    PlayerController playerController;
    /**
     * Used only to fill the duration label in reset; the periodic updates take the duration from
     * playerController instead.
     */
    int duration;
    /**
     * While true, updateSeekBar leaves the bar and labels untouched, and ticks that arrive with
     * the bar shown do not schedule a next tick.
     */
    boolean seeking = false;

    private boolean controllerShowing = false;
    /**
     * Selects the branch in updateStateViews and the end-view handling in the full-screen and
     * share methods; only 0, 1, 2 and 3 have branches, and reset puts it back to 0.
     */
    private int state = 0;
    /**
     * Starts false, so the share button is hidden until reset(true), or until setShowShare is
     * followed by a method that reads the flag.
     */
    private boolean showShare;

    public VideoControllerView(Context context) {
        super(context);
        initView(context);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Field initializers, including the listener fields declared further down, run before the
     * constructor body, so every listener already exists when it is attached here.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.video_controller_layout, this);

        controllerView = root.findViewById(R.id.controller_view);
        shadowView = findViewById(R.id.shadow);
        exitFullScreenView = findViewById(R.id.exit_full_screen);
        playView = (ImageView) root.findViewById(R.id.play_view);
        timelineLayout = root.findViewById(R.id.timeline_layout);
        playPositionView = (TextView) root.findViewById(R.id.play_position_view);
        durationView = (TextView) root.findViewById(R.id.duration_view);
        playSeekBar = (SeekBar) root.findViewById(R.id.play_seekbar);
        playProgressView = (GifClipView) root.findViewById(R.id.play_progress);
        fullScreenView = (ImageView) root.findViewById(R.id.full_screen);

        videoPlayEndView = root.findViewById(R.id.video_play_end_view);
        listEndView = root.findViewById(R.id.list_end_view);
        fullScreenEndView = root.findViewById(R.id.full_screen_end_view_stub);

        replayView = root.findViewById(R.id.replay);
        shareView = root.findViewById(R.id.share);

        shareView.setVisibility(showShare ? VISIBLE : GONE);

        playView.setOnClickListener(playClickListener);
        fullScreenView.setOnClickListener(fullScreenClickListener);
        exitFullScreenView.setOnClickListener(fullScreenClickListener);
        playSeekBar.setOnSeekBarChangeListener(seekBarListener);
        replayView.setOnClickListener(replayClickListener);
        shareView.setOnClickListener(shareClickListener);

        playPositionView.setText(formatTime(0));

        Resources r = getResources();
        playProgressView.setColors(r.getColor(R.color.s4), r.getColor(R.color.gif_clip_bg));

        // reset leaves state at 0, and that branch of updateStateViews never touches
        // playerController, so this works before any controller is set.
        reset(showShare);
    }

    /** 点击回调事件 */
    public void setClickCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    private View fullScreenShare1View;
    private View fullScreenShare2View;
    private View fullScreenShare3View;
    private View fullScreenReplayView;
    private View weixinShareView;
    private View weixinMomentShareView;
    private View qqShareView;
    private View qzoneShareView;
    private View txWeiboShareView;
    private View xlWeiboShareView;

    private OnClickListener replayClickListener = new ReplayClickListener(this);

    private OnClickListener shareClickListener = new ShareClickListener(this);

    /**
     * Shows the view found under the stub id, then replaces the field with the view found under
     * full_screen_end_view. All share and replay children are then looked up and wired again on
     * every call, and the three share groups follow the showShare field.
     */
    private void setFullScreenShareViewVisibile(boolean visible) {
        fullScreenEndView.setVisibility(VISIBLE);
        fullScreenEndView = findViewById(R.id.full_screen_end_view);
        weixinShareView = fullScreenEndView.findViewById(R.id.weixin_share);
        weixinMomentShareView = fullScreenEndView.findViewById(R.id.weixin_moment_share);
        qqShareView = fullScreenEndView.findViewById(R.id.qq_share);
        qzoneShareView = fullScreenEndView.findViewById(R.id.qzone_share);
        txWeiboShareView = fullScreenEndView.findViewById(R.id.tx_weibo_share);
        xlWeiboShareView = fullScreenEndView.findViewById(R.id.xl_weibo_share);
        fullScreenReplayView = fullScreenEndView.findViewById(R.id.replay);
        fullScreenShare1View = fullScreenEndView.findViewById(R.id.full_screen_share_1);
        fullScreenShare2View = fullScreenEndView.findViewById(R.id.full_screen_share_2);
        fullScreenShare3View = fullScreenEndView.findViewById(R.id.full_screen_share_3);
        fullScreenReplayView.setOnClickListener(replayClickListener);
        weixinShareView.setOnClickListener(shareItemClickListener);
        weixinMomentShareView.setOnClickListener(shareItemClickListener);
        qqShareView.setOnClickListener(shareItemClickListener);
        qzoneShareView.setOnClickListener(shareItemClickListener);
        txWeiboShareView.setOnClickListener(shareItemClickListener);
        xlWeiboShareView.setOnClickListener(shareItemClickListener);
        fullScreenShare1View.setVisibility(showShare ? VISIBLE : GONE);
        fullScreenShare2View.setVisibility(showShare ? VISIBLE : GONE);
        fullScreenShare3View.setVisibility(showShare ? VISIBLE : GONE);
    }

    /**
     * In state 3 the bar returns and the list end view gives way to the full-screen end view; in
     * every state the exit button and shadow appear, the toggle icon switches and the inline share
     * button is hidden.
     */
    public void showFullScreenExit() {
        if (3 == state) {
            controllerView.setVisibility(VISIBLE);
            listEndView.setVisibility(GONE);
            setFullScreenShareViewVisibile(showShare);
        }
        exitFullScreenView.setVisibility(VISIBLE);
        shadowView.setVisibility(VISIBLE);
        fullScreenView.setImageResource(R.drawable.ic_video_exit_full_screen);
        shareView.setVisibility(GONE);
    }

    /**
     * Mirror of showFullScreenExit: in state 3 the list end view comes back, and the inline share
     * button reappears only when showShare is set.
     */
    public void showFullScreenEnter() {
        if (3 == state) {
            controllerView.setVisibility(GONE);
            listEndView.setVisibility(VISIBLE);
            fullScreenEndView.setVisibility(GONE);
        }
        exitFullScreenView.setVisibility(GONE);
        shadowView.setVisibility(GONE);
        fullScreenView.setImageResource(R.drawable.ic_video_enter_full_screen);
        shareView.setVisibility(showShare ? VISIBLE : GONE);
    }

    /**
     * Only states 3 and 1 react; in state 1 the timeline layout is hidden rather than a share
     * button.
     */
    public void hideShareButton() {
        if (3 == state) {
            shareView.setVisibility(GONE);
        } else if (1 == state) {
            timelineLayout.setVisibility(GONE);
        }
    }

    public void showShareButton() {
        if (3 == state) {
            shareView.setVisibility(VISIBLE);
        } else if (1 == state) {
            timelineLayout.setVisibility(VISIBLE);
        }
    }

    final void notifyPrimaryAction() {
        if (clickCallback != null) {
            clickCallback.onPrimaryAction();
        }
    }

    final void notifySecondaryAction() {
        if (clickCallback != null) {
            clickCallback.onSecondaryAction();
        }
    }

    public void setPlayerController(PlayerController controller) {
        playerController = controller;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * A shown bar is hidden only while playing, so when paused a tap keeps the controls on screen;
     * a hidden bar is always shown, which also restarts its hide timer.
     */
    public void toggleController() {
        if (controllerShowing) {
            if (playerController.isPlaying()) {
                hideController();
            }
        } else {
            showController();
        }
    }

    /**
     * Paints the strip once right away, then starts the tick loop in handleMsg, which keeps
     * rescheduling itself only while playing.
     */
    public void startProgressUpdates() {
        playProgressView.setVisibility(VISIBLE);
        updateBufferProgress();
        messageHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    public void showController() {
        if (!controllerShowing) {
            // Filling the seek bar first makes the bar appear with current values.
            updateSeekBar();
            controllerView.setVisibility(VISIBLE);
            videoPlayEndView.setVisibility(GONE);
            controllerShowing = true;
        }

        updateStateViews();

        playProgressView.setVisibility(GONE);
        boolean playing = playerController.isPlaying();
        // Each call pushes an immediate tick and restarts the 2.5 s hide timer. The timer is armed
        // only while playing or in state 2; otherwise the bar stays until it is hidden explicitly.
        messageHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        messageHandler.removeMessages(MSG_HIDE_CONTROLLER);
        if (playing || 2 == state) {
            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DEFAULT_TIME_OUT);
        }
    }

    /**
     * A pending MSG_HIDE_CONTROLLER is not removed here. Once controllerShowing is false, later
     * ticks update the strip instead of the seek bar.
     */
    public void hideController() {
        controllerShowing = false;
        controllerView.setVisibility(GONE);
        playProgressView.setVisibility(VISIBLE);
    }

    /**
     * The duration label uses the last setDuration value, or 0 if none was set, which formats as
     * 00:00. Pending handler messages are left in the queue.
     */
    public void reset(boolean isShowShare) {
        seeking = false;
        controllerShowing = false;
        playSeekBar.setProgress(0);
        playSeekBar.setSecondaryProgress(0);
        playProgressView.setProgress(0);
        playPositionView.setText(formatTime(0));
        durationView.setText(formatTime(duration));

        showShare = isShowShare;
        shareView.setVisibility(showShare ? VISIBLE : GONE);

        state = 0;
        updateStateViews();
    }

    private View.OnClickListener playClickListener = new PlayClickListener(this);

    private View.OnClickListener fullScreenClickListener = new FullScreenClickListener(this);

    final void togglePlayPause() {
        if (playerController.isPlaying()) {
            playerController.pause();
        } else {
            playerController.start();
        }

        showController();
    }

    /**
     * Shows the pause image while playing and the resume image otherwise, and forces the button
     * visible because states 2 and 3 hide it.
     */
    private void updatePlayIcon(boolean playing) {
        int iconRes = playing ? R.drawable.ic_play_pause : R.drawable.ic_play_resume;
        playView.setImageResource(iconRes);
        playView.setVisibility(VISIBLE);
    }

    private void updateStateViews() {
        if (state == 0) {
            controllerView.setVisibility(GONE);
            videoPlayEndView.setVisibility(GONE);
        } else if (1 == state) {
            controllerView.setVisibility(VISIBLE);
            // Compact mode hides the timeline even while the bar is visible.
            if (playerController.isCompactMode()) {
                timelineLayout.setVisibility(GONE);
            } else {
                timelineLayout.setVisibility(VISIBLE);
            }
            videoPlayEndView.setVisibility(GONE);

            updatePlayIcon(playerController.isPlaying());
        } else if (3 == state) {
            videoPlayEndView.setVisibility(VISIBLE);

            boolean isFullScreen = playerController.isFullScreen();
            boolean compactMode = playerController.isCompactMode();

            // Full screen keeps the bar and uses the full-screen end view; inline uses the list
            // end view with the bar hidden, and the share button is shown only outside compact
            // mode.
            if (isFullScreen) {
                controllerView.setVisibility(VISIBLE);
                shareView.setVisibility(View.GONE);
                listEndView.setVisibility(View.GONE);
                setFullScreenShareViewVisibile(showShare);
            } else {
                listEndView.setVisibility(VISIBLE);
                fullScreenEndView.setVisibility(GONE);
                controllerView.setVisibility(GONE);
                if(compactMode) {
                    shareView.setVisibility(GONE);
                } else {
                    shareView.setVisibility(showShare ? VISIBLE : GONE);
                }
            }

            playView.setVisibility(GONE);
        } else if (2 == state) {
            // State 2 only hides the play button; bar visibility is left to showController and
            // hideController.
            playView.setVisibility(GONE);
        }
    }

    /**
     * Takes the position as a whole percent of the duration, then multiplies by 100, so the strip
     * gets 0–10000. For example, 30000 ms of 120000 ms gives 25, which becomes 2500. Returns the
     * position, or 0 without a controller; a duration of 0 or less leaves the strip unchanged.
     */
    private int updateBufferProgress() {
        int pos = 0;
        if (playerController == null) {
            return pos;
        }

        pos = playerController.getCurrentPosition();
        int duration = playerController.getDuration();
        if (duration > 0) {
            int progress = pos * 100 / duration;
            playProgressView.setProgress(progress * 100);
        }

        return pos;
    }

    /**
     * The seek bar gets the whole percent (45000 of 180000 ms gives 25) and the labels get
     * formatted times; the buffer percentage becomes secondary progress only when it is positive.
     * Returns 0 and writes nothing when there is no controller or the user is seeking.
     */
    private int updateSeekBar() {
        int pos = 0;
        if (playerController == null || seeking) {
            return pos;
        }

        pos = playerController.getCurrentPosition();
        int duration = playerController.getDuration();
        int percent = playerController.getBufferPercentage();
        if (duration > 0) {
            int progress = pos * 100 / duration;
            playSeekBar.setProgress(progress);
            playPositionView.setText(formatTime(pos));
            durationView.setText(formatTime(duration));
        }

        if (percent > 0) {
            playSeekBar.setSecondaryProgress(percent);
        }

        return pos;
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new PlaySeekBarListener(this);

    @Override
    public void handleMsg(Message msg) {
        int pos = 0;
        if (MSG_UPDATE_PROGRESS == msg.what) {
            if (controllerShowing) {
                pos = updateSeekBar();
                // With the bar shown and the user dragging, the loop stops here without a next
                // tick.
                if (seeking) {
                    return;
                }
            } else {
                pos = updateBufferProgress();
            }

            if (playerController.isPlaying()) {
                // Aims the next tick at the next whole 100 ms of position: at 1234 ms the delay is
                // 100 − 34 = 66 ms, and at an exact multiple it is a full 100 ms. While paused
                // nothing is scheduled, so the loop ends until startProgressUpdates or
                // showController sends a new tick.
                int delay = 100 - (pos % 100);
                Message message = messageHandler.obtainMessage(MSG_UPDATE_PROGRESS);
                messageHandler.sendMessageDelayed(message, delay);
            }
        } else if (MSG_HIDE_CONTROLLER == msg.what) {
            hideController();
        }
    }

    private View.OnClickListener shareItemClickListener = new ShareItemClickListener(this);

    /**
     * Truncates to whole seconds and drops the hours field when it is zero: 65000 ms gives 01:05,
     * and 3725000 ms gives 01:02:05. A fixed Locale keeps the output independent of the device
     * default.
     */
    private static String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours == 0 ? String.format(Locale.CHINA, "%02d:%02d", minutes, seconds)
                : String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Only stores the flag; views pick it up on the next reset, full-screen switch or state-3
     * refresh.
     */
    public void setShowShare(boolean isShowShare) {
        showShare = isShowShare;
    }

}
