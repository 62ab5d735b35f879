/*
 * Plays a guide video before FantasyActivity opens, and overlays scripted question and answer
 * steps at fixed playback times. onCreate wires a MediaPlayer to the SurfaceView, prepares the URL
 * from settings asynchronously and starts a polling message every 100 ms. In handleMsg, the check
 * case reads the playback position and posts each step message once. The other cases pause or
 * resume the player or drive GuideLiveRootView. Completion, skip, back, onStop and player
 * exceptions all lead to MSG_ENTER_FANTASY or exitToFantasy, which open FantasyActivity and
 * finish. Static weak references let other code finish the visible guide or hear when it is
 * destroyed.
 */
package com.alvabex.feature.fantasy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.feature.fantasy.base.AbsFantasyActivity;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.GuideLiveRootView;
import com.alvabex.feature.fantasy.utils.EventReporter;
import com.alvabex.feature.fantasy.utils.FantasyInitHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class FantasyGuideActivity extends AbsFantasyActivity implements WeakHandler.IHandler {

    /**
     * Posted on completion, skip, back, onStop or an empty video URL; it opens FantasyActivity and
     * finishes.
     */
    private static final int MSG_ENTER_FANTASY = 1;
    private static final int MSG_GUIDE_ASK_1 = 2;
    private static final int MSG_GUIDE_ANSWER_1 = 3;
    private static final int MSG_GUIDE_GIVE_TIP = 10;
    private static final int MSG_GUIDE_HINT_1 = 11;
    private static final int MSG_GUIDE_ASK_2 = 12;
    private static final int MSG_GUIDE_HINT_2 = 13;
    /**
     * Polling message that reposts itself every 100 ms and fires the step messages above.
     */
    private static final int MSG_GUIDE_CHECK_PLAYBACK = 18;
    private GuideLiveRootView guideRootView;
    private SurfaceView videoView;
    private WeakHandler handler;
    private TextView skipView;
    private ProgressBar progressBar;
    MediaPlayer mediaPlayer;
    /**
     * Set in onPrepared; onResume and the resume step call start only after this.
     */
    private boolean prepared;
    /**
     * Last position read by the poll, in ms; getSegmentName maps it to the segment reported on
     * skip.
     */
    private int playbackPosition;

    /**
     * Finishes the guide created last if it is still alive, then clears the reference, so a second
     * call does nothing.
     */
    public static void finishGuide() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
            activityRef.clear();
        }
    }

    private static WeakReference<Activity> activityRef;
    /**
     * Only a weak reference is kept, so the caller must hold the listener itself, or onDestroyed
     * may never be called.
     */
    private static WeakReference<DestroyListener> destroyListenerRef;

    public static void setDestroyListener(DestroyListener listener) {
        destroyListenerRef = new WeakReference<>(listener);
    }

    public interface DestroyListener {
        void onDestroyed();
    }

    public FantasyGuideActivity() {
        prepared = false;
        playbackPosition = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FantasySettings.getInstance().isGuideShowAlready.updateValue(false);
        super.onCreate(savedInstanceState);
        Logger.d("ToGui", "FantasyGuideActivity onCreate");
        setContentView(R.layout.activity_fantasy_new_user_guide);
        EventReporter.onEventV3("million_guide_show");
        // Points finishGuide at this instance; a guide created later replaces it.
        activityRef = new WeakReference<>(this);

        FantasyInitHelper.init((Context) this);

        guideRootView = (GuideLiveRootView) findViewById(R.id.guide_root_view);
        guideRootView.onCreate(savedInstanceState);

        videoView = (SurfaceView) findViewById(R.id.fantasy_new_user_guide_video_view);
        skipView = (TextView) findViewById(R.id.skip_guide);
        progressBar = (ProgressBar) findViewById(R.id.guide_progress);

        handler = new WeakHandler(this);
        mediaPlayer = new MediaPlayer();

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportSkip("skip_button");
            }
        });
        try {
            // The player draws only while the surface exists: it is attached on creation and
            // detached on destruction, and a failure in either leaves for FantasyActivity.
            videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        mediaPlayer.setDisplay(holder);
                    } catch (Exception e) {
                        exitToFantasy();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    try {
                        mediaPlayer.setDisplay(null);
                    } catch (Throwable e) {
                        exitToFantasy();
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.sendMessage(handler.obtainMessage(MSG_ENTER_FANTASY));
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The progress bar is hidden once the video can play; prepared lets later
                    // resumes restart it.
                    prepared = true;
                    UIUtils.setViewVisibility(progressBar, View.GONE);
                    try {
                        mediaPlayer.start();
                    } catch (Exception e) {
                        exitToFantasy();
                    }
                }
            });
            // Returning false leaves the error unhandled, so MediaPlayer follows with its
            // completion callback, which enters FantasyActivity.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        } catch (Exception e) {
            exitToFantasy();
        }

        // Uses the flag onDestroy sets, so a guide already completed once closes.
        if(FantasyState.getInstance().isGuideFinished()){
            finish();
        }
        startPlayback();
    }

    /**
     * Shared way out for player exceptions; openFantasyActivity does nothing if the screen is
     * already finishing.
     */
    private void exitToFantasy() {
        openFantasyActivity();
        finish();
    }

    /**
     * One-shot flags for the poll: a position stays inside a one-second window for about ten
     * polls, and each step must fire once.
     */
    private boolean tipShown = false;
    private boolean askOneShown = false;
    private boolean hintOneShown = false;
    private boolean askTwoShown = false;
    private boolean hintTwoShown = false;

    /**
     * Question index passed to GuideLiveRootView: tip and first answer use 0, the first answer
     * then increments it, so the second question and answer use 1.
     */
    private int step = 0;

    /**
     * True while the video is held at a question; onResume then does not restart playback.
     */
    private boolean pausedForSegment;
    /**
     * Set by onSegmentResumed at the first question; the poll turns it into MSG_GUIDE_ANSWER_1
     * once the player is not playing.
     */
    private boolean resumePending = false;

    @Override
    public void onBackPressed() {
        reportSkip("back_out");
    }

    /**
     * Reports which segment was playing and how the user left, then enters FantasyActivity through
     * the handler.
     */
    private void reportSkip(String skipPosition) {
        JSONObject params = new JSONObject();
        try {
            params.put("skip_oppo", getSegmentName());
            params.put("skip_position", skipPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.reportEvent("million_guide_skip", params);
        handler.sendMessage(handler.obtainMessage(MSG_ENTER_FANTASY));
    }
    private String getSegmentName() {
        // The ranges follow the poll windows; e.g. position 30000 gives answer_1 and 55000 gives
        // answer_2.
        if (playbackPosition >= 0 && playbackPosition < 28000){
            return "ask_1";
        } else if (playbackPosition > 28000 && playbackPosition < 32000) {
            return "answer_1";
        } else if (playbackPosition > 32000 && playbackPosition < 49000) {
            return "ask_2";
        } else if (playbackPosition > 49000 && playbackPosition < 60000) {
            return "answer_2";
        } else {
            return "over";
        }
    }

    /**
     * An empty URL skips the video; otherwise preparation runs asynchronously and the 100 ms poll
     * starts now, before the player is prepared.
     */
    private void startPlayback() {
        String videoUrl = FantasySettings.getInstance().guideVideoUrl.getValue();
        if (TextUtils.isEmpty(videoUrl)) {
            handler.sendMessage(handler.obtainMessage(MSG_ENTER_FANTASY));
        } else {
            try {
                mediaPlayer.setDataSource(this, Uri.parse(videoUrl));
                mediaPlayer.prepareAsync();
                handler.sendEmptyMessageDelayed(MSG_GUIDE_CHECK_PLAYBACK, 100);
            } catch (Throwable e){
                exitToFantasy();
            }
        }
    }

    /**
     * Clears the question hold; only at step 0 does it ask the poll to resume playback, while at
     * later steps the queued resume step handles that.
     */
    public void onSegmentResumed() {
        pausedForSegment = false;
        if (step == 0){
            resumePending = true;
        }
    }

    @Override
    protected void onResume() {
        // Playback does not restart while it is held at a question or before preparation.
        if (mediaPlayer != null && !pausedForSegment && prepared) {
            try{
                mediaPlayer.start();
            } catch (Exception e) {
                exitToFantasy();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            exitToFantasy();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Leaving the screen in any way moves on to FantasyActivity.
        handler.sendMessage(handler.obtainMessage(MSG_ENTER_FANTASY));
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try{
            mediaPlayer.release();
        } catch (Throwable e) {
            exitToFantasy();
        }
        // Recorded so that a guide created later closes at once in onCreate.
        FantasyState.getInstance().setGuideFinished(true);
        // Stops the poll, which would otherwise keep reposting itself.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // The listener is told only after super.onDestroy has run.
        if(destroyListenerRef != null && destroyListenerRef.get() != null){
            destroyListenerRef.get().onDestroyed();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_ENTER_FANTASY: {
                try {
                    if (videoView != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    openFantasyActivity();
                    finish();
                } catch (Exception e) {
                    exitToFantasy();
                }
                break;
            }
            case MSG_GUIDE_ASK_1: {
                // First question: controller sounds stop and the video is held; the poll has
                // already set pausedForSegment.
                FantasyController.getInstance().stopSounds();
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        try{
                            mediaPlayer.pause();
                        } catch (Exception e) {
                            exitToFantasy();
                        }
                        handler.removeMessages(MSG_GUIDE_ASK_1);
                    }
                } catch (Exception e) {
                    exitToFantasy();
                }
                break;
            }
            case MSG_GUIDE_ANSWER_1: {
                // Resume step: reached through resumePending after the first question, and 3 s
                // after the second answer.
                if (mediaPlayer != null) {
                    if(prepared){
                        try{
                            mediaPlayer.start();
                        } catch (Exception e) {
                            exitToFantasy();
                        }
                    }
                    pausedForSegment = false;
                }
                if(guideRootView != null){
                    guideRootView.resumeGuide();
                }
                break;
            }
            case MSG_GUIDE_GIVE_TIP: {
                if (guideRootView != null) {
                    guideRootView.showQuestion(step);
                }
                break;
            }
            case MSG_GUIDE_HINT_1: {
                if (guideRootView != null) {
                    guideRootView.showAnswer(step);
                    // Moves to the second question only after the first answer has been shown.
                    step++;
                }
                break;
            }
            case MSG_GUIDE_ASK_2: {
                if (guideRootView != null) {
                    guideRootView.showQuestion(step);
                }
                break;
            }
            case MSG_GUIDE_HINT_2: {
                if (guideRootView != null) {
                    // Second answer holds the video; the resume step queued with it restarts
                    // playback 3 s later.
                    guideRootView.showAnswer(step);
                    try{
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    } catch (Exception e) {
                        exitToFantasy();
                    }
                    handler.removeMessages(MSG_GUIDE_HINT_2);
                }
                break;
            }
            case MSG_GUIDE_CHECK_PLAYBACK:{
                // Polls the playback position every 100 ms and fires each guide step once
                try{
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        playbackPosition = mediaPlayer.getCurrentPosition();
                        // Windows exclude both ends: tip at 15–16 s, first question at 27–28 s,
                        // first answer at 31–32 s, second question at 48–49 s, second answer at
                        // 59–60 s.
                        if (playbackPosition > 15000 && playbackPosition < 16000) {
                            if (!tipShown) {
                                tipShown = true;
                                handler.sendMessage(handler.obtainMessage(MSG_GUIDE_GIVE_TIP));
                            }
                        } else if (playbackPosition > 27000 && playbackPosition < 28000) {
                            if (!askOneShown) {
                                askOneShown = true;
                                handler.sendMessage(handler.obtainMessage(MSG_GUIDE_ASK_1));
                                pausedForSegment = true;
                            }
                        } else if (playbackPosition > 31000 && playbackPosition < 32000) {
                            if (!hintOneShown) {
                                hintOneShown = true;
                                handler.sendMessage(handler.obtainMessage(MSG_GUIDE_HINT_1));
                            }
                        } else if (playbackPosition > 48000 && playbackPosition < 49000) {
                            if (!askTwoShown) {
                                askTwoShown = true;
                                handler.sendMessage(handler.obtainMessage(MSG_GUIDE_ASK_2));
                            }
                        } else if (playbackPosition > 59000 && playbackPosition < 60000) {
                            if (!hintTwoShown) {
                                hintTwoShown = true;
                                handler.sendMessage(handler.obtainMessage(MSG_GUIDE_HINT_2));
                                handler.sendMessageDelayed(handler.obtainMessage(MSG_GUIDE_ANSWER_1), 3000);
                                pausedForSegment = true;
                            }
                        }
                    } else {
                        // While the player is not playing, a resume requested through
                        // onSegmentResumed becomes the resume step.
                        if (resumePending) {
                            resumePending = false;
                            handler.sendMessage(handler.obtainMessage(MSG_GUIDE_ANSWER_1));
                        }
                    }
                } catch (Exception e) {
                    exitToFantasy();
                }
                // Reposted after every check, even after an exception, until onDestroy removes it.
                handler.sendEmptyMessageDelayed(MSG_GUIDE_CHECK_PLAYBACK, 100);
                break;
            }
        }
    }

    /**
     * Reuses the launching intent so its extras carry over to FantasyActivity. Only the first way
     * out opens it: a later one finds this screen already finishing.
     */
    private void openFantasyActivity() {
        if (isFinishing()) {
            return;
        }
        Intent intent = getIntent();
        if(intent == null){
            // Without a launching intent a bare one is used, with no extras.
            intent = new Intent();
        }
        intent.setClass(this, FantasyActivity.class);
        startActivity(intent);
    }
}
