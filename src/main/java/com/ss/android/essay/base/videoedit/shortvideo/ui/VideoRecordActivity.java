/*
 * Runs the short-video capture screen: a camera preview, a record button that captures the video
 * in pieces at a chosen speed, optional background music with a 15-second clip picker, and a
 * hand-off that joins the pieces and opens the edit screen. The surface callback opens the camera,
 * and the camera's preview-size callback prepares the VideoRecorder once per surface; preview
 * frames and audio PCM are then forwarded into that recorder. A piece runs from startCapture to
 * stopRecording, while a ticker thread posts messages to handleMsg that redraw the progress bar
 * and stop the piece once the projected total passes the maximum. Shared state (segments,
 * totalRecordedMs, recording, recordStartTime, chosenMusicPath and musicOffsetMs) decides which
 * controls are shown and enabled. goToEditPage joins the pieces on background threads before
 * launching VideoProcessActivity.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.MessageHandler;
import com.bytedance.common.utility.compat.SharedPreferencesCompat;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.common.stats.EventLogger;
import com.ss.android.baseapp.DialogHelper;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.videoedit.anim.FocusBounceInterpolator;
import com.ss.android.essay.base.videoedit.shortvideo.ShortVideoStats;
import com.ss.android.essay.base.videoedit.shortvideo.config.ShortVideoPaths;
import com.ss.android.essay.base.videoedit.shortvideo.widget.KTVView;
import com.ss.android.essay.base.videoedit.shortvideo.widget.RecordProgressView;
import com.ss.android.essay.base.videoedit.util.StorageUtils;
import com.ss.android.essay.media.chooser.MediaChooserActivity;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.lib.ffmpeg.FFmpegManager;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.medialib.camera.CameraManager;
import com.ss.android.medialib.countdown.CountDownView;
import com.ss.android.medialib.model.RecordSegment;
import com.ss.android.medialib.recorder.CameraOpenListener;
import com.ss.android.medialib.recorder.CameraSurfaceListener;
import com.ss.android.medialib.recorder.RecorderCallback;
import com.ss.android.medialib.recorder.VideoRecorder;
import com.ss.android.medialib.settings.BeautySettings;
import com.ss.android.medialib.view.LoadingDialog;
import com.ss.android.sdk.activity.StatusBarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.libsdl.app.AudioRecorderInterface;
import org.libsdl.app.BufferedAudioRecorder;

/**
 * 视频录制界面
 */
@SuppressLint("ClickableViewAccessibility")
public class VideoRecordActivity extends StatusBarActivity implements
        Camera.PreviewCallback, View.OnClickListener, View.OnTouchListener, MessageHandler.Callback,
        CameraOpenListener, CameraSurfaceListener, RecorderCallback, AudioRecorderInterface {

    /**
     * Each constant's toString() is a boolean key in the HINT_SETTING preferences, written by
     * markHintShown and read by isHintShown.
     */
    enum HintType {
        ROTATE,
        BEAUTY,
        RECORD
    }

    private static final String TAG = "VideoRecordActivity";

    /**
     * Request code for ChooseMusicActivity, which both the no-music button and the music cover
     * start; onActivityResult recognises a music result by its music path extra rather than by
     * this code.
     */
    public static int REQUEST_CHOOSE_MUSIC = 1100;// 选背景音乐
    /**
     * Set by the static loader below when the native media libraries can't all be loaded; onCreate
     * then closes the screen and onDestroy skips releasing the recorder and clearing the camera
     * listeners.
     */
    private static boolean mediaLoadFailed = false;

    static {
        // Loads each listed native library by absolute path from the directory FFmpegManager
        // reports, in list order. An empty directory, the first missing file or a link error marks
        // the load as failed, and libraries after a missing file are not attempted.
        String dir = FFmpegManager.getMMLibDir();
        if (!TextUtils.isEmpty(dir)) {
            try {
                String[] names = { "libyuv.so", "libffmpeg.so",
                        "libffmpeg-invoker.so", "libSDL2.so", "libmain.so" };
                Logger.i("nhmm", "load media lib");

                for (String n : names) {
                    String nn = dir + n;
                    // A missing file stops the loop at once, so System.load is only given paths
                    // that exist.
                    if (!new File(nn).exists()) {
                        mediaLoadFailed = true;
                        break;
                    } else {
                        System.load(nn);
                    }
                }
            } catch (UnsatisfiedLinkError e) {
                // Any UnsatisfiedLinkError from System.load ends up here; libraries loaded before
                // it stay loaded.
                Logger.e("nhmm", "WARNING: Could not load library!");
                e.printStackTrace();
                mediaLoadFailed = true;
            }

        } else {
            mediaLoadFailed = true;
        }
    }

    ImageView recordButton;
    String musicPicUrl;

    SurfaceView previewSurface;
    LinearLayout surfaceRootLayout;
    RelativeLayout rootLayout;
    TextView musicNameText;
    ImageView deleteMusicButton;
    SimpleDraweeView musicCoverView;
    ImageView cutMusicButton;
    KTVView musicCutView;
    private ImageView reverseButton;
    TextView galleryText;
    private ImageView beautyButton;
    ProgressDialog progressDialog;
    TextView nextText;
    private RadioGroup speedGroup;
    TextView speedOption1;
    TextView speedOption2;
    TextView speedOption3;
    TextView speedOption4;
    private TextView speedOption5;

    /**
     * Text colours for the selected and unselected speed labels, read by the radio group listener
     * in bindSpeedOptions.
     */
    private int activeColor;
    private int inactiveColor;

    /**
     * Pending runnable that starts recording after the record button has been held for two
     * seconds; null when none is scheduled.
     */
    private Runnable longPressRunnable;
    RecordProgressView progressView;
    ImageView countDownButton;
    private ImageView closeLiveButton;
    VideoRecorder mediaRecorder;

    private SurfaceTexture previewTexture;
    private Thread recordThread;
    private boolean recording = false; // 是否正在录制

    private long recordStartTime = -1; // 录制开始时的绝对时间, 单位为ms
    /**
     * Finished pieces in recording order, each with its wall-clock length and the speed it was
     * recorded at. The list is kept in step with the recorder's own pieces, so removing the last
     * one here goes together with mediaRecorder.deleteLastSegment.
     */
    LinkedList<RecordSegment> segments = new LinkedList<>();

    /**
     * Sum of RecordSegment.calculateDuration over segments; compared with
     * ShortVideoPaths.minRecordMs, ShortVideoPaths.maxRecordMs and the 3000 ms threshold that
     * shows the next button.
     */
    long totalRecordedMs = 0;
    /**
     * Speed for the next piece: 0.5, 0.75, 1.0, 1.5 or 2.0 from the radio group. It is passed to
     * the video and audio recorders and stored with each segment.
     */
    double recordSpeed = 1.0;

    private SurfaceHolder previewHolder;
    Camera camera = null;
    CameraManager cameraManager;
    /**
     * Guards onPreviewSizeChanged so initRecorder runs once per surface; surfaceDestroyed clears
     * it.
     */
    private boolean previewSizeSet;
    /**
     * Default preview size until onPreviewSizeChanged replaces it with the size the camera
     * reports.
     */
    private int previewWidth = 1280;
    private int previewHeight = 720;
    /**
     * 0 selects the front camera and 1 the back one. The value is persisted through
     * SharePrefCache, and openCamera sets it to 1 when the front camera can't be opened.
     */
    int cameraFacing = 0;
    /**
     * Handler bound to this activity; RecordTicker sends it message 1 and handleMsg receives it.
     */
    private final MessageHandler messageHandler = new MessageHandler(
            this);
    private TextView recordHintView;
    private TextView beautyHintView;
    private TextView rotateHintView;
    private BufferedAudioRecorder audioRecorder;
    /**
     * Rotation last reported by onRotationChanged; passed to startRecord and used to turn touch
     * points into focus areas.
     */
    private int cameraRotation;
    String tempDir;
    ImageView noMusicButton;
    RelativeLayout coverLayout;
    /**
     * File names under tempDir for the joined video and the recorded sound that goToEditPage
     * passes to the edit screen.
     */
    String videoFileName = "joke.mp4";
    String audioFileName = "joke.wav";

    /**
     * Also the delay between restarts of the music clip loop in playMusicClip.
     */
    private int musicClipLength = 15000; // 固定剪裁15s
    /**
     * Replaced with the chosen track's length in onActivityResult; the cut button copies it into
     * musicDuration when the panel is reopened.
     */
    int musicTotalDuration = 60000; // 音频文件的总长
    int musicDuration; // 原音频总时长
    int musicStartTime; // 剪切的开始点
    ImageView deleteLastButton;
    private LinearLayout countDownParent;
    private AlertDialog.Builder musicPermissionBuilder;
    private AlertDialog musicPermissionDialog;
    private AlertDialog.Builder deleteLastDialog;

    float musicSeekRatio;
    int musicSeekOffset;
    MediaPlayer musicPlayer;
    RelativeLayout cutMusicLayout;
    ImageView cutMusicThumb;
    /**
     * Thread that joins the pieces and starts the edit screen; created by startConcat.
     */
    Thread concatThread;
    Runnable pauseRunnable;
    /**
     * Runnable that restarts the music clip after musicClipLength ms. Each playMusicClip call
     * removes the previous one before posting a new one, so only one loop is pending.
     */
    Runnable musicLoopRunnable;

    private TextView startTimeText;
    private TextView endTimeText;
    /**
     * Raw finger x and thumb x captured on ACTION_DOWN in onSlideTouch; each move offsets the
     * thumb by the finger's travel from these.
     */
    private float touchDownX;
    private float thumbStartX;
    /**
     * Path of the music confirmed for recording, or null for none; musicPath instead holds the
     * file loaded into the cut panel. The cut button is enabled only when this is set and nothing
     * has been recorded.
     */
    String chosenMusicPath;
    /**
     * Copied from musicStartTime when the cut panel is confirmed, and added to totalRecordedMs to
     * find where the music resumes for each new piece.
     */
    int musicOffsetMs; // 视频合成器剪切音频的开始时间
    String musicTitle;
    String musicPath;
    /**
     * Stops goToEditPage from starting a second join while one is under way; onResume clears it
     * when the user comes back.
     */
    private boolean editPageOpened;

    /**
     * Audio recorder callbacks are forwarded to the VideoRecorder. Here the activity's recordSpeed
     * is passed in place of the speed argument; startCapture gave the audio recorder that same
     * value.
     */
    @Override
    public int initWavFile(int sampleRate, int channelCount, double speed) {
        return mediaRecorder.initWavFile(sampleRate, channelCount, recordSpeed);
    }

    /**
     * Hands each PCM buffer from the audio recorder to the VideoRecorder and returns its result
     * unchanged.
     */
    @Override
    public int addPCMData(byte[] data, int size) {
        int result = mediaRecorder.addPCMData(data, size);
        if (recording && recordStartTime == -1) {
        }
        return result;
    }

    /**
     * Called by the audio recorder when its capture ends; the VideoRecorder closes the wave file
     * opened in initWavFile.
     */
    @Override
    public int closeWavFile() {
        return mediaRecorder.closeWavFile();
    }

    /**
     * Called by the audio recorder when it has no microphone access; shows the dialog that leads
     * to the app's settings page.
     */
    @Override
    public void lackPermission() {
        showPermissionDialog();
    }

    /**
     * Hides the status bar with the fullscreen flag, then tints it transparent on versions that
     * still draw it.
     */
    private void setFullscreen() {
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        applyStatusBarColor();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.transparent);
    }

    /**
     * Lollipop and later set the window's status bar colour directly, KitKat goes through
     * StatusBarUtils, and older versions keep the default.
     */
    @Override
    protected void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getStatusBarColor());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBarColor(this, getStatusBarColor());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        setFullscreen();
        getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Closes the screen when free space is below ShortVideoPaths.minFreeSpace or the native
        // libraries failed to load, since recording writes files through those libraries.
        if (StorageUtils.getAvailableSpace() < ShortVideoPaths.minFreeSpace
                || mediaLoadFailed) {
            UIUtils.displayToast(this, R.string.disk_full);
            finish();
        }

        // The CameraManager must exist before initSurface registers the surface listener and
        // before the surface callback calls openCamera.
        cameraManager = new CameraManager();

        // Restores the facing last chosen with the reverse button.
        cameraFacing = SharePrefCache.inst().getCameraPosition();
        bindPreviewViews();
        previewSurface = (SurfaceView) findViewById(R.id.surfaceView);
        // The audio recorder calls back into this activity through AudioRecorderInterface, so it
        // is given the activity itself.
        audioRecorder = new BufferedAudioRecorder(this);
        audioRecorder.init();
        mediaRecorder = new VideoRecorder(this);
        bindSpeedOptions();

        int visibleWidth = UIUtils.getScreenWidth(this);
        int visibleHeight = UIUtils.getScreenHeight(this);
        // Height of a 16:9 preview at full screen width: a 1080-pixel-wide screen gives 16.0 *
        // 1080 / 9 = 1920. On a 2160-pixel-tall screen the leftover (2160 - 1920) / 2 = 120 goes
        // into rootNavBottomMargin.
        int previewHeight = (int) (16.0 * visibleWidth / 9); // 宽为屏幕宽度的预览界面
        int rootNavBottomMargin = 0;
        if (previewHeight < visibleHeight) {
            rootNavBottomMargin = (visibleHeight - previewHeight) / 2;
        }

        // The SurfaceView gets the full screen width and the 16:9 height computed above, pinned to
        // the top.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                visibleWidth, (int) (16.0 * visibleWidth / 9));
        layoutParams.topMargin = 0;
        previewSurface.setLayoutParams(layoutParams);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);
        // While nothing has been recorded, the scroll view is held at the top and swallows
        // touches; once a segment exists, touches reach it normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (segments.size() == 0) {
                    v.scrollTo(0, 0);
                    return true;
                } else
                    return false;
            }

        });
        previewSurface.post(new Runnable() {

            @Override
            public void run() {
            }
        });

        // Order matters here: bindControls finds the hint views that updateHintVisibility reads,
        // and initSurface needs previewSurface, which was bound above.
        bindControls();
        updateHintVisibility();
        initSurface();
        initProgressView();
        // 初始化点击对焦
        initSurfaceTouch();
    }

    /**
     * Looks up the music and cover views that bindControls and updateBeautyIcon use, so it must
     * run before them.
     */
    private void bindPreviewViews() {
        countDownButton = (ImageView) findViewById(R.id.iv_countdown);
        noMusicButton = (ImageView) findViewById(R.id.iv_no_music);
        coverLayout = (RelativeLayout) findViewById(R.id.rl_cover);
        surfaceRootLayout = (LinearLayout) findViewById(R.id.surfaceRoot);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        musicNameText = (TextView) findViewById(R.id.tv_music_name);
        deleteMusicButton = (ImageView) findViewById(R.id.iv_delete_music);
        musicCoverView = (SimpleDraweeView) findViewById(R.id.sd_cover);
        cutMusicButton = (ImageView) findViewById(R.id.iv_cut_music);
    }

    /**
     * Maps the five radio buttons to the speeds 0.5, 0.75, 1.0, 1.5 and 2.0. Each change first
     * greys all five labels, then colours the checked one and stores its speed in recordSpeed for
     * the next startCapture.
     */
    private void bindSpeedOptions() {
        activeColor = getResources().getColor(R.color.s1);
        inactiveColor = getResources().getColor(R.color.s4_base);
        speedGroup = (RadioGroup) findViewById(R.id.radioGroup);
        speedOption1 = (TextView) findViewById(R.id.rb1);
        speedOption2 = (TextView) findViewById(R.id.rb2);
        speedOption3 = (TextView) findViewById(R.id.rb3);
        speedOption4 = (TextView) findViewById(R.id.rb4);
        speedOption5 = (TextView) findViewById(R.id.rb5);

        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                speedOption1.setTextColor(inactiveColor);
                speedOption2.setTextColor(inactiveColor);
                speedOption3.setTextColor(inactiveColor);
                speedOption4.setTextColor(inactiveColor);
                speedOption5.setTextColor(inactiveColor);
                switch (checkedId) {
                    case R.id.rb1:
                        recordSpeed = 0.5;
                        speedOption1.setTextColor(activeColor);
                        break;
                    case R.id.rb2:
                        recordSpeed = 0.75;
                        speedOption2.setTextColor(activeColor);
                        break;
                    case R.id.rb3:
                        recordSpeed = 1.0;
                        speedOption3.setTextColor(activeColor);
                        break;
                    case R.id.rb4:
                        recordSpeed = 1.5;
                        speedOption4.setTextColor(activeColor);
                        break;
                    case R.id.rb5:
                        recordSpeed = 2.0;
                        speedOption5.setTextColor(activeColor);
                        break;
                }
            }
        });
    }

    /**
     * Prepares the VideoRecorder for the preview size the camera reported, writing into
     * ShortVideoPaths.workDir at the fixed output size given here. It runs from
     * onPreviewSizeChanged, so it follows each new surface. A non-zero result from initOutput
     * shows the disk-full message and closes the screen.
     */
    private void initRecorder() {
        mediaRecorder.prepare();
        tempDir = ShortVideoPaths.tempDir;
        int output = mediaRecorder.initOutput(ShortVideoPaths.workDir,
                previewWidth, previewHeight, 968, 544);
        if (output != 0) {
            UIUtils.displayToast(this, R.string.disk_full);
            finish();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    /**
     * Builds the segment progress bar in code, full screen width and 8 dp tall, and adds it as the
     * last child of the root layout so it draws above the views already there.
     */
    private void initProgressView() {
        RelativeLayout l = (RelativeLayout) findViewById(R.id.root);
        progressView = new RecordProgressView(
                this, UIUtils.getScreenWidth(this), (long) UIUtils.dip2Px(this, 8));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) UIUtils.dip2Px(this, 8));
        progressView.setLayoutParams(layoutParams);
        l.addView(progressView);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when the native libraries never loaded. Otherwise the music player and recorder
        // are released, the camera manager's listeners are cleared so it no longer calls back into
        // this activity, and the work directory holding the pieces is deleted.
        if (!mediaLoadFailed) {
            releaseMusicPlayer();
            mediaRecorder.release();
            markHintShown(HintType.BEAUTY);
            cameraManager.setSurfaceListener(null);
            cameraManager.setOpenListener(null);
            // 删除录制工程文件夹
            StorageUtils.deleteRecursively(new File(ShortVideoPaths.workDir));
        }
    }

    private void updateHintVisibility() {
        if (isHintShown(HintType.ROTATE)) {
            rotateHintView.setVisibility(View.GONE);
        } else {
            rotateHintView.setVisibility(View.GONE);
        }
        if (isHintShown(HintType.BEAUTY)) {
            beautyHintView.setVisibility(View.GONE);
        } else {
            beautyHintView.setVisibility(View.GONE);
        }
        if (isHintShown(HintType.RECORD)) {
            recordHintView.setVisibility(View.GONE);
        } else {
            recordHintView.setVisibility(View.GONE);
        }
        // 始终不显示美颜提示
        beautyHintView.setVisibility(View.GONE);
    }

    /**
     * Looks up the controls and wires them to onClick, or to onTouch for the record button's
     * press-and-hold. The next and delete-last controls start hidden until a segment exists, and
     * the cut button gets a listener only if music is already chosen.
     */
    private void bindControls() {
        reverseButton = (ImageView) findViewById(R.id.reverse);
        reverseButton.setOnClickListener(this);

        galleryText = (TextView) findViewById(R.id.goGallery);
        galleryText.setOnClickListener(this);
        galleryText.setVisibility(View.VISIBLE);
        nextText = (TextView) findViewById(R.id.tv_next);
        nextText.setOnClickListener(this);
        nextText.setVisibility(View.GONE);

        recordButton = (ImageView) findViewById(R.id.record);

        recordButton.setOnTouchListener(this);

        rotateHintView = (TextView) findViewById(R.id.hint_rotate);
        beautyHintView = (TextView) findViewById(R.id.hint_beauty);
        recordHintView = (TextView) findViewById(R.id.hint_record);
        countDownParent = (LinearLayout) findViewById(R.id.countDownParent);

        deleteLastButton = (ImageView) findViewById(R.id.iv_deleteLast);
        deleteLastButton.setOnClickListener(this);
        deleteLastButton.setVisibility(View.GONE);

        closeLiveButton = (ImageView) findViewById(R.id.closelive);
        closeLiveButton.setOnClickListener(this);
        beautyButton = (ImageView) findViewById(R.id.beauty);
        beautyButton.setOnClickListener(this);
        // updateBeautyIcon also wires deleteMusicButton, which bindPreviewViews must already have
        // found.
        updateBeautyIcon();
        countDownButton.setOnClickListener(this);
        musicCoverView.setOnClickListener(this);

        cutMusicLayout = (RelativeLayout) findViewById(R.id.rl_choose);

        startTimeText = (TextView) findViewById(R.id.tv_start);
        endTimeText = (TextView) findViewById(R.id.tv_end);
        musicCutView = (KTVView) findViewById(R.id.ktvView);
        setMusicPanelVisible(false);
        initCutMusicPanel();
        if (chosenMusicPath != null) {
            cutMusicButton.setOnClickListener(this);
        }
        noMusicButton.setOnClickListener(this);

    }

    /**
     * Picks the icon from the stored beauty setting; the button stays hidden either way.
     */
    private void updateBeautyIcon() {
        if (BeautySettings.isBeautyEnabled(this)) {
            beautyButton.setImageResource(R.drawable.beauty);
        } else {
            beautyButton.setImageResource(R.drawable.beauty_close);
        }
        beautyButton.setVisibility(View.GONE);
        deleteMusicButton.setOnClickListener(this);
    }

    /**
     * 初始化相机并开启预览
     */
    final void openCamera() {
        // Tries the front camera when cameraFacing is 0. If the facing is 1, or the front camera
        // couldn't be opened, the back camera is opened and cameraFacing is set to 1, so later
        // switches and stats match the camera in use.
        if (cameraFacing == 0) {
            camera = cameraManager.openFrontCamera();
        }
        if (cameraFacing != 0 || camera == null) {
            cameraFacing = 1;
            camera = cameraManager.openBackCamera();
        }
        // The listener is registered before startPreview so the preview-size and rotation
        // callbacks reach this activity; onPreviewSizeChanged then prepares the recorder.
        cameraManager.setOpenListener(this);
        cameraManager.startPreview(this, camera, previewTexture, previewHolder, previewWidth,
                previewHeight, this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        long start = System.currentTimeMillis();
        // Each frame is encoded into the current recording, and then its buffer is handed back to
        // the camera through addCallbackBuffer so the camera can fill it with a later frame.
        mediaRecorder.encodeFrame(data);
        camera.addCallbackBuffer(data);
        long elapsed = System.currentTimeMillis() - start;
    }

    /**
     * Logs a page view and initialises MediaManager with the application context, then opens the
     * media chooser with request code 39.
     */
    private void openGallery() {
        EventLogger.onEvent(VideoRecordActivity.this, "pv_local_video", "pv_local_video");
        Intent intent = MediaChooserActivity.getStartMediaChooserIntent(
                VideoRecordActivity.this, 7, 0, 1, null);
        MediaManager.init(this.getApplicationContext());
        startActivityForResult(intent, 39);
    }

    @Override
    public void onClick(View v) {
        // switchCamera receives the old facing. The field is then flipped with 1 - cameraFacing (0
        // becomes 1, 1 becomes 0) and persisted, so the next launch opens the same camera.
        if (v.getId() == R.id.reverse) {
            camera = cameraManager.switchCamera(this, camera, previewTexture, previewHolder,
                    cameraFacing, this);
            cameraFacing = 1 - cameraFacing;
            SharePrefCache.inst()
                    .setCameraPosition(cameraFacing);
            markHintShown(HintType.ROTATE);
            updateHintVisibility();
        } else if (v.getId() == R.id.goGallery) {
            openGallery();

        } else if (v.getId() == R.id.tv_next) {
            goToEditPage();
        } else if (v.getId() == R.id.iv_deleteLast) {

            deleteLastSegment();
        } else if (v.getId() == R.id.closelive) {

            confirmClose();
        } else if (v.getId() == R.id.beauty) {
            BeautySettings.setBeautyEnabled(this,
                    !BeautySettings.isBeautyEnabled(this));
            updateBeautyIcon();
            markHintShown(HintType.BEAUTY);
            updateHintVisibility();
        } else if (v.getId() == R.id.iv_countdown) {
            // Acts only while the limit isn't reached and the microphone is allowed. It cancels
            // any pending long press, and beginRecording(true) shows the countdown before capture
            // starts.
            if (totalRecordedMs < ShortVideoPaths.maxRecordMs) {
                if (hasRecordAudioPermission()) {
                    recordButton.removeCallbacks(longPressRunnable);
                    longPressRunnable = null;
                    recordButton.setImageResource(R.drawable.record_button_off);
                    beautyButton.setVisibility(View.GONE);
                    beautyHintView.setVisibility(View.GONE);
                    markHintShown(HintType.BEAUTY);
                    beginRecording(true);
                    EventLogger.onEvent(VideoRecordActivity.this, "take_video_delay_button", "click");
                } else {
                    showPermissionDialog();
                }
            }

        } else if (v.getId() == R.id.iv_no_music) {

            // Opens the music chooser; the chosen track comes back through onActivityResult.
            startActivityForResult(
                    new Intent(this, ChooseMusicActivity.class),
                    REQUEST_CHOOSE_MUSIC);
            EventLogger.onEvent(VideoRecordActivity.this, "pv_music_library", "take_video");
        } else if (v.getId() == R.id.iv_cut_music) {
            // 去剪辑音乐
            if (chosenMusicPath != null && segments.size() <= 0) {
                // The cutter reopens only before the first segment, because startCapture computes
                // every piece's music position from musicOffsetMs. The track reloads from its
                // saved offset: musicDuration starts as musicTotalDuration, loadMusic replaces it
                // with the player's duration, and restoreMusicThumb then places the thumb.
                setMusicPanelVisible(true);
                setControlsVisible(false);
                coverLayout.setVisibility(View.VISIBLE);
                cutMusicButton.setOnClickListener(null);
                cutMusicButton.setImageResource(R.drawable.ic_shear_no);
                musicPath = chosenMusicPath;
                musicDuration = musicTotalDuration;
                musicStartTime = musicOffsetMs;
                galleryText.setVisibility(View.GONE);
                // 使用MediaPlayer加载音乐
                loadMusic();
                restoreMusicThumb();
            }
        } else if (v.getId() == R.id.sd_cover) {
            // The ll_drag panel being visible means the cutter is open; taps on the cover are then
            // ignored, and otherwise the music chooser opens.
            if (findViewById(R.id.ll_drag).getVisibility() == View.VISIBLE) {
                // 处于剪辑状态
            } else {
                // 选择更换音乐
                startActivityForResult(
                        new Intent(this, ChooseMusicActivity.class),
                        REQUEST_CHOOSE_MUSIC);
                EventLogger.onEvent(VideoRecordActivity.this, "pv_music_library", "take_video");
            }

        } else if (v.getId() == R.id.iv_delete_music) {
            // Ignored while the cutter is open. Confirming discards every recorded piece through
            // resetRecording, which also clears chosenMusicPath, and releases the player.
            if (findViewById(R.id.ll_drag).getVisibility() == View.VISIBLE) {
                // 不删除音乐
                return;
            }
            AlertDialog.Builder builder =
                    DialogHelper.createBuilder(VideoRecordActivity.this);
            builder.setTitle(getResources().getString(R.string.tip));
            builder.setMessage(getResources().getString(R.string.giveup));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetRecording();
                            releaseMusicPlayer();
                            cutMusicButton.setImageResource(R.drawable.ic_shear);
                            cutMusicButton.setOnClickListener(VideoRecordActivity.this);
                            cutMusicButton.setVisibility(View.VISIBLE);
                            closeLiveButton.setVisibility(View.VISIBLE);
                        }

                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), null);
            builder.show();

        }
    }

    /**
     * 重设录制按钮
     */
    final void resetRecording() {
        // Returns the screen to its empty state: removes each piece from the VideoRecorder, clears
        // the local list and total, empties the progress bar and drops the chosen music. Called
        // when the music is deleted and before a new track is applied.
        galleryText.setVisibility(View.VISIBLE);
        galleryText.setOnClickListener(this);
        nextText.setVisibility(View.GONE);
        noMusicButton.setVisibility(View.VISIBLE);
        noMusicButton.setOnClickListener(this);
        coverLayout.setVisibility(View.INVISIBLE);
        // Calls the recorder's deleteLastSegment once per entry; segments is cleared only
        // afterwards, so the loop bound stays fixed.
        for (int i = 0; i < segments.size(); i++) {
            mediaRecorder.deleteLastSegment();
        }
        totalRecordedMs = 0;
        segments.clear();
        progressView.setSegments(new ArrayList<>(), 0);
        progressView.invalidate();
        progressView.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.VISIBLE);
        deleteLastButton.setVisibility(View.INVISIBLE);
        setMusicPanelVisible(false);
        chosenMusicPath = null;
    }

    /**
     * 退出录制, 无论执行到哪里
     */
    private void confirmClose() {
        // Cancels a countdown or stops a running piece first, so the segment count checked next
        // includes the piece just finished. With pieces recorded the user must confirm before
        // leaving; otherwise the activity closes at once.
        resetCaptureState();
        if (segments.size() > 0) {
            AlertDialog.Builder builder =
                    DialogHelper.createBuilder(VideoRecordActivity.this);
            builder.setTitle(getResources().getString(R.string.tip));
            builder.setMessage(getResources().getString(R.string.giveup));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeActivity();
                        }

                    })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            null);
            builder.show();
        } else {
            closeActivity();
        }
    }

    final void closeActivity() {
        finish();
    }

    /**
     * 删除上一个断点
     */
    private void deleteLastSegment() {
        // Does nothing while a countdown runs. With nothing recorded a toast appears; a running
        // piece is stopped first, so the piece in progress becomes the one offered for deletion.
        if (countDownView == null) {
            if (!recording && segments.size() <= 0) {
                UIUtils
                        .displayToast(
                                VideoRecordActivity.this,
                                getResources().getString(
                                        R.string.empty));
                return;
            }
            if (recording) {
                stopRecording();
            }

            // The builder is kept in deleteLastDialog and cleared on dismiss, so repeated taps
            // while the dialog is up don't open a second one.
            if (deleteLastDialog == null) {
                EventLogger.onEvent(VideoRecordActivity.this, "take_video_delete_popup",
                        "show");
                deleteLastDialog = DialogHelper.createBuilder(VideoRecordActivity.this);

                deleteLastDialog
                        .setTitle(getResources().getString(R.string.tip));
                deleteLastDialog
                        .setMessage(getResources().getString(R.string.delete_last_info));
                deleteLastDialog.setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (deleteLastDialog != null) {
                            deleteLastDialog = null;
                        }
                    }

                });
                deleteLastDialog
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        EventLogger.onEvent(VideoRecordActivity.this,
                                                "take_video_delete_popup",
                                                "click_ok");
                                        // Removes the recorder's last piece and subtracts the same
                                        // converted duration that stopRecording added. With
                                        // totalRecordedMs 5000 and a last piece whose
                                        // calculateDuration is 2000, the total becomes 3000, and
                                        // updateProgress hides the next button because 3000 is not
                                        // above 3000.
                                        mediaRecorder.deleteLastSegment();
                                        if (segments.size() != 0) {
                                            totalRecordedMs -= RecordSegment.calculateDuration(
                                                    segments.getLast().getDuration(),
                                                    segments.getLast().getSpeed());
                                            segments.removeLast();
                                        }
                                        updateProgress(segments, -1);
                                        // With no pieces left, the controls go back to the layout
                                        // used before the first recording.
                                        if (segments.size() == 0) {
                                            deleteLastButton
                                                    .setVisibility(View.GONE);
                                            nextText.setVisibility(View.GONE);
                                            galleryText
                                                    .setVisibility(View.VISIBLE);
                                            noMusicButton
                                                    .setVisibility(View.VISIBLE);
                                        }
                                        updateMusicControls();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        EventLogger.onEvent(VideoRecordActivity.this,
                                                "take_video_delete_popup",
                                                "click_cancel");
                                    }
                                });

                deleteLastDialog.show();
            }

        }

    }

    /**
     * 重设录制状态
     *
     * @return 如果还没启动录制, 返回true
     */
    private boolean resetCaptureState() {
        // A non-null countDownView means a countdown is running. Its listener is removed before
        // stop so it can't start a capture, the view is removed, and the pre-recording controls
        // come back. The next button follows the same rule as updateProgress: shown only above
        // 3000 ms.
        if (countDownView != null) {
            countDownView.setCountDownListener(null);
            countDownView.stop();
            countDownParent.removeView(countDownView);
            countDownView = null;
            recording = false;
            recordButton.setImageResource(R.drawable.record_button);
            recordButton.setOnTouchListener(this);
            galleryText.setOnClickListener(this);
            reverseButton.setVisibility(View.VISIBLE);
            speedGroup.setVisibility(View.VISIBLE);
            countDownButton.setVisibility(View.VISIBLE);
            updateMusicControls();
            updateHintVisibility();
            if (totalRecordedMs == 0) {
                nextText.setVisibility(View.GONE);
                galleryText.setVisibility(View.VISIBLE);
                deleteLastButton.setVisibility(View.GONE);
            }
            if (totalRecordedMs > 3000) {
                nextText.setVisibility(View.VISIBLE);
            } else {
                nextText.setVisibility(View.GONE);
            }

            return false;
        } else {
            // With no countdown running, the no-music button reappears if no music is chosen, and
            // an active capture is stopped so its piece is saved.
            if (chosenMusicPath == null) {
                noMusicButton.setVisibility(View.VISIBLE);
            }
            if (recording) { // 如果正在录制, 先暂停
                stopRecording();
            }
            return true;
        }
    }

    private void goToEditPage() {
        // Ends any countdown or capture first, so the last piece counts towards the total checked
        // below.
        resetCaptureState();
        if (editPageOpened) {
            Logger.e(TAG, "已经到了编辑页面");
        } else {
            // Below ShortVideoPaths.minRecordMs only a toast is shown and the flag stays false, so
            // the user can keep recording.
            if (totalRecordedMs < ShortVideoPaths.minRecordMs) {
                UIUtils.displayToast(this,
                        R.string.record_video_less_than_3);
            } else {
                // Set before the thread starts, so a second tap, or stopRecording reaching the
                // limit, can't start another join.
                editPageOpened = true;

                progressDialog = LoadingDialog.showLoading(this,
                        getString(R.string.process));

                // Runs off the main thread: it creates tempDir, builds the intent for
                // VideoProcessActivity and hands it to startConcat, which joins the pieces and
                // starts the activity only when the join returns 0.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ensureDirectory(tempDir);
                        Intent intent = new Intent(VideoRecordActivity.this, VideoProcessActivity.class);
                        intent.putExtra("path", tempDir + videoFileName);
                        intent.putExtra("dir", ShortVideoPaths.workDir);
                        // the recorded sound, unless a music was chosen (the edit page then plays the music)
                        intent.putExtra("wav", chosenMusicPath == null ? tempDir + audioFileName : null);
                        intent.putExtra("musicPath", chosenMusicPath);
                        intent.putExtra("musicStart", musicOffsetMs);
                        intent.putExtra("musicText", musicTitle);
                        intent.putExtra("musicPic", musicPicUrl);
                        startConcat(intent);
                    }
                }).start();
                // Stats are reported at once on the main thread, without waiting for the join.
                reportTakeVideoStats();
            }
        }
    }

    /**
     * 上报拍摄视频时的变速、音乐、摄像头、分段和美颜信息
     */
    private void reportTakeVideoStats() {
        if (segments != null) {
            int speeds = 0; // 变速片段数
            int normal = 0;
            for (int i = 0; i < segments.size(); i++) {
                // Speeds strictly between 0.98 and 1.1 count as normal, which among the options is
                // only 1.0; 0.5, 0.75, 1.5 and 2.0 each count as a changed-speed piece. Pieces at
                // 1.0, 2.0 and 1.0 give normal 2 and speeds 1, so the speed field becomes
                // mix_video.
                if (segments.get(i).getSpeed() > 0.98 && segments.get(i).getSpeed() < 1.1) {
                    normal++;
                } else {
                    speeds++;
                }
            }
            // 1.变速 2. 音乐
            ShortVideoStats.report(this, "take_video", "speed",
                    speeds > 0 ? "mix_video" : "normal", "music",
                    chosenMusicPath != null ? "music_video" : "none");
            // 3. 摄像头
            if (cameraFacing == 0) {
                ShortVideoStats.report(this, "take_video", "camera", "front");
            } else {
                ShortVideoStats.report(this, "take_video", "camera", "rear");
            }
            // 分段
            ShortVideoStats.report(this, "take_video", "subsection",
                    "" + segments.size());
            ShortVideoStats.report(this, "beauty", "off");
        }

    }

    /**
     * Replaces any pending long press with a new one that starts recording without a countdown
     * after 2000 ms, unless ACTION_UP removes it first.
     */
    private void scheduleLongPress() {
        if (longPressRunnable != null) {
            recordButton.removeCallbacks(longPressRunnable);
        }
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                beginRecording(false);
            }
        };
        recordButton.postDelayed(longPressRunnable, 2000);
    }

    /**
     * Non-null only while a countdown is on screen; resetCaptureState and deleteLastSegment test
     * it to tell a countdown from normal recording.
     */
    CountDownView countDownView;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches from a view tagged SLIDE go to onSlideTouch; all other touches handled here come
        // from the record button.
        if (v.getTag() != null && v.getTag().equals("SLIDE")) {
            return onSlideTouch(v, event);
        }

        // While recording, lifting the finger stops the piece. When idle, pressing schedules a
        // two-second long press, and lifting before it fires cancels it and starts recording at
        // once, so a tap starts a piece and the next release stops it. Holding past two seconds
        // starts recording from the long press, and the release then stops it.
        if (recording) { // 录制时
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    stopRecording();
                    break;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // At or above the maximum, only a toast appears and nothing is scheduled.
                    if (totalRecordedMs >= ShortVideoPaths.maxRecordMs) {
                        Toast.makeText(VideoRecordActivity.this, getResources()
                                .getString(R.string.full), Toast.LENGTH_SHORT).show();
                    } else {
                        markHintShown(HintType.RECORD);
                        updateHintVisibility();
                        scheduleLongPress();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (totalRecordedMs < ShortVideoPaths.maxRecordMs) {
                        recordButton.removeCallbacks(longPressRunnable);
                        longPressRunnable = null;
                        // Without microphone permission the settings dialog is shown instead of
                        // starting.
                        if (hasRecordAudioPermission()) {
                            recordButton
                                    .setImageResource(R.drawable.record_button_off);
                            beautyButton.setVisibility(View.GONE);
                            beautyHintView.setVisibility(View.GONE);
                            markHintShown(HintType.BEAUTY);
                            beginRecording(false);
                        } else {
                            showPermissionDialog();
                        }
                    }

                    break;
                default:
                    break;
            }

        }

        // Touches are always consumed, so the button receives the whole gesture.
        return true;
    }

    /**
     * 开始录制
     *
     * @param immediate 是否倒计时录制
     */
    private void beginRecording(boolean immediate) {
        // Removes the record button's touch listener so it can't start another piece, then hides
        // the controls that must not change mid-recording: gallery, speed, countdown, camera
        // switch and music.
        recordButton.setOnTouchListener(null);
        findViewById(R.id.rl_cover).setVisibility(View.GONE);
        galleryText.setVisibility(View.GONE);
        deleteLastButton.setVisibility(View.VISIBLE);
        galleryText.setOnClickListener(null);
        speedGroup.setVisibility(View.GONE);
        countDownButton.setVisibility(View.GONE);
        coverLayout.setVisibility(View.GONE);
        reverseButton.setVisibility(View.GONE);
        rotateHintView.setVisibility(View.GONE);
        noMusicButton.setVisibility(View.GONE);
        // With true, a 100 dp CountDownView is added, and capture starts when it reports 0, which
        // also restores the record button's listener. With false, the listener is restored and
        // capture starts at once.
        if (immediate) {
            countDownView = new CountDownView(this);
            int len = (int) UIUtils.dip2Px(this, 100);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(len, len);
            countDownView.setBackgroundResource(R.drawable.bg_circle_s1_50);
            countDownView.setLayoutParams(layoutParams);
            countDownView.setVisibility(View.VISIBLE);
            countDownParent.addView(countDownView);
            countDownView.setCountDownListener(new CountDownView.CountDownListener() {

                @Override
                public void onCountDown(int counter) {
                    switch (counter) {
                        case 0:
                            countDownParent.removeView(countDownView);
                            countDownView = null;
                            recordButton.setOnTouchListener(VideoRecordActivity.this);
                            startCapture();
                            break;
                    }
                }
            });
            countDownView.start();
        } else {
            Logger.e(TAG, "没有倒计时");
            countDownView = null;
            recordButton.setOnTouchListener(this);
            startCapture();
        }
    }


    /**
     * 开始录制一个片段
     */
    final void startCapture() {
        // The cut button is locked as soon as any piece starts.
        cutMusicButton.setImageResource(R.drawable.ic_shear_no);
        cutMusicButton.setOnClickListener(null);
        noMusicButton.setVisibility(View.GONE);
        Logger.e(TAG, "mCameraPosition = " + (1 - cameraFacing));
        Logger.e(TAG, "speed = " + recordSpeed);
        int hasMusic = chosenMusicPath != null ? 1 : 0;
        recording = true;
        // stopRecording treats -1 as not yet started and returns early; the real start time is
        // stamped only after both recorders have been started.
        recordStartTime = -1;
        // 初始化一个片段开始
        mediaRecorder.startRecord(cameraRotation, 1 - cameraFacing, recordSpeed, hasMusic);
        audioRecorder.startRecording(recordSpeed);
        recordStartTime = System.currentTimeMillis();
        // The ticker thread loops while recording is true and posts progress messages to the
        // handler.
        recordThread = new Thread(new RecordTicker());
        recordThread.start();
        if (chosenMusicPath != null) {
            long startTime = 0;
            // 如果剪辑过, 则增加剪辑时间戳
            startTime = totalRecordedMs + musicOffsetMs;
            // The music resumes where the earlier pieces ended, plus the cut offset: with
            // musicOffsetMs 20000 and 4000 ms already recorded, it starts at 24000. The rate 1.0 /
            // recordSpeed is 2.0 at speed 0.5 and 0.5 at speed 2.0.
            mediaRecorder.startMusic(tempDir, chosenMusicPath, 1.0 / recordSpeed, startTime);
        }
    }

    private void stopRecording() {
        // Returns when no piece is running or it hasn't been stamped yet, so the calls from
        // ACTION_UP, handleMsg and the lifecycle paths end a piece only once.
        if (!recording || recordStartTime == -1) {
            return;
        }
        // recording must become false before the join, because the ticker loop exits only when it
        // sees false; joining first would block the main thread for good.
        recording = false;
        reverseButton.setVisibility(View.VISIBLE);
        speedGroup.setVisibility(View.VISIBLE);
        countDownButton.setVisibility(View.VISIBLE);
        recordButton.setImageResource(R.drawable.record_button);
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }
        // The piece length is wall-clock time since startCapture's stamp. A zero or negative
        // length adds no segment and leaves the total unchanged.
        long stopTime = System.currentTimeMillis();
        long actualRecordMs = stopTime - recordStartTime;
        recordStartTime = -1;
        if (actualRecordMs > 0) {
            segments.add(new RecordSegment((int) actualRecordMs,
                    recordSpeed));
            totalRecordedMs += RecordSegment.calculateDuration(actualRecordMs, recordSpeed);
        }
        // Passing -1 draws only the finished pieces.
        updateProgress(segments, -1);
        mediaRecorder.stopRecord();
        audioRecorder.stopRecording();
        mediaRecorder.finishRecord();
        updateHintVisibility();
        recordThread = null;
        updateMusicControls();
        // Over the maximum the screen goes straight to the edit page. handleMsg stops a piece as
        // soon as the projected total passes the maximum, so this usually follows that stop.
        if (totalRecordedMs > ShortVideoPaths.maxRecordMs) {
            Logger.i(TAG, "exceed 15 second, jump to next activity");
            goToEditPage();
        } else {
            Logger.i(TAG,
                    "record total " + segments + "ms, total: "
                            + totalRecordedMs + " ms");
        }

        // The gallery, delete-last and next clicks are wired again after each piece;
        // beginRecording cleared the gallery listener.
        galleryText.setOnClickListener(this);
        deleteLastButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
    }


    /**
     * Stores true under the hint's name in the private HINT_SETTING preferences; the write is
     * applied through the compat helper.
     */
    private void markHintShown(HintType type) {
        SharedPreferences preferences = getSharedPreferences("HINT_SETTING",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(type.toString(), true);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Reads false until markHintShown has run for that hint.
     */
    private boolean isHintShown(HintType type) {
        SharedPreferences preferences = getSharedPreferences("HINT_SETTING",
                Context.MODE_PRIVATE);
        return preferences.getBoolean(type.toString(), false);
    }

    @SuppressWarnings("unchecked")
    private void updateProgress(LinkedList<RecordSegment> segments, long stopTime) {
        // Works on a copy, so a live piece can be drawn without entering the real list. With
        // stopTime above 0, the piece in progress is appended at the current speed: if
        // totalRecordedMs is 2500 and calculateDuration gives 600 for the live part, the bar shows
        // 3100 and the next button appears.
        LinkedList<RecordSegment> temp = (LinkedList<RecordSegment>) segments
                .clone();
        long tempDuration = totalRecordedMs;

        // 如果在最后添加片段
        if (stopTime > 0) {
            temp.add(new RecordSegment((int) stopTime, recordSpeed));
            tempDuration += RecordSegment.calculateDuration(stopTime, recordSpeed);
        }

        if (tempDuration > 3000) { // 显示下一步
            nextText.setVisibility(View.VISIBLE);
        } else {
            nextText.setVisibility(View.GONE);
        }
        // Only INVISIBLE is turned back to visible here; a GONE bar stays hidden.
        if (progressView.getVisibility() == View.INVISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
        progressView.setSegments(temp, tempDuration);
        progressView.invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While recording, back is consumed and does nothing. A playing music player means the
            // cutter is open, so back closes the panel and stops the music, and with music chosen
            // and nothing recorded the cut button is enabled again. Otherwise back asks before
            // closing.
            if (!recording) {
                if (musicPlayer != null && musicPlayer.isPlaying()) { // 取消剪辑音乐面板
                    setMusicPanelVisible(false);
                    setControlsVisible(true);
                    releaseMusicPlayer();
                    if (segments.size() == 0 && chosenMusicPath != null) {
                        cutMusicButton.setImageResource(R.drawable.ic_shear);
                        cutMusicButton.setOnClickListener(this);
                    }
                } else {
                    confirmClose();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        Logger.e(TAG, "onResume");
        super.onResume();
        // Cleared so that returning from the edit screen lets the user go to it again.
        editPageOpened = false;
        // A player that exists but is paused belongs to the cutter; its clip loop restarts from
        // musicStartTime.
        if (musicPlayer != null && !musicPlayer.isPlaying()) {
            playMusicClip();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pauseRunnable != null) {
            previewSurface.removeCallbacks(concatThread);
        }
        // Cancels a countdown or ends the running piece, so nothing is recorded while the screen
        // is hidden.
        resetCaptureState();
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    /**
     * mkdir creates only the last directory level and its result is ignored, so an existing
     * directory is left as it is.
     */
    private void ensureDirectory(String s) {
        new File(s).mkdir();
    }

    /**
     * Registers the surface callback that opens the camera, and the surface listener that receives
     * the preview size and rotation. The push-buffers type is the legacy setting that older
     * Android versions required for a camera preview surface.
     */
    private void initSurface() {
        previewHolder = previewSurface.getHolder();
        previewHolder.addCallback(new SurfaceCallback());
        cameraManager.setSurfaceListener(this);
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Below Android M it returns true, since permissions were granted at install. On M and later,
     * apps targeting M use the runtime check, and older-target apps go through PermissionChecker,
     * which also sees permissions the user turned off in settings. If the package info can't be
     * read, the answer is false.
     */
    @SuppressLint("NewApi")
    public boolean hasPermission(String permission) {
        boolean granted = true;
        int targetSdkVersion;
        try {
            targetSdkVersion = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                granted = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        return granted;
    }


    private boolean hasRecordAudioPermission() {

        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The dialog is created once and kept until it is dismissed, after which the next call
     * rebuilds it; the isShowing check keeps it from being shown twice. Its positive button opens
     * this app's system settings page, where the microphone can be granted.
     */
    final void showPermissionDialog() {
        if (musicPermissionDialog == null) {
            musicPermissionBuilder = new AlertDialog.Builder(this);
            musicPermissionBuilder.setMessage(getString(R.string.apply_permission))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    });
            musicPermissionDialog = musicPermissionBuilder.create();
            musicPermissionDialog.setCanceledOnTouchOutside(false);
            musicPermissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    musicPermissionDialog = null;
                }
            });
        }
        if (!musicPermissionDialog.isShowing()) {
            musicPermissionDialog.show();
        }

    }

    /**
     * Shows or hides the recording controls together; the cutter hides them while it is open.
     */
    private void setControlsVisible(boolean visible) {
        int vis = View.VISIBLE;
        if (!visible) {
            vis = View.GONE;
        }
        speedGroup.setVisibility(vis);
        recordButton.setVisibility(vis);
        countDownButton.setVisibility(vis);
        reverseButton.setVisibility(vis);
        coverLayout.setVisibility(vis);
    }

    /**
     * With any piece recorded, the cut button is shown disabled, and the cover appears only when
     * music is chosen, with the no-music button offered otherwise. With nothing recorded, chosen
     * music enables the cut button, and no music shows the no-music button.
     */
    final void updateMusicControls() {
        if (totalRecordedMs > 0 || segments.size() > 0) {
            cutMusicButton.setImageResource(R.drawable.ic_shear_no);
            cutMusicButton.setOnClickListener(null);
            cutMusicButton.setVisibility(View.VISIBLE);
            noMusicButton.setVisibility(View.GONE);
            if (chosenMusicPath == null) {
                coverLayout.setVisibility(View.GONE);
                noMusicButton.setVisibility(View.VISIBLE);
                noMusicButton.setOnClickListener(this);
            } else {
                coverLayout.setVisibility(View.VISIBLE);
            }
        } else if (totalRecordedMs == 0 && segments.size() == 0) {
            if (chosenMusicPath == null) {
                noMusicButton.setVisibility(View.VISIBLE);
                noMusicButton.setOnClickListener(this);
                coverLayout.setVisibility(View.GONE);
            } else {
                noMusicButton.setVisibility(View.GONE);
                cutMusicButton.setImageResource(R.drawable.ic_shear);
                cutMusicButton.setOnClickListener(this);
                cutMusicButton.setVisibility(View.VISIBLE);
                coverLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean onSlideTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers where the drag began, so moves are applied relative to the touch point
                // rather than as absolute positions.
                touchDownX = event.getRawX();
                thumbStartX = cutMusicThumb.getX();
                break;
            case MotionEvent.ACTION_UP:
                // On release, the thumb centre's offset within the track becomes the clip start: a
                // centre at 250 px on a 1000 px track of a 60000 ms song gives 250 / 1000 * 60000
                // = 15000 ms. A negative offset counts as 0, and the clip then replays from the
                // new start.
                int len = (int) (cutMusicThumb.getX() -
                        musicCutView.getX() + cutMusicThumb.getWidth() / 2);
                musicStartTime = (int) ((len < 0 ? 0 : len) * 1.0 / musicCutView.getWidth() * musicDuration);
                playMusicClip();
                break;
            case MotionEvent.ACTION_MOVE:
                // The thumb moves by the finger's travel since ACTION_DOWN, then three clamps
                // apply: its centre can't pass the track's left edge, its centre can't go beyond
                // the track width minus one clip width so a whole clip fits, and its x can't be
                // negative. With a 1000 px track and a 250 px clip, the centre stays between 0 and
                // 750 px.
                float x = event.getRawX() - touchDownX;
                float newX = x + thumbStartX;
                if (newX < musicCutView.getX() - cutMusicThumb.getWidth() / 2) {
                    newX = musicCutView.getX() - cutMusicThumb.getWidth() / 2;
                }

                if (newX - musicCutView.getX() + cutMusicThumb.getWidth() / 2 >= (musicCutView.getWidth() - getMusicClipWidth())) {
                    newX = musicCutView.getX() - cutMusicThumb.getWidth() / 2 +
                            musicCutView.getWidth() - getMusicClipWidth();
                }

                if (newX < 0) {
                    newX = 0;
                }
                // A zero duration places the thumb at once; the start label and highlighted range
                // then follow it.
                cutMusicThumb.animate().x(newX).y(cutMusicThumb.getY()).setDuration(0).start();
                updateMusicStartLabel();
                break;
        }
        return true;
    }

    /**
     * Toggles the cutter using INVISIBLE rather than GONE, so the layout space is kept; onClick
     * tests this visibility to know whether the cutter is open. The close button is hidden while
     * it is open.
     */
    private void setMusicPanelVisible(boolean visible) {
        findViewById(R.id.ll_drag).setVisibility(visible ?
                View.VISIBLE : View.INVISIBLE);
        closeLiveButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Passes the thumb's centre offset and the clip width to the KTVView, which draws the selected
     * range, and shows the start time.
     */
    private void updateMusicStartLabel() {
        int len = (int) (cutMusicThumb.getX() +
                cutMusicThumb.getWidth() / 2 - musicCutView.getX());
        musicCutView.setStart(len);
        musicCutView.setLength(getMusicClipWidth());
        musicCutView.postInvalidate();
        Logger.e(TAG, "getMusicStartTime:" + getMusicStartTime());
        startTimeText.setText(formatTime(getMusicStartTime()));
    }

    /**
     * Pixel width of one clip: a 1000 px track and a 60000 ms song give 1000 * 15000 / 60000 = 250
     * px.
     */
    private int getMusicClipWidth() {
        return (int) (1.0 * musicCutView.getWidth() * musicClipLength / musicDuration);
    }

    /**
     * The same mapping as ACTION_UP in onSlideTouch, computed in floating point; a negative result
     * becomes 0.
     */
    private int getMusicStartTime() {
        int end = (int) ((1.0 * cutMusicThumb.getX() - musicCutView.getX() + cutMusicThumb.getWidth() / 2) /
                musicCutView.getWidth() * musicDuration);
        if (end < 0) {
            end = 0;
        }

        if (end > musicDuration) {
            end = 0;
        }

        return end;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, dropping the part below one second.
     * 75000 gives 01:15; 3725000 gives 3725 s, then 62 min 5 s, then 1 h 2 min, shown as 01:02:05.
     */
    private String formatTime(int ms) {
        int sec = ms / 1000;
        int min = 0;
        int hour = 0;
        if (sec >= 60) {
            min = sec / 60;
            sec %= 60;
            if (min >= 60) {
                hour = min / 60;
                min %= 60;
            }
        }

        if (hour == 0) {
            return String.format(Locale.CHINA, "%02d:%02d", min, sec);
        } else {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min,
                    sec);
        }
    }

    /**
     * The inverse of the slide mapping: with musicStartTime 15000, a 60000 ms song and a 1000 px
     * track, the offset is 250 px, so the thumb's centre lands there and the 250 px clip range is
     * drawn from it.
     */
    private void restoreMusicThumb() {
        int offsetX = (int) (musicStartTime * 1.0 * musicCutView.getWidth() / musicDuration);
        cutMusicThumb.setX(musicCutView.getX() + offsetX
                - cutMusicThumb.getWidth() / 2);
        musicCutView.setStart(offsetX);
        int len = (int) (musicClipLength * 1.0 * musicCutView.getWidth() / musicDuration);
        musicCutView.setLength(len);
        musicCutView.postInvalidate();
    }

    private void initCutMusicPanel() {

        // The confirm button commits the cut: musicStartTime becomes musicOffsetMs for the next
        // startCapture, the player is released, and the controls and cut button come back.
        findViewById(R.id.iv_cut_music_next).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMusicPanelVisible(false);
                        setControlsVisible(true);
                        releaseMusicPlayer();
                        musicOffsetMs = musicStartTime;
                        updateMusicControls();
                        closeLiveButton.setVisibility(View.VISIBLE);
                        cutMusicButton.setImageResource(R.drawable.ic_shear);
                        cutMusicButton.setOnClickListener(VideoRecordActivity.this);
                    }
                });

        updateMusicControls();
        endTimeText
                .setText(formatTime(musicTotalDuration));
        startTimeText.setText("00:00");
        // Deferred with post until the KTVView has been laid out, since its width is 0 before
        // then; the clip range is drawn against the song's total length.
        musicCutView.post(new Runnable() {
            @Override
            public void run() {
                musicCutView
                        .setLength((int) (1.0 * musicClipLength
                                * musicCutView.getWidth() / (musicTotalDuration)));
                musicCutView.postInvalidate();

            }
        });
    }

    /**
     * 加载并播放音乐
     */
    private void loadMusic() {
        // Any previous player is stopped and released first, so only one plays. MediaPlayer.create
        // returns null when the file can't be opened, and musicDuration then keeps its previous
        // value.
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
        musicPlayer = MediaPlayer.create(this, Uri.parse(musicPath));
        if (musicPlayer == null) {
            Logger.e(TAG, "打不开文件: " + musicPath);
        } else {
            // The player's duration replaces musicDuration and the end label, and playback starts
            // at musicStartTime. If the song ends before the clip loop fires, the completion
            // listener restarts the clip.
            musicDuration = musicPlayer.getDuration();
            endTimeText.setText(formatTime(musicDuration));
            musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            musicPlayer.setDisplay(null);
            musicPlayer.seekTo(musicStartTime);
            musicPlayer.start();
            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    playMusicClip();
                }
            });
        }
    }

    /**
     * 循环播放音乐片段
     */
    final void playMusicClip() {
        // Restarts the clip from musicStartTime and schedules the next restart after
        // musicClipLength ms on the thumb view; the earlier runnable is removed first so only one
        // loop runs. It needs both musicPath and a live player.
        if (musicPath != null && musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
            if (musicLoopRunnable != null) {
                cutMusicThumb.removeCallbacks(musicLoopRunnable);
            }
            musicLoopRunnable = new Runnable() {
                @Override
                public void run() {
                    playMusicClip();
                }
            };
            musicPlayer.seekTo(musicStartTime);
            cutMusicThumb.postDelayed(musicLoopRunnable, musicClipLength);
            musicPlayer.start();
        }
    }

    /**
     * Pauses, stops and releases the player, then sets the field to null; other code takes null to
     * mean no cutter playback is running.
     */
    final void releaseMusicPlayer() {
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries a music path is handled, whatever its request code.
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PATH") != null) { // 音乐
            String newMusicPath = data.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PATH");
            String title = data.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_TEXT");
            // Picking the track already in use, matched by a non-empty title, changes nothing and
            // keeps the recorded pieces.
            if (!android.text.TextUtils.isEmpty(title) && title.equals(musicTitle)) {
                return;
            }
            // Any other track discards every recorded piece before it is applied.
            resetRecording();
            musicTitle = data.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_TEXT");
            if (!StringUtils.isEmpty(musicTitle)) {
                musicNameText.setText(musicTitle);
            } else {
                musicNameText.setText(R.string.music);
            }
            musicNameText.setSelected(true);

            musicPicUrl = data.getStringExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PIC");
            if (!StringUtils.isEmpty(musicPicUrl)) {
                Uri uri = Uri.parse(musicPicUrl);
                musicCoverView.setImageURI(uri);
            } else {
                musicCoverView.setImageURI((Uri) null);
            }
            Logger.e(TAG, newMusicPath);
            // loadMusic runs before chosenMusicPath and musicTotalDuration are set, so
            // musicDuration already holds the new track's length when it is copied.
            musicPath = newMusicPath;
            musicStartTime = 0;
            loadMusic();
            musicOffsetMs = 0;
            chosenMusicPath = musicPath;
            musicTotalDuration = musicDuration;

            // Songs longer than 30000 ms open the cutter with the music playing, unless the
            // chooser sent show_cut false. Otherwise the player is stopped and the cut button is
            // enabled.
            boolean show_cut = data.getBooleanExtra("show_cut", true);
            if (show_cut && musicDuration > 30000) {
                setMusicPanelVisible(true);
                setControlsVisible(false);
                restoreMusicThumb();
                galleryText.setVisibility(View.GONE);
                cutMusicButton.setImageResource(R.drawable.ic_shear_no);
                cutMusicButton.setOnClickListener(null);

            } else {
                updateMusicControls();
                releaseMusicPlayer();
                closeLiveButton.setVisibility(View.VISIBLE);
                cutMusicButton.setImageResource(R.drawable.ic_shear);
                cutMusicButton.setOnClickListener(this);

            }
            coverLayout.setVisibility(View.VISIBLE);
            noMusicButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the record thread. About every millisecond while recording is true it sends message
     * 1 to the handler, and it returns once it sees recording false, which stopRecording relies on
     * before joining. An interrupt is printed and the loop goes on.
     */
    public class RecordTicker implements Runnable {

        @Override
        public void run() {
            while (recording) {
                try {
                    Thread.sleep(1);
                    if (recording) {
                        Message msg = new Message();
                        msg.what = 1;
                        messageHandler.sendMessage(msg);
                    } else {
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 1) { // 更新计时器
            // recordThread is null after stopRecording, so messages still queued after a stop are
            // ignored.
            if (recordThread != null) {
                // Projects the total including the live piece. Past ShortVideoPaths.maxRecordMs
                // the piece is stopped, which then leads to the edit page; otherwise the bar
                // redraws with the live piece.
                long newElapsed = System.currentTimeMillis() - recordStartTime;
                if (totalRecordedMs + RecordSegment.calculateDuration(newElapsed, recordSpeed) > ShortVideoPaths.maxRecordMs) {
                    Logger.w(TAG,
                            "video record exceed 15 seconds, automatically jump to next page");
                    stopRecording();
                } else {
                    updateProgress(segments, newElapsed);
                }
            }
        }

    }

    /**
     * Opens the camera when the surface appears, unless one is already open.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        public void surfaceCreated(SurfaceHolder holder) {
            if (camera == null) {
                openCamera();
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // surfaceChanged opens the camera only while the surface is still being created and no
            // camera is open.
            if (previewHolder.isCreating() && camera == null) {
                openCamera();
            }
        }

        /**
         * A destroyed surface clears previewSizeSet, so the next reported size prepares the
         * recorder again, and ends any capture or countdown.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
            previewSizeSet = false;
            resetCaptureState();
        }
    }

    /**
     * Takes the first size the camera reports after each new surface, fixes the surface buffer to
     * it and prepares the recorder with it; later reports are ignored until surfaceDestroyed.
     */
    @Override
    public void onPreviewSizeChanged(int width, int height) {
        if (!previewSizeSet) {
            previewSizeSet = true;
            previewWidth = width;
            previewHeight = height;
            previewHolder.setFixedSize(previewWidth, previewHeight);
            initRecorder();
        }
    }

    @Override
    public void onConcatStatus(int status) {
        Logger.e(TAG, "concat status=" + status);
        // The loading dialog is cancelled on the UI thread whatever status the join reports.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        });

    }

    private void startConcat(final Intent intent) {
        // A separate thread runs the blocking join into the intent's path and the recorded sound
        // file; the edit screen starts only when it returns 0.
        concatThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // the segments joined into the edit page's video and sound (onConcatStatus ends it)
                if (mediaRecorder.concat(intent.getStringExtra("path"), tempDir + audioFileName) == 0) {
                    startActivity(intent);
                }
            }
        });
        concatThread.start();
    }

    /**
     * Stores the rotation reported by the camera manager for the next startCapture and focus area.
     */
    @Override
    public void onRotationChanged(int rotation) {
        cameraRotation = rotation;
        Logger.e(TAG, "摄像头旋转角度是: " + rotation);
    }


    /**
     * 在屏幕某点聚焦
     */
    private void focusAt(float x, float y) {
        //暂时屏蔽连点对焦
        Object tag = rootLayout.getTag();
        // rootLayout's tag is 1 while a focus animation runs, so taps during those 1500 ms are
        // ignored; onAnimationEnd sets it back to 0.
        int lastLevel = tag == null ? 0 : ((Integer) tag).intValue();
        if (lastLevel == 1) {
            return;
        }
        // Needs an open camera that has a preview size.
        if (camera == null
                || camera.getParameters() == null
                || camera.getParameters().getPreviewSize() == null) {
            return;
        }

        // The camera manager maps the touch point on the preview to a focus rectangle, taking
        // cameraRotation into account.
        final Rect focusRect = cameraManager.calculateFocusArea(this,
                previewSurface, x, y, 1f, cameraRotation);
        Logger.e(TAG, focusRect.toString());
        camera.cancelAutoFocus();
        Camera.Parameters parameters = camera.getParameters();

        // Only cameras that support focus areas get the area, the indicator and the focus call.
        // 1000 is the highest weight a camera area may have, and the same area is used for
        // metering.
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(focusRect, 1000));
            parameters.setFocusAreas(focusAreas);
            parameters.setMeteringAreas(focusAreas);
            //显示对焦按钮
            final ImageView focusImg = new ImageView(this);
            focusImg.setImageResource(R.drawable.focusing_button);
            focusImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

            int width = (int) UIUtils.dip2Px(this, 65);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    width, width);

            // The 65 dp indicator is placed around the touch point and then kept inside the screen
            // on every side.
            lp.leftMargin = (int) ((int) x - UIUtils.dip2Px(this, 60) / 2f);
            lp.topMargin = (int) y - (int) UIUtils.dip2Px(this, 60)
                    / 2;

            // On a 1080 px wide screen with a 195 px indicator, leftMargin is capped at 1080 - 195
            // = 885.
            if (lp.leftMargin > UIUtils.getScreenWidth(this) - width) {
                lp.leftMargin = UIUtils.getScreenWidth(this) - width;
            }
            if (lp.leftMargin < 0) {
                lp.leftMargin = 0;
            }
            if (lp.topMargin > UIUtils.getScreenHeight(this) - width) {
                lp.topMargin = UIUtils.getScreenHeight(this) - width;
            }
            if (lp.topMargin < 0) {
                lp.topMargin = 0;
            }

            focusImg.setLayoutParams(lp);

            rootLayout.addView(focusImg);


            //防止连点对焦，此时tagLevel = 1
            rootLayout.setTag(1);

            //形成对焦动画
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(focusImg, "scaleX", 1f, 1.1f, 0.95f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(focusImg, "scaleY", 1f, 1.1f, 0.95f);
            // Only the X animator has a listener; both animators share the 1500 ms duration, so
            // its end frees the next tap and removes the indicator.
            scaleXAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //此时再设置tagLevel = 0
                    rootLayout.setTag(0);
                    rootLayout.removeView(focusImg);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            //形成对焦动画
            scaleXAnimator.setInterpolator(new FocusBounceInterpolator());
            scaleYAnimator.setInterpolator(new FocusBounceInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.setDuration(1500).start();


            //设置parameters
            try {
                // Macro focus is used when supported, otherwise auto. Any exception from setting
                // parameters or starting focus is caught and printed, and the indicator animation
                // keeps running.
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                } else {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                camera.setParameters(parameters);

                //对焦
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            Logger.e(TAG, "focus areas not supported");
        }
    }

    private void initSurfaceTouch() {
        // Taps on the preview container focus only while not recording, and only if the camera
        // supports auto or continuous-video focus; touches are always consumed.
        findViewById(R.id.surfaceContainer).setOnTouchListener(
                new View.OnTouchListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!recording) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                if (camera != null
                                        && (camera.getParameters()
                                        .getSupportedFocusModes()
                                        .contains(Camera.Parameters.FOCUS_MODE_AUTO) || camera
                                        .getParameters()
                                        .getSupportedFocusModes()
                                        .contains(
                                                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {
                                    //对焦
                                    focusAt(event.getX(), event.getY());
                                }
                            }
                        }
                        return true;
                    }
                });
    }
}
