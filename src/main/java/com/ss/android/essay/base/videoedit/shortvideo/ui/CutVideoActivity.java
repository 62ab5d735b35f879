/*
 * Lets the user pick a segment of a local video by dragging two handles over a strip of
 * thumbnails, previews that segment, and on "next" processes it and opens VideoProcessActivity.
 * onCreate reads the video's status, length, size and audio format from FFmpegManager2, fills a
 * placeholder thumbnail list for ThumbThread, and lays out the list, preview surface and handles
 * in a fixed order. Dragging a handle turns pixel positions into startTime and duration in
 * milliseconds, with one thumbnail height equal to 3000 ms. Releasing a handle submits cutRunnable
 * to a single-thread executor. Progress reaches handleMsg as message 2 through the WeakHandler,
 * and message 1 dismisses the dialog and launches the next screen only while resumed.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.ss.android.common.event.EventLogger;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.videoedit.layout.CoverLayoutManager;
import com.ss.android.essay.lib.ffmpeg.FFmpegManager;
import com.ss.android.medialib.FFmpegManager2;
import com.ss.android.medialib.ProgressListener;
import com.ss.android.medialib.adapter.ThumbAdapter;
import com.ss.android.medialib.view.ProcessingDialog;
import com.ss.android.sdk.EssayMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own surface callback, click and touch listener, handler target and FFmpeg progress
 * listener.
 */
public class CutVideoActivity extends AbsActivity implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, WeakHandler.IHandler, ProgressListener {
    /**
     * Start of the selected segment in milliseconds, set by calculateDuration and used by
     * startPlayback as the seek target.
     */
    int startTime;
    /**
     * Selected segment length in milliseconds; starts as the full video length in onCreate, is
     * capped at 15000 when the surface is created, and is then recomputed from the handles.
     */
    int duration;
    String wavPath;
    String outputPath;
    /**
     * When set, onResume re-sends message 1, so a finished cut still opens the next screen after
     * the activity was paused.
     */
    boolean pendingResume;
    Runnable seekRunnable;
    View topBorder, bottomBorder;
    String filePath;
    private TextView nextButton;
    /**
     * Width in pixels of each handle, 3/13 of its height, subtracted from handle distances so only
     * the inner gap counts.
     */
    int handleWidth;
    private int thumbHeight;
    private int videoWidth, videoHeight, videoLength;
    private ImageView backButton;
    private Thread thumbThread;
    private SurfaceHolder surfaceHolder;
    /**
     * handleMinX is one twelfth of the screen width: the X where the left handle's inner edge sits
     * at the start of the strip.
     */
    int audioSampleRate, audioChannels, handleMinX;

    private RecyclerView thumbList;
    ThumbAdapter thumbAdapter;
    /**
     * Equals the screen width and is the scale in calculateDuration, where the full width spans
     * 18000 ms.
     */
    private int thumbListWidth;

    private TextView timeText;

    /**
     * Set when the library directory is empty, a library file is missing, or loading one fails.
     */
    private static boolean mediaLibLoadFailed = false;
    // load the native media libraries; flag a failure if any of them is missing
    static {
        String libDir = FFmpegManager.getMMLibDir();
        if (!TextUtils.isEmpty(libDir)) {
            try {
                // Loaded in this order; the first missing file stops the loop and leaves the rest
                // unloaded.
                String[] libs = new String[]{"libyuv.so", "libffmpeg.so", "libffmpeg-invoker.so", "libSDL2.so", "libmain.so"};
                Logger.i("nhmm", "load media lib");
                for (String lib : libs) {
                    final String libPath = libDir + lib;
                    File check = new File(libPath);
                    if (!check.exists()) {
                        mediaLibLoadFailed = true;
                        break;
                    }
                    System.load(libPath);
                }
            } catch (UnsatisfiedLinkError e) {
                Logger.e("nhmm", "WARNING: Could not load library!");
                e.printStackTrace();
                mediaLibLoadFailed = true;
            }
        } else {
            mediaLibLoadFailed = true;
        }
    }
    ImageView leftHandle;
    ImageView rightHandle;
    private ProcessingDialog progressDialog;
    /**
     * Raw touch X and handle X captured on ACTION_DOWN; a move places the handle at its start X
     * plus the finger's travel.
     */
    private float downRawX, downHandleX;

    WeakHandler handler = new WeakHandler(this);
    /**
     * Upper bound for the right handle's X while dragging, set once in setupHandles.
     */
    private int rightHandleLeftMargin; // the left margin of the video end
    RelativeLayout bottomLayout;
    private MediaPlayer mediaPlayer = null;
    private SurfaceView surfaceView = null;
    /**
     * Number of 3-second thumbnails, rounded up from the video length.
     */
    int thumbCount = 0;
    private ScrollView scrollView;

    /**
     * Scroll offset of the thumbnail strip in pixels, added to the left handle position when
     * converting it to a start time.
     */
    int currentPosX = 0;

    /**
     * One slot per thumbnail, pre-filled with null in onCreate; each non-null bitmap is recycled
     * in onDestroy.
     */
    List<Bitmap> thumbs = new ArrayList<>();
    private boolean resumed;
    /**
     * Time "next" was pressed, used for the clip speed metric in handleMsg; -1 means none pending.
     */
    private long startMillis = -1;

    /**
     * Volatile so threads other than the UI thread see the write; set by "next" and by onDestroy
     * before the thumbnail thread is joined.
     */
    volatile boolean cancelled;

    // package-level access to updateBorders for the helper classes of this screen
    static void applyBorders(CutVideoActivity activity, int left, int width) {
        activity.updateBorders(left, width);
    }

    private void bindButtons() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back only logs and finishes; onBackPressed routes here too.
        if (v.getId() == backButton.getId()) {
            EventLogger.onEvent(this, "pv_local_video", "video_edit_back");
            finish();
        } else if (v.getId() == nextButton.getId()) {
            // Sets the shared flag, as onDestroy does, and records the start time for the speed
            // metric.
            cancelled = true;
            startMillis = System.currentTimeMillis();

            // Drop the pending seek callback and pause, so preview playback stops while processing
            // runs.
            bottomLayout.removeCallbacks(seekRunnable);
            seekRunnable = null;
            try {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }

            progressDialog = ProcessingDialog.show(this, getResources().getString(R.string.process));
            FFmpegManager2.getInstance().setProgressListener(this);
            // Recompute from the current handle positions so startTime and duration match the
            // handles before the processing thread starts.
            calculateDuration();

            // Runs on its own thread rather than the executor, so it isn't queued behind pending
            // cut tasks.
            new Thread(new ProcessRunnable(this)).start();
        }
    }

    /**
     * Nulls the field after release, so later calls from surfaceDestroyed or onDestroy do nothing.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Plays the selected segment: an earlier SeekRunnable is removed so only one is pending,
     * playback jumps to startTime, and a new SeekRunnable is posted to run after duration ms.
     */
    final void startPlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (seekRunnable != null) {
                bottomLayout.removeCallbacks(seekRunnable);
            }

            seekRunnable = new SeekRunnable(this);
            mediaPlayer.seekTo(startTime);
            bottomLayout.postDelayed(seekRunnable, duration);
            mediaPlayer.start();
        }
    }
    /**
     * Single thread, so cut tasks submitted on surface creation and on each handle release run one
     * at a time in order.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Runnable cutRunnable = new CutRunnable(this);

    /**
     * Ceiling division by 3000 ms: 7000 gives 3, 6000 gives 2, 0 gives 0.
     */
    private int thumbCountFor(int duration) {
        return (duration + 3000 - 1) / 3000;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_video);
        filePath = getIntent().getStringExtra("file_path");
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
        thumbList = (RecyclerView) findViewById(R.id.recyclerView);

        timeText = (TextView)findViewById(R.id.tv_time);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        scrollView.setOnTouchListener(new ScrollViewTouchListener(this));

        // Index 0 is a status where 0 means parsed, then length in ms, width, height, audio sample
        // rate and channel count.
        int[] media = FFmpegManager2.getInstance().getVideoInfo(filePath);

        if (media[0] == 0) {

            videoLength = media[1];
            duration = videoLength;
            videoWidth = media[2];
            videoHeight = media[3];

            thumbCount = thumbCountFor(videoLength);

            Logger.i("CutVideoActivity", "mVideoLength = " + videoLength + ", mVideoThumbCount = " + thumbCount);

            // Placeholders give the adapter one slot per thumbnail before any bitmap exists.
            for(int i = 0; i<thumbCount;i++){
                thumbs.add(null);
            }
            audioSampleRate = media[4];
            audioChannels = media[5];

            startThumbThread();

            // Must run before setupHandles, which uses handleMinX set here.
            setupThumbList();

            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            adjustPreview();

            bindButtons();

            setupHandles();
        } else {
            // Unparseable video: release the shared FFmpeg manager and leave the screen.
            UIUtils.showToast(this, R.string.parse_error);
            FFmpegManager2.getInstance().release();
            finish();
        }
    }
    private void setupHandles() {
        rightHandle = new ImageView(this);
        rightHandle.setScaleType(ImageView.ScaleType.FIT_XY);
        bottomLayout.addView(rightHandle);
        rightHandle.setImageResource(R.drawable.slide);

        // Handle height is one thumbnail (screen width / 6) plus 4dp.
        int right_height = (int) (UIUtils.getScreenWidth(this) / 6 + UIUtils.dip2Px(this, 4));
        int right_width = (int)(3.0 * right_height / 13);

        handleWidth = right_width;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(right_width, right_height);
        params.topMargin = (int) UIUtils.dip2Px(this, 5);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The right handle starts after at most five thumbnails, so at most 15 s is selected at
        // first; with seven thumbnails it sits at 5 * W/6 + W/12.
        params.leftMargin = (int) ((UIUtils.getScreenWidth(this) / 6) * 1.0 * (thumbCount < 5 ? thumbCount : 5) + handleMinX);

        //correct the right handle offset
        if (duration < 3000 * 5 && duration % 3000 != 0) {
            int offset = (int) ((params.height * ((3000 - duration % 3000) / 3000.0)));
            params.leftMargin -= offset;
        }

        rightHandleLeftMargin = params.leftMargin;
        rightHandle.setLayoutParams(params);
        rightHandle.setOnTouchListener(this);
        rightHandle.setTag("right");

        leftHandle = new ImageView(this);
        leftHandle.setScaleType(ImageView.ScaleType.FIT_XY);
        bottomLayout.addView(leftHandle);
        leftHandle.setImageResource(R.drawable.slide);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(handleWidth, right_height);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params2.topMargin = (int) UIUtils.dip2Px(this, 5);
        // Places the left handle so its right edge meets handleMinX.
        params2.leftMargin = handleMinX - handleWidth;
        leftHandle.setLayoutParams(params2);
        leftHandle.setOnTouchListener(this);
        leftHandle.setTag("left");

        // Posted to the list's message queue, so it runs after onCreate instead of inline.
        thumbList.post(new BorderSetupRunnable(this));
    }

    /**
     * Redraws the 2dp selection lines above and below the strip from x=left, spanning width
     * pixels; topBorder and bottomBorder must already be set.
     */
    private void updateBorders(int left, int width) {
        int padding = (int) dpToPx(2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, padding);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.leftMargin = left;
        params.topMargin = (int) dpToPx(5);

        topBorder.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(width, padding);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.leftMargin = left;
        // Sits thumbHeight below the bottom edge of the top line (5dp + 2dp).
        params.topMargin = (int) dpToPx(7) + thumbHeight;

        bottomBorder.setLayoutParams(params);
    }

    private void setupThumbList() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbList.getLayoutParams();
        params.width = UIUtils.getScreenWidth(this);
        thumbListWidth = params.width;
        handleMinX = (int) (UIUtils.getScreenWidth(this) * 1.0 / 12);
        params.leftMargin = 0;
        thumbHeight = UIUtils.getScreenWidth(this) / 6;
        params.height = thumbHeight;
        thumbList.setLayoutParams(params);

        CoverLayoutManager manager = new CoverLayoutManager(this);
        manager.setOrientation(CoverLayoutManager.HORIZONTAL);

        thumbList.setLayoutManager(manager);
        // duration still holds the full video length here.
        thumbAdapter = new ThumbAdapter( this, thumbs, thumbHeight, duration);
        thumbList.setAdapter(thumbAdapter);
        thumbList.addOnScrollListener(new ThumbScrollListener(this));

        RelativeLayout.LayoutParams param4 = (RelativeLayout.LayoutParams) timeText.getLayoutParams();
        param4.bottomMargin = (int) (thumbHeight + UIUtils.dip2Px(this, 20));
        timeText.setLayoutParams(param4);
        updateTimeText(duration);
    }

    private float dpToPx(int i) {
        return UIUtils.dip2Px(CutVideoActivity.this, i);
    }

    /**
     * Shows the selection in whole seconds clamped to 3..15: 7400 ms shows 7, 1200 shows 3 and
     * 40000 shows 15.
     */
    private void updateTimeText(int duration) {
        int length = (int)(duration <= 15 * 1000 ? Math.round(duration / 1000.0) : 15);
        if (length < 3) {
            length = 3;
        }
        if (length > 15) {
            length = 15;
        }
        timeText.setText(String.format(getResources().getString(R.string.time_select), length));
    }

    private void startThumbThread() {
        thumbThread = new ThumbThread(this);
        thumbThread.start();
    }

    /**
     * Fits the preview to the screen width while keeping the video's aspect ratio: a 1080-wide
     * screen and a 640x360 video give a height of 607, centred vertically when shorter than the
     * screen.
     */
    private void adjustPreview() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
        int screenHeight = UIUtils.getScreenHeight(this);
        int screenWidth = UIUtils.getScreenWidth(this);

        params.height = (int) (1.0 * screenWidth * videoHeight / videoWidth);
        if (params.height < screenHeight) {
            params.topMargin = (int) ((screenHeight - params.height) / 2.0);
        }else{
            params.topMargin = 0;
        }
        surfaceView.setLayoutParams(params);

        surfaceView.setZOrderOnTop(false);

        // keep the controls above the video surface
        findViewById(R.id.rl_control).bringToFront();
        findViewById(R.id.tv_time).bringToFront();
        findViewById(R.id.bottom).bringToFront();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer = MediaPlayer.create(this, Uri.parse(filePath));
        Logger.i("CutVideoActivity", "the original video duation is " + mediaPlayer.getDuration() + " ms");

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(surfaceHolder);
        // Only when no processing dialog exists does it start the preview, cap the selection at 15
        // s and queue a cut; a surface recreated during processing stays stopped.
        if (progressDialog == null) {
            mediaPlayer.start();
            duration = Math.min(duration, 15 * 1000);
            executor.submit(cutRunnable);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        // Set first and then join, so the thumbnail thread has ended before its bitmaps are
        // recycled below.
        cancelled = true;
        try {
            thumbThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

        bottomLayout.removeCallbacks(seekRunnable);
        releasePlayer();
        executor.shutdown();
        for (Bitmap bitmap : thumbs) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // Unregisters so the shared FFmpegManager2 instance stops calling onProgress on this
        // destroyed activity.
        FFmpegManager2.getInstance().setProgressListener((ProgressListener) null);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                // Acts only while resumed; otherwise the message is dropped, and onResume re-sends
                // it if pendingResume is set.
                if (resumed) {
                    if(startMillis > 0){
                        long diff = System.currentTimeMillis() - startMillis;
                        File output = new File(outputPath);
                        // Speed in KB per second: 2,048,000 bytes written in 4000 ms gives 1000 *
                        // 2048000 / (4000 * 1024) = 500.
                        EssayMonitor.monitorDirectOnTimer("essay_video_edit", "speed_clip", 1000.0f * (output.exists() ? output.length() : 0) / (diff * 1024));
                        startMillis = -1;
                    }

                    EventLogger.onEvent(this, "pv_video_edit", "cut_video");
                    UIUtils.showToast(this, R.string.process_success);
                    progressDialog.dismiss();
                    Intent intent = new Intent(CutVideoActivity.this, VideoProcessActivity.class);
                    intent.putExtra("path", outputPath);
                    intent.putExtra("dir", Environment.getExternalStorageDirectory().toString() + "/joke/");
                    intent.putExtra("wav", wavPath);
                    startActivity(intent);
                    EventLogger.onEvent(this, "cut_video_speed", "normal");
                    finish();
                }
                break;
            case 2:
                final int index = msg.arg1;
                // Ignores values of 100 and above, and updates only while the dialog is showing.
                if (progressDialog != null && progressDialog.isShowing() && index < 100) {
                    CutVideoActivity.this.progressDialog.setProgress(index);
                    Logger.e("CutVideoActivity", "视频裁切完成:" + index + "%");
                }
                break;
            case -1:
                UIUtils.showToast(this, R.string.parse_error);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same path as the back button: log, then finish.
        backButton.performClick();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the handles carry a tag; other views return false so the touch passes on.
        String tag = (String) v.getTag();
        if (tag == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downRawX = event.getRawX();
                if (tag.equals("left")) {
                    downHandleX = leftHandle.getX();
                } else {
                    downHandleX = rightHandle.getX();
                }

                break;
            }
            // Releasing a handle recomputes the segment and queues a cut for it.
            case MotionEvent.ACTION_UP: {
                onHandleReleased();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (tag.equals("left")) {
                    moveLeftHandle(event);
                } else {
                    moveRightHandle(event);
                }

                calculateDuration();
                break;
            }
        }
        // Consumes every event on a handle so it keeps receiving MOVE and UP.
        return true;
    }

    /**
     * Converts the inner handle gap to milliseconds at 18000 ms per list width, which is 3000 ms
     * per W/6 pixels: with W = 1080, a 360 px gap is 6000 ms.
     */
    private void calculateDuration() {
        int dur = (int) (1.0 * (rightHandle.getX() - leftHandle.getX() - handleWidth) / thumbListWidth * 15 * 1000 * 6 / 5);
        // Gaps under 2500 ms leave startTime and duration unchanged.
        if(dur < 2500){
            return;
        }

        // Local value that shadows the field: the pixel position of the left handle's inner edge
        // along the whole strip, including the scroll offset.
        int startMillis = (int) (currentPosX + leftHandle.getX() + handleWidth - handleMinX);
        Logger.e("CutVideoActivity", "calculateTime:pos=  " + startMillis + ", duration[" + dur);
        // thumbHeight pixels stand for 3000 ms: 360 px with a thumbHeight of 180 is 6000 ms, and
        // negative positions count as 0.
        startMillis = (int) (3000.0 * (startMillis < 0 ? 0 : startMillis) / thumbHeight);

        // Clamps to at least 3000 and at most the video length, then trims so the segment ends at
        // the video end: a start of 8000 on a 10000 ms video leaves 2000.
        if (dur < 3000) {
            dur = 3000;
        }
        if (dur > videoLength) {
            dur = videoLength;
        }
        if(dur + startMillis > videoLength){
            dur = videoLength - startMillis;
        }
        duration = dur;
        updateTimeText(duration);
        startTime = startMillis;
        Logger.w("CutVideoActivity", "startTime = " + startTime + ", duration = " + duration);
    }

    final void onHandleReleased() {
        calculateDuration();
        executor.submit(cutRunnable);
        Logger.e("CutVideoActivity", "" + leftHandle.getY() + " " + thumbList.getY() + " " + leftHandle.getHeight() + " " + thumbList.getHeight());
    }

    private void moveRightHandle(MotionEvent event) {
        // Start X plus finger travel, then capped at rightHandleLeftMargin and kept at least W/6
        // (3000 ms) past the left handle's inner edge.
        float offset = event.getRawX() - downRawX + downHandleX;

        if(offset > rightHandleLeftMargin) offset = rightHandleLeftMargin;
        if(offset - leftHandle.getX() - handleWidth < UIUtils.getScreenWidth(this) / 6 ) {
            offset = leftHandle.getX() + UIUtils.getScreenWidth(this) / 6 + handleWidth;
        }
        // A zero-duration animation moves the handle at once.
        rightHandle.animate().x(offset).y(rightHandle.getY()).setDuration(0).start();
        // The lines span from the left handle's left edge to the right handle's right edge.
        updateBorders((int) leftHandle.getX(), (int) (offset - leftHandle.getX() + leftHandle.getWidth()));

    }

    private void moveLeftHandle(MotionEvent event) {
        float offset = event.getRawX() - downRawX + downHandleX;
        // Keeps the gap at least W/6 first, then clamps at handleMinX - handleWidth; the lower
        // clamp comes last, so it wins if both apply.
        if(rightHandle.getX() - offset - handleWidth < UIUtils.getScreenWidth(this) / 6){
            offset = rightHandle.getX() - handleWidth - UIUtils.getScreenWidth(this) / 6;
        }

        if(offset < handleMinX - handleWidth){
            offset = handleMinX - handleWidth;
        }
        leftHandle.animate().x(offset).y(leftHandle.getY()).setDuration(0).start();
        updateBorders((int) offset, (int) (rightHandle.getX() - offset + leftHandle.getWidth()));
    }

    /**
     * Called by FFmpegManager2 after registration in onClick; forwards progress as message 2, so
     * the dialog update runs in handleMsg on the handler's thread.
     */
    @Override
    public void onProgress(int progress) {
        Message message = new Message();
        message.what = 2;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (pendingResume) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
            pendingResume = false;
        }
    }

    @Override
    protected void onPause() {
        // Drops the pending seek callback while paused; resumed=false makes handleMsg ignore
        // message 1.
        bottomLayout.removeCallbacks(seekRunnable);
        super.onPause();
        resumed = false;
    }

}
