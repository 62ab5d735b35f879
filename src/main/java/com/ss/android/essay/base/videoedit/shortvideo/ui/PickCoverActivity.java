/*
 * Lets the user pick a cover frame from a local video. FFmpegManager2 first reports the video's
 * size and length. A background thread then pulls six thumbnails into a horizontal strip, and a
 * draggable thumb over that strip maps its x position to a time. That time seeks a paused
 * MediaPlayer and shows the frame's pixels in the thumb. The player lives between surfaceCreated
 * and surfaceDestroyed, while the thumb thread and FFmpegManager2 are torn down on leaving by next
 * or the give-up dialog, or else in onDestroy. Next passes the file path, the picked time in ms
 * and the useVideoTool flag to the publish screen.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.bytedance.common.utility.UiUtils;
import com.bytedance.common.utility.collection.MessageHandler;
import com.bytedance.ies.uikit.base.BaseActivity;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.essay.base.R;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;
import com.ss.android.essay.base.videoedit.layout.CoverLayoutManager;
import com.ss.android.essay.base.videoedit.shortvideo.ShortVideoStats;
import com.ss.android.essay.base.videoedit.shortvideo.widget.CoverThumbView;
import com.ss.android.medialib.FFmpegListener;
import com.ss.android.medialib.FFmpegManager2;
import com.ss.android.medialib.adapter.FrameThumbAdapter;
import com.ss.android.baseapp.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PickCoverActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener,
        MessageHandler.Callback {


    /**
     * Delivers messages back to handleMsg on this activity; onResume posts what = 1 here when
     * pendingResume is set.
     */
    private MessageHandler handler = new MessageHandler(this);

    /**
     * 视频文件路径
     */
    String filePath;

    /**
     * 是否由视频处理组件来处理
     */
    private boolean useVideoTool;

    /**
     * 是否已在离开页面前释放了FFmpegManager2
     */
    private boolean navigatingToPublish;
    private TextView timeText;
    /**
     * 底部整个layout
     */
    RelativeLayout bottomLayout;
    /**
     * 中间的主layout
     */
    RelativeLayout rootLayout;
    RecyclerView recyclerView;

    /**
     * 播放视频的 surfaceHolder
     */
    private SurfaceHolder surfaceHolder;

    private MediaPlayer player = null;
    private SurfaceView surfaceView = null;


    /**
     * 左右两边的mask
     */
    View leftMask, rightMask;

    /**
     * 视频长度
     */
    private int videoLength;
    /**
     * 视频宽度
     */
    private int videoWidth;
    /**
     * 视频高度
     */
    private int videoHeight;

    CoverThumbView thumbView;
    private int screenWidth;

    // 左右移动的游标需要对应的初始化偏移
    int startOffset;


    /**
     * 记录左右游标的坐标
     */
    private float touchDownX;
    private float thumbStartX;

    /**
     * Width and height of the frame bitmaps built from getFramePixels, read from videoInfo[4] and
     * videoInfo[5].
     */
    int cropX, cropY;


    /**
     * Number of thumbnail slots: set to 6 once the video parses, and while it is 0 the worker
     * thread fetches nothing.
     */
    int thumbCount = 0;
    /**
     * 已取到第几帧缩略图
     */
    int frameIndex = 0;
    private TextView nextButton;
    private ImageView backButton;

    /**
     * Last time in ms the thumb was dragged to, always clamped to 0..durationMs; stays 0 if the
     * thumb is never moved.
     */
    private int coverPosition;
    private ScrollView scrollView;

    /**
     * Filled with thumbCount nulls in onCreate so the worker can set slot frameIndex; the adapter
     * is handed this same list.
     */
    List<Bitmap> thumbBitmaps = new ArrayList<>();

    /**
     * 是否在Activity的生命周期范围内
     */
    private boolean resumed;
    private boolean pendingResume;
    /**
     * Paddings in dp around the thumb: vertical above and below, horizontal on each side.
     */
    int verticalPadding = 12;
    int horizontalPadding = 2;

    int durationMs;//视频总时长

    /**
     * Set by the first move event and reported as pick or none when next is pressed.
     */
    private boolean userDragged;

    int thumbSize;
    /**
     * Written on the main thread and read in the worker's loop, hence volatile.
     */
    volatile boolean stopThread;
    private Thread thumbThread;
    FrameThumbAdapter thumbAdapter;

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            EventLogger.onEvent(this, "pv_local_video", "video_edit_back");
            showGiveUpDialog();
        } else if (v.getId() == nextButton.getId()){
            // Logs whether the user ever dragged the thumb before moving on.
            ShortVideoStats.onEvent(this, "video_edit", "pick_cover", userDragged ? "pick" : "none");
            Intent intent = new Intent(this, UgcPublishEssayActivity.class);
            intent.putExtra("file_path", filePath);
            intent.putExtra("cover_position", (long) coverPosition);
            intent.putExtra("useVideoTool", useVideoTool);
            // The worker is joined before FFmpegManager2 is released, so it cannot call
            // getNextFrame on a released manager.
            stopThumbThread();
            FFmpegManager2.getInstance().release();
            FFmpegManager2.getInstance().setListener((FFmpegListener)null);
            // Tells onDestroy not to release FFmpegManager2 a second time, and stops onThumbMoved
            // from asking it for pixels.
            navigatingToPublish = true;
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_cover);

        rootLayout = (RelativeLayout) findViewById(R.id.root);

        Intent intent = getIntent();
        filePath = intent.getStringExtra("file_path");
        useVideoTool = intent.getBooleanExtra("useVideoTool", false);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        leftMask = findViewById(R.id.left_mask);
        rightMask = findViewById(R.id.right_mask);
        timeText = (TextView) findViewById(R.id.tv_time);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        // Consuming every touch keeps the scroll view from ever scrolling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // videoInfo[0] is a status where 0 means the file parsed; [1] is the length, used as
        // milliseconds, and [2] and [3] are width and height.
        int[] videoInfo = FFmpegManager2.getInstance().getVideoInfo(filePath);
        if(videoInfo[0] == 0){
            videoLength = videoInfo[1];
            durationMs = videoLength;
            videoWidth = videoInfo[2];
            videoHeight = videoInfo[3];
            // Six slots match thumbSize, which is a sixth of the screen width.
            thumbCount = 6;
            Logger.i("PickCoverActivity", "mVideoLength = " + videoLength
                    + ", mVideoThumbCount = " + thumbCount);
            for(int i=0;i<thumbCount;i++){
                thumbBitmaps.add(null);
            }

            cropX = videoInfo[4];
            cropY = videoInfo[5];

            // Must run before setupThumbView and updateMaskLayout, because it computes thumbSize
            // and startOffset.
            setupRecycler();

            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            setupSurfaceLayout();
            bindButtons();
            setupThumbView();
            startThumbThread();
        } else {
            // On a parse failure no views are sized and no thread is started, so thumbThread stays
            // null.
            UiUtils.showToast(this, R.string.parse_error);
            FFmpegManager2.getInstance().release();
            finish();
        }
    }



    private void setupThumbView(){
        thumbView = new CoverThumbView(this);
        RelativeLayout.LayoutParams thumbLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Thumb is one thumbnail wide plus 2 dp on each side, and as tall as that width plus 12 dp
        // above and below; at 1080 px and 3x density it is 192 by 264.
        thumbLayoutParams.width = thumbSize + UiUtils.dpToPx(this, horizontalPadding*2);
        thumbLayoutParams.height = thumbLayoutParams.width + UiUtils.dpToPx(this, verticalPadding*2);
        thumbView.setLayoutParams(thumbLayoutParams);
        thumbView.setOnTouchListener(this);
        bottomLayout.addView(thumbView);
        // Posted so it runs after layout, when thumbView.getWidth() used by updateMaskLayout is
        // measured.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                // Starting x is 2 dp left of the strip so the thumb's padding straddles the first
                // thumbnail.
                updateMaskLayout(startOffset-UiUtils.dpToPx(PickCoverActivity.this, 2));
                thumbView.setX(startOffset-UiUtils.dpToPx(PickCoverActivity.this, 2));
            }
        });
    }

    /**
     * Sizes the dim masks beside the thumb whose left edge is at offset, so only the region under
     * the thumb stays undimmed.
     */
    private void updateMaskLayout(int offset){
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftMask.getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightMask.getLayoutParams();
        // The left mask covers from startOffset to the thumb; at the leftmost position offset is
        // startOffset minus 2 dp, giving a negative width that is raised to 1.
        leftParams.width = offset - startOffset;
        if(leftParams.width < 1){
            leftParams.width = 1;
        }
        leftMask.setLayoutParams(leftParams);
        // Since the thumb is thumbSize plus 4 dp wide, this reduces to 4*thumbSize minus the left
        // width; at 1080 px and 3x density: 900 - 1 - 192 + 12 = 719.
        rightParams.width = thumbSize*5 - leftParams.width - thumbView.getWidth() + UiUtils.dpToPx(this, horizontalPadding*2);
        if(rightParams.width < 1){
            rightParams.width = 1;
        }
        rightMask.setLayoutParams(rightParams);
        // The right mask starts at the thumb's right edge.
        rightMask.setX(thumbView.getWidth() + offset);
    }

    private void setupRecycler(){
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        rlp.width = UiUtils.getScreenWidth(this);
        screenWidth = rlp.width;
        // Half a thumbnail, e.g. 1080 / 12 = 90 px, is the strip's left inset.
        startOffset = (int) (1.0*UiUtils.getScreenWidth(this)/12);
        rlp.leftMargin = 0;
        // E.g. 1080 / 6 = 180 px per square thumbnail, which also sets the strip height.
        thumbSize = UiUtils.getScreenWidth(this)/6;
        rlp.height = thumbSize;
        recyclerView.setLayoutParams(rlp);

        LinearLayoutManager linearLayoutManager = new CoverLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter gets the same thumbBitmaps list that the worker fills.
        thumbAdapter = new FrameThumbAdapter(this, thumbBitmaps, thumbSize, 15000);
        recyclerView.setAdapter(thumbAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) timeText.getLayoutParams();
        // Lifts the time text above the strip by its height plus 66 dp.
        llp.bottomMargin = thumbSize + UiUtils.dpToPx(this, 66);
        timeText.setLayoutParams(llp);
        showDragHint(durationMs);
    }

    /**
     * Shows the fixed drag hint; the time argument is not used in the text.
     */
    private void showDragHint(int time){
        timeText.setText(getResources().getString(R.string.drag));
    }

    /**
     * Every 100 ms the worker asks FFmpegManager2 for the next frame. It stores each non-null
     * frame in the next slot, so slots fill left to right. A null frame just waits for the next
     * poll. With all slots full, the next non-null frame ends the thread; stopThread or an
     * interrupt also ends it.
     */
    private void startThumbThread(){
        thumbThread = new Thread(){
            @Override
            public void run() {
                while(!stopThread){
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        stopThread = true;
                        break;
                    }

                    if(thumbCount > 0){
                        // Fetching and storing a frame run under the activity's monitor.
                        synchronized (PickCoverActivity.this) {
                            Bitmap bitmap = FFmpegManager2.getInstance().getNextFrame();
                            if (bitmap != null) {
                                // Guards against writing past the last slot; frameIndex only ever
                                // grows.
                                if ((frameIndex + 1) <= thumbCount) {
                                    thumbBitmaps.set(frameIndex, bitmap);
                                    thumbAdapter.setVideoFrameBitmap(thumbBitmaps);
                                    // the strip is redrawn on the main thread (a view touched from
                                    // this thread throws)
                                    final int changed = frameIndex;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            thumbAdapter.notifyItemChanged(changed);
                                        }
                                    });
                                    // Incremented after posting, which is why the posted runnable
                                    // uses the copied index.
                                    frameIndex++;
                                } else {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        };
        thumbThread.start();
    }

    /**
     * Sets the flag and waits for the worker to exit, which can take one 100 ms sleep plus a frame
     * fetch in progress. Calling it again returns at once, because joining a finished thread does
     * not block.
     */
    private void stopThumbThread() {
        stopThread = true;
        if (thumbThread != null) {
            try {
                thumbThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupSurfaceLayout(){
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
        int screenHeight = UiUtils.getScreenHeight(this);
        // Fits the surface to the screen width at the video's aspect ratio, e.g. a 720x1280 video
        // on a 1080 px screen gets 1920 px. A height shorter than the screen is centred by the top
        // margin.
        llp.height = (int)(1.0*UiUtils.getScreenWidth(this)*videoHeight / videoWidth);
        llp.topMargin = llp.height < screenHeight ? (screenHeight - llp.height)/2 : 0;
        surfaceView.setLayoutParams(llp);
        surfaceView.setZOrderOnTop(false);
        /**
         * 把视频的一些必要操作偏移到最前面
         */
        findViewById(R.id.rl_control).bringToFront();
        findViewById(R.id.tv_time).bringToFront();
        findViewById(R.id.bottom).bringToFront();

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starting, at once pausing, then seeking to 0 leaves the player paused at the first
        // frame, ready for the seeks made while dragging.
        player = MediaPlayer.create(this, Uri.parse(filePath));
        Logger.i("PickCoverActivity", "the original video duation is "+player.getDuration()+" ms");
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDisplay(surfaceHolder);
        player.start();
        player.pause();
        player.seekTo(0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is bound to the surface, so it is freed here and rebuilt in surfaceCreated if
        // the surface returns.
        releasePlayer();
    }

    /**
     * Nulling the field makes later calls no-ops and makes onThumbMoved skip seeking.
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

    @Override
    protected void onDestroy() {
        // The worker is stopped before the bitmaps are recycled, so it cannot store into or use
        // the list afterwards. When onCreate failed to parse, thumbThread is null and the
        // exception from join is caught below.
        stopThread = true;
        try {
            thumbThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
        releasePlayer();

        try {
            // Recycles every fetched thumbnail; slots never filled are still null and are skipped.
            for(int i=0;i<thumbBitmaps.size();i++){
                if(thumbBitmaps.get(i) != null) {
                    thumbBitmaps.get(i).recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If navigatingToPublish is set, the release already happened before leaving.
        if(!navigatingToPublish) {
            FFmpegManager2.getInstance().release();
            FFmpegManager2.getInstance().setListener((FFmpegListener)null);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        int what = msg.what;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN records the raw finger x and the thumb's x, so each move is applied relative
        // to where the drag began.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                thumbStartX = thumbView.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                this.userDragged = true;
                onThumbMoved(event);
                break;
            default:
                break;
        }
        // Returning true keeps the move events coming to this listener.
        return true;
    }

    private void onThumbMoved(MotionEvent event){
        // The new x is the thumb's start x plus the finger's travel. It is clamped to four
        // thumbnails of travel from the leftmost position; at 1080 px and 3x density that is 84 to
        // 804.
        float newX = event.getRawX() - touchDownX + thumbStartX;
        int max = startOffset+4*thumbSize-UiUtils.dpToPx(this, 2);
        int min = startOffset-UiUtils.dpToPx(this, 2);
        if(min > newX){
            newX = min;
        }
        if(max < newX){
            newX = max;
        }
        thumbView.animate().x(newX).setDuration(0).start();
        updateMaskLayout((int) newX);
        // Maps x linearly onto the video length: at x = 84 the result is 0, at 804 it is
        // durationMs, and at 444 with a 10000 ms video it is 10000 * 360 / 720 = 5000.
        int t = (int) (durationMs*(thumbView.getX()-startOffset+UiUtils.dpToPx(PickCoverActivity.this, horizontalPadding))/(4* thumbSize));
        Logger.e("PickCoverActivity", "t = "+t + "duation = "+durationMs);
        // Clamps guard against rounding pushing t just outside 0..durationMs.
        if(t < 0){
            t = 0;
        }
        if(t > durationMs){
            t = durationMs;
        }
        if(player != null){
            player.seekTo(t);
            coverPosition = t;
            // After FFmpegManager2 has been released on leaving, no pixels are requested and the
            // thumb keeps its last image.
            int[] picPixels = navigatingToPublish ? null : FFmpegManager2.getInstance().getFramePixels(coverPosition);
            if(picPixels != null) {
                // The pixel array is taken as a cropX by cropY ARGB bitmap shown inside the thumb.
                Bitmap bitmap = Bitmap.createBitmap(picPixels, cropX, cropY, Bitmap.Config.ARGB_8888);
                thumbView.setThumbBitmap(bitmap);
            }
        }
    }

    private void bindButtons() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        nextButton = (TextView) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (pendingResume) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
            pendingResume = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        showGiveUpDialog();
    }

    /**
     * Broadcasts a media scanner request so the given file is indexed by the system media store.
     */
    public static void scanMediaFile(final Context context, final File file) {
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Confirm runs the same teardown as next, in the same order, then finishes; cancel only logs
     * the choice.
     */
    private void showGiveUpDialog() {
        EventLogger.onEvent(this, "drop_attachment_popup", "show");
        AlertDialog.Builder builder = DialogHelper.createBuilder(this);
        builder.setTitle(getResources().getString(R.string.giveup_draft_title));
        builder.setMessage(getResources().getString(R.string.giveup_draft_message));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventLogger.onEvent(PickCoverActivity.this, "drop_attachment_popup", "confirm");
                stopThumbThread();
                FFmpegManager2.getInstance().release();
                FFmpegManager2.getInstance().setListener((FFmpegListener)null);
                // Set here too, so onDestroy skips a second release even though no publish screen
                // is opened.
                navigatingToPublish = true;
                PickCoverActivity.this.finish();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventLogger.onEvent(PickCoverActivity.this, "drop_attachment_popup", "cancel");
            }
        });
        builder.show();
    }


}
