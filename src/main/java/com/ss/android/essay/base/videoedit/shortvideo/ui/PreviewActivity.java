/*
 * Plays a video at full screen width in an endless loop, sized from the width and height extras.
 * Tapping the video or the play button toggles between play and pause. The MediaPlayer is created
 * in surfaceCreated and released in surfaceDestroyed or onDestroy. pausedByStop carries a pause
 * across the surface being rebuilt, so playback does not restart by itself when the activity
 * returns.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bytedance.common.utility.UiUtils;
import com.bytedance.ies.uikit.base.BaseActivity;
import com.ss.android.essay.base.R;

public class PreviewActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener {

    /**
     * 视频的路径
     */
    private String path;


    private View playButton;

    /**
     * 播放视频的 surfaceHolder
     */
    private SurfaceHolder surfaceHolder;

    MediaPlayer player;
    private SurfaceView surfaceView ;
    private ImageView closeButton;


    private int videoWidth;

    private int videoHeight;
    /**
     * Set whenever playback pauses or the activity stops, and cleared only when a tap resumes
     * playback.
     */
    private boolean pausedByStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        playButton = findViewById(R.id.play_btn);
        surfaceHolder = surfaceView.getHolder();
        // Called before the callback is added, so the fixed size and layout are in place before
        // the surface is created.
        setupSurface();
        surfaceHolder.addCallback(this);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        surfaceView.setClickable(true);
        surfaceView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);
        // Consuming every touch keeps the scroll view from ever scrolling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        closeButton.bringToFront();
    }

    private void setupSurface(){
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        videoWidth = intent.getIntExtra("width", 100);
        videoHeight = intent.getIntExtra("height", 100);
        // Defaults of 100 and a floor of 10 keep the height calculation below from dividing by
        // zero or giving a zero height.
        if(videoWidth < 10){
            videoWidth = 10;
        }
        if(videoHeight < 10){
            videoHeight = 10;
        }
        surfaceHolder.setFixedSize(videoWidth, videoHeight);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
        int screenHeight = UiUtils.getScreenHeight(this);
        // E.g. 1080 * 1280 / 720 = 1920 px; a shorter surface is centred vertically by the top
        // margin.
        llp.height = (int)(1.0*UiUtils.getScreenWidth(this)*videoHeight / videoWidth);
        llp.topMargin = llp.height < screenHeight ? (screenHeight - llp.height)/2 : 0;
        surfaceView.setLayoutParams(llp);
        surfaceView.setZOrderOnTop(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player = MediaPlayer.create(this, Uri.parse(path));
        // MediaPlayer.create returns null when it cannot open or prepare the file, so the screen
        // closes with a toast.
        if(player == null){
            UiUtils.showToast(this, R.string.play_fail);
            finish();
        } else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDisplay(surfaceHolder);
            player.start();

            // Restarts from the start on completion, so playback loops.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    player.seekTo(0);
                    player.start();
                }
            });
            // Returning after onStop, the newly created player is paused right away and the play
            // button is shown.
            if(pausedByStop){
                pausePlayback();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releasePlayer();
    }


    @Override
    public void onClick(View v) {
        // A tap on the video or on the play button pauses while playing, or resumes and hides the
        // button otherwise.
        if(v.getId() == surfaceView.getId() || v.getId() == playButton.getId()){
            if(player != null) {
                if (player.isPlaying()) {
                    pausePlayback();
                } else {
                    player.start();
                    playButton.setVisibility(View.GONE);
                    pausedByStop = false;
                }
            }
        } else if(v.getId() == closeButton.getId()){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausedByStop = true;
    }

    /**
     * Acts only while playing: it shows the play button, pauses and records the pause so
     * surfaceCreated keeps it.
     */
    private void pausePlayback(){
        if(player!= null && player.isPlaying()){
            playButton.setVisibility(View.VISIBLE);
            player.pause();
            pausedByStop = true;
        }
    }

    /**
     * Nulling the field makes later calls and taps no-ops.
     */
    private void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
