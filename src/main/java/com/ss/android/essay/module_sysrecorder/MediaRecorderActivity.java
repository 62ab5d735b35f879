/*
 * Records one video from the device camera with MediaRecorder, shows a live preview and a progress
 * bar, then returns the file's path to the caller or opens the publish screen with it. onCreate
 * reads limits and flags from the launching intent and builds the views. onResume opens a camera
 * and starts its preview, and onPause stops any recording and releases the camera. Pressing record
 * configures the recorder on the unlocked camera and starts a timer thread; its messages drive
 * handleMsg, which updates the progress bar and stops once the scaled elapsed time passes
 * maxRecordTime. The recording flag, recordStartTime, segments and minTimeReached are shared by
 * these paths, and most methods first offer the call to PatchProxy through changeQuickRedirect.
 */
package com.ss.android.essay.module_sysrecorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.base.LifecycleActivity;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_sysrecorder.IMedialibConfigService;
import com.ss.android.essay.mi_sysrecorder.InjectedServiceManager;
import com.ss.android.essay.mi_sysrecorder.MediaSharePref;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Serves as its own preview, surface, click, message, size and orientation callback, so
 * cameraController, the surface and the handler all report straight into this activity's fields.
 */
public class MediaRecorderActivity extends LifecycleActivity implements
        Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener,
        com.bytedance.common.utility.collection.WeakHandler.IHandler, PreviewSizeCallback, OrientationCallback {

    /* 录制预览的view */
    private SurfaceView surfaceView;
    /* 开始/结束录制button */
    private ImageView recordButton;
    /* 结束录制,进入发送视频图文/视频 */
    private TextView finishButton;
    /* 前后摄像头切换 */
    private View reverseButton;
    /* 去选取视频相册 */
    private View galleryButton;
    /* 关闭录制 */
    private View closeButton;

    // 摄像头对象
    private Camera camera = null;
    // 进度条
    private ProgressView progressView;
    // 录制视频的时长分段信息
    private LinkedList<RatioValue> segments = new LinkedList<RatioValue>();
    // 保存文件的路径
    private String outputPath;
    /**
     * 0 selects the front camera and 1 the back, as startPreview uses it; the value is loaded from
     * and saved to MediaSharePref, so the choice lasts between launches.
     */
    private int cameraPosition = 0;
    // 录像的宽高
    private int previewWidth = 1280;
    /**
     * Default recording size. It is replaced by whatever setPreviewSize reports once
     * cameraController has chosen a preview size, and startRecording passes it to setVideoSize.
     */
    private int previewHeight = 720;
    // 视频时长比率
    private double timeScale = 1;

    /**
     * -1 means no take is running. startRecording sets it to the wall-clock start, and
     * stopRecording clears it before stopping the recorder.
     */
    private long recordStartTime = -1;
    // 是否正在录制的标识
    private boolean recording = false;
    // 最小录制时间,单位 ms
    private long minRecordTime = RecordConfig.minDurationMs;
    // 最大录制时间,单位 ms
    private long maxRecordTime = RecordConfig.maxDurationMs;
    // 音频编码类型，若没有设置该值，audio_encoder为默认配置
    private int audioEncodeType = -1;

    /**
     * Messages that RecordTimerTask posts here arrive in handleMsg.
     */
    private com.bytedance.common.utility.collection.WeakHandler handler = new com.bytedance.common.utility.collection.WeakHandler(this);
    /**
     * Non-null only while a take is running, so handleMsg drops timer messages that are still
     * queued after stopRecording has cleared it.
     */
    private Thread recordThread;

    /**
     * Created in initFromIntent. It opens the cameras and reports the chosen preview size and the
     * rotation back through setPreviewSize and setRotation.
     */
    private CameraHelper cameraController;
    // 判断最小录制时间达成
    private boolean minTimeReached;
    // 设置录制视频的mediaRecorder
    private MediaRecorder mediaRecorder;
    /**
     * Read from the intent. When true, the gallery button is hidden and the flag is passed on to
     * the publish screen.
     */
    private boolean fromDuanYouShow;

    /**
     * 该变量为true?说明主体应用需要自己处理视频拍摄完成后的逻辑,不需要跳转发布页
     */
    private boolean justSetResult = false;

    /**
     * Stored by surfaceCreated and surfaceChanged and cleared by surfaceDestroyed; both the camera
     * preview and the recorder draw to it.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Latest orientation in degrees from setRotation, which startRecording turns into the
     * recorder's orientation hint.
     */
    private int rotation;

    /**
     * Returns the layout resource that onCreate passes to setContentView.
     */
    public int buildToast() {
        return R.layout.activity_media_recorder;
    }

    /**
     * When PatchProxy reports a redirect for a method, accessDispatch runs in its place and the
     * method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6585, new Class[]{Bundle.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6585, new Class[]{Bundle.class}, void.class);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(buildToast());
        // initFromIntent returns false only after it has already called finish for low storage, so
        // in that case no views or listeners are set up.
        if (initFromIntent()) {
            initViews();
        }
    }

    private boolean initFromIntent() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6586, new Class[0], boolean.class)){
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6586, new Class[0], boolean.class);
        }

        // The screen starts only if free storage is at least the largest file a recording may
        // produce.
        if (StorageUtils.getAvailableBytes() < RecordConfig.maxFileSizeBytes) {
            // 内存不足
            Toast.makeText(this, R.string.disk_full, Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }

        Intent intent = getIntent();
        if (intent != null) {
        	fromDuanYouShow = intent.getBooleanExtra("from_duan_you_show", false);
            // Both limits are in milliseconds and fall back to the RecordConfig defaults when the
            // caller gives none. updateProgress compares against minRecordTime, and handleMsg
            // enforces maxRecordTime.
            this.minRecordTime = intent.getLongExtra("min_record_time", RecordConfig.minDurationMs);
            this.maxRecordTime = intent.getLongExtra("max_record_time", RecordConfig.maxDurationMs);
            this.justSetResult = intent.getBooleanExtra("just_set_result", false);
            // 视频音频编码格式，若没设置则用默认的
            this.audioEncodeType = intent.getIntExtra("audio_encode", -1);
        }

        // 创建文件夹
        ensureDirectory(RecordConfig.baseDirectory);
        // 记录录制视频的存储路径
        outputPath = RecordConfig.generateOutputPath();

        cameraController = new CameraHelper();
        // Restores the camera chosen last time with the reverse button. startPreview falls back to
        // the back camera when this is 0 and the front camera will not open.
        cameraPosition = MediaSharePref.inst().getCameraPosition();

        return true;
    }

    private void initViews() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6587, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6587, new Class[0], void.class);
            return;
        }
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setStatusBarColor();

        // 窗口状态设置
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 绑定视图
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        recordButton = (ImageView) findViewById(R.id.btn_record);
        finishButton = (TextView) findViewById(R.id.btn_finish);
        reverseButton = findViewById(R.id.btn_reverse);
        galleryButton = findViewById(R.id.btn_gallery);
        closeButton = findViewById(R.id.btn_record_close);

        // 添加监听事件
        recordButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // 是否来自短游
        if(fromDuanYouShow) {
            galleryButton.setVisibility(View.GONE);
        }

        // 设置surfaceview的一些参数
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.setKeepScreenOn(true);
        // surfaceCreated and surfaceChanged later supply surfaceHolder, which the camera and
        // recorder use in place of this local holder.
        holder.addCallback(this);

        // Rotation updates arrive in setRotation, so the orientation of the next recording follows
        // the device.
        cameraController.setOrientationListener(this);

        initProgressView();
    }

    private void initProgressView() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6588, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6588, new Class[0], void.class);
            return;
        }

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.recode_root);

        int width = UIUtils.getScreenWidth(this);
        // The bar is 8dp high in pixels, and the layout params below use the same 8dp, so the
        // drawing height and the laid-out height match.
        long height = (long) UIUtils.dip2Px(this, 8f);
        progressView = new ProgressView(this, width, height);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) UIUtils.dip2Px(this, 8f));
        progressView.setLayoutParams(params);
        layout.addView(progressView);
        progressView.setVisibility(View.VISIBLE);
    }

    private void updateProgress(LinkedList<RatioValue> segments, long nowTime) {
        if(PatchProxy.isSupport(new Object[]{segments, nowTime}, this, changeQuickRedirect, false, 6589, new Class[]{LinkedList.class, long.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{segments, nowTime}, this, changeQuickRedirect, false, 6589, new Class[]{LinkedList.class, long.class}, void.class);
            return;
        }

        // A clone is used so the in-progress segment added below never enters the shared segments
        // list; only stopRecording appends to that list.
        LinkedList<RatioValue> copy = (LinkedList<RatioValue>) segments
                .clone();

        // totalTime counts only the current scaled elapsed time, and earlier entries are passed on
        // only for drawing. startRecording clears segments at each start, so the list is empty
        // during a take.
        long totalTime = 0l;

        if (nowTime > 0) {
            copy.add(new RatioValue((int) nowTime, timeScale));
            totalTime += RatioValue.scaleLong(nowTime, timeScale);
        }

        // The check is strict: a scaled time exactly equal to minRecordTime keeps the finish
        // button hidden. Only resetRecording clears minTimeReached, so after a stop past this
        // point the finish button stays shown and the record button asks before discarding the
        // take.
        if (totalTime > minRecordTime) {
            minTimeReached = true;
            finishButton.setVisibility(View.VISIBLE);
        } else {
            finishButton.setVisibility(View.GONE);
        }

        if (progressView.getVisibility() == View.INVISIBLE)
            progressView.setVisibility(View.VISIBLE);

        progressView.setData(copy, totalTime);
        progressView.invalidate();
    }

    /**
     * 创建文件夹
     */
    private void ensureDirectory(String directory) {
        if(PatchProxy.isSupport(new Object[]{directory}, this, changeQuickRedirect, false, 6590, new Class[]{String.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{directory}, this, changeQuickRedirect, false, 6590, new Class[]{String.class}, void.class);
            return;
        }
        // A null or empty path is skipped, and the result of mkdirs is not checked.
        if (TextUtils.isEmpty(directory)) {
            return;
        }
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6591, new Class[]{Message.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6591, new Class[]{Message.class}, void.class);
            return;
        }
        // Message 1 comes from RecordTimerTask. The recordThread check drops messages still queued
        // after stopRecording.
        if (msg.what == 1 && recordThread != null) {
            long nowTime = System.currentTimeMillis() - recordStartTime;
            // The elapsed wall-clock time is scaled by timeScale before the check, so the limit
            // applies to the scaled duration rather than the raw one.
            if (RatioValue.scaleLong(nowTime, timeScale) > maxRecordTime) {
                stopRecording();
            } else {
                updateProgress(segments, nowTime);
            }
        }
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v) {
        if(PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6592, new Class[]{View.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6592, new Class[]{View.class}, void.class);
            return;
        }
        // Fetched on each click. Without an injected service, the finish and gallery buttons do
        // nothing.
        IMedialibConfigService medialibConfigService = InjectedServiceManager.MANAGER.getMedialibConfigService();

        // 开始/结束录制
        if (v.getId() == recordButton.getId()) {
            // While idle, a tap starts a new take, or asks first if the last take passed the
            // minimum, because starting again discards it through resetRecording.
            if (!recording) {
                if (minTimeReached) {
                    // 已经大于最小拍摄时间
                    showGiveUpDialog();
                } else {
                    // 记录没开始
                    startRecording();
                }
            } else {
                // 停止记录
                stopRecording();
            }
        // 结束录制/跳转到Video发送界面
        } else if (v.getId() == finishButton.getId()) {
            if (medialibConfigService != null) {
                // With justSetResult the caller gets outputPath under "path" and this screen
                // closes. Otherwise the publish screen opens with the file and this screen closes.
                if (justSetResult) {
                    Intent intent = new Intent();
                    intent.putExtra("path", outputPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, medialibConfigService.getPublishActivityClass());
                    intent.putExtra("file_path", outputPath);
                    intent.putExtra("record_system", true);
                    intent.putExtra("from_duan_you_show", fromDuanYouShow);
                    intent.putExtra("useVideoTool", true);
                    startActivity(intent);
                    Logger.d("MediaRecorderActivity", "mediarecorder Activity finish mPath:" + outputPath);
                    finish();
                }
            }

        // 翻转摄像头
        } else if (v.getId() == reverseButton.getId()) {
            // openCamera gets the current camera and position and returns the camera to keep. The
            // position is flipped and saved afterwards, so startPreview reopens the same side on
            // the next resume.
            camera = cameraController.openCamera(this, camera, null, surfaceHolder, cameraPosition, this);
            cameraPosition = 1 - cameraPosition;
            MediaSharePref.inst().setCameraPosition(cameraPosition);
        // 去选取视频相册
        } else if (v.getId() == galleryButton.getId()) {
            if (medialibConfigService != null) {
                if (justSetResult) {
                    // Request code 2 is the one onActivityResult handles; it passes the chosen
                    // path straight back to this screen's caller.
                    medialibConfigService.startMediaChooser(2,this, 1, true, true);
                } else {
                    medialibConfigService.startMediaChooser(this, 1, true);
                }
            }
        } else if (v.getId() == R.id.btn_record_close) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 6593, new Class[]{int.class, int.class, Intent.class}, void.class)){
    		PatchProxy.accessDispatch(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 6593, new Class[]{int.class, int.class, Intent.class}, void.class);
    		return;
    	}
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled here; other codes and cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    String path = data.getStringExtra("path");
                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                    break;
            }
        }
    }

    /***
     * 开启摄像头预览
     */
    private void startPreview() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6594, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6594, new Class[0], void.class);
            return;
        }

        // 优先打开前置摄像头
        if (cameraPosition == 0) {
            camera = cameraController.openFrontCamera();
        }
        // Runs for the back camera, or when the front camera failed to open. In both cases
        // cameraPosition becomes 1: position 0 on a device with no front camera ends at 1.
        if (cameraPosition != 0 || camera == null) {
            cameraPosition = 1;
            camera = cameraController.openBackCamera();
        }

        // The size listener is set before the preview starts, so a size chosen there reaches
        // setPreviewSize and then setVideoSize.
        cameraController.setSizeListener(this);
        // surfaceHolder may still be null if the surface does not exist yet. In that case
        // surfaceChanged attaches the display and starts the preview when it arrives.
        cameraController.startPreview(this, camera, null, surfaceHolder, previewWidth, previewHeight, this);
    }

    @Override
    public void onResume() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6595, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6595, new Class[0], void.class);
            return;
        }
        super.onResume();
        // The camera is opened again on every resume because onPause releases it.
        startPreview();
    }

    @Override
    public void onPause() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6596, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6596, new Class[0], void.class);
            return;
        }
        // The take is stopped before the camera is released, because the recorder holds the
        // unlocked camera.
        stopRecording();
        releaseCamera();
        super.onPause();
    }

    /**
     * 录制实现方法
     */
    private void startRecording() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6597, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6597, new Class[0], void.class);
            return;
        }
        finishButton.setVisibility(View.GONE);

        // After a failed stop the recorder was released and set to null, so a new one is made
        // here.
        if (mediaRecorder == null)
            mediaRecorder = new MediaRecorder();

        try {
            // Clears the previous take's segments and progress, since the same outputPath from
            // initFromIntent is written again.
            resetRecording();
            // The preview must stop and the camera must be unlocked before MediaRecorder can take
            // the camera over.
            if (camera != null) {
                camera.stopPreview();
                camera.unlock();
                mediaRecorder.setCamera(camera);
            }
            // MediaRecorder needs its sources, then the output format, then encoders and sizes,
            // then the output file, all before prepare.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // Only positive values are used, so the default -1 and also 0 fall back to AMR_NB.
            if (audioEncodeType > 0) {
                mediaRecorder.setAudioEncoder(audioEncodeType);
            } else {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            // 1M
            mediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoSize(previewWidth, previewHeight);

            // 前置摄像头需额外旋转180度
            int degree = rotation;
            // For the front camera, 180 is added modulo 360: a rotation of 90 gives 270, and a
            // rotation of 270 gives 90.
            if (cameraPosition == 0) {
                degree = (rotation + 180) % 360;
            }

            mediaRecorder.setOrientationHint(degree);
            // The recorder's own cap is the config default, while handleMsg stops at
            // maxRecordTime, which the intent may set to a different value.
            mediaRecorder.setMaxDuration((int) RecordConfig.maxDurationMs);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.setOutputFile(outputPath);

            mediaRecorder.prepare();
            mediaRecorder.start();
            // Set only after start succeeds. Any exception above leaves recording false and the
            // timer thread unstarted; the recorder is reset and the camera's preview restored.
            recording = true;
            recordButton.setImageResource(R.drawable.record_button_off);
            reverseButton.setVisibility(View.GONE);
            galleryButton.setVisibility(View.GONE);
            recordStartTime = System.currentTimeMillis();

            // Started last, after recording is true, because RecordTimerTask's loop ends as soon
            // as it sees recording false.
            recordThread = new Thread(new RecordTimerTask());
            recordThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.reset();
            if (camera != null) {
                try {
                    // lock takes the camera back from the recorder before its preview can restart.
                    camera.lock();
                    camera.startPreview();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    private void stopRecording() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6598, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6598, new Class[0], void.class);
            return;
        }
        // Does nothing unless a take is running, so the calls from onPause or handleMsg after a
        // stop have no effect.
        if (recording && recordStartTime != -1) {
            try {
                recordButton.setImageResource(R.drawable.record_button);
                // Elapsed time is read before stop. recordStartTime is cleared at once, so a
                // second call made before recording is reset finds nothing to stop.
                long nowTime = System.currentTimeMillis() - recordStartTime;
                recordStartTime = -1;

                mediaRecorder.stop();
                // Stored only once stop() succeeded: a failed stop leaves no valid video.
                if (nowTime > 0) {
                    segments.add(new RatioValue((int) nowTime, timeScale));
                }
                // After a good stop the recorder is reset and kept for reuse. After a failed stop
                // it is released and set to null, so startRecording builds a new one.
                mediaRecorder.reset();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    mediaRecorder.release();
                } catch (Exception e2) {
                }
                mediaRecorder = null;
            }
            // Only the reverse button comes back; the gallery button, hidden by startRecording,
            // stays hidden.
            reverseButton.setVisibility(View.VISIBLE);
            recording = false;
            // recording false ends the timer loop, and a null recordThread makes handleMsg skip
            // any messages already queued.
            recordThread = null;
        }
    }

    private void releaseRecorder() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6599, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6599, new Class[0], void.class);
            return;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void releaseCamera() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6600, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6600, new Class[0], void.class);
            return;
        }
        try {
            if (camera != null) {
                camera.stopPreview();
                // The preview callback is cleared before release, so no more frames reach
                // onPreviewFrame.
                camera.setPreviewCallback(null);
                camera.release();
            }
        } catch (RuntimeException e) {
        } finally {
            // camera is set to null even when release throws, so later calls skip it and
            // startPreview opens a fresh one.
            camera = null;
        }
    }

    /* 弹出提示是否放弃当前录制 */
    private void showGiveUpDialog() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6601, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6601, new Class[0], void.class);
            return;
        }
        IMedialibConfigService service = InjectedServiceManager.MANAGER.getMedialibConfigService();
        // Without the config service no dialog appears, so the record tap does nothing while
        // minTimeReached is true.
        if (service != null) {
            AlertDialog.BaseBuilder dialogBuilder = service
                    .getThemedAlertDlgBuilder(this);
            dialogBuilder.setTitle(getResources().getString(R.string.tip));
            dialogBuilder.setMessage(getResources().getString(R.string.video_record_giveup));
            dialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 6556, new Class[]{DialogInterface.class, int.class}, void.class)){
                        PatchProxy.accessDispatch(new Object[]{dialog, which}, this, changeQuickRedirect, false, 6556, new Class[]{DialogInterface.class, int.class}, void.class);
                        return;
                    }
                    // startRecording runs resetRecording again. Even if the start fails, the old
                    // take's progress has already been discarded.
                    resetRecording();
                    startRecording();
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), null);
            dialogBuilder.buildAndShow();
        }
    }

    private void resetRecording() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6602, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6602, new Class[0], void.class);
            return;
        }
        finishButton.setVisibility(View.GONE);
        segments.clear();
        // An empty list with a total of 0 draws an empty bar.
        progressView.setData(new ArrayList<RatioValue>(), 0);
        progressView.invalidate();
        progressView.setVisibility(View.VISIBLE);
        // Once this is cleared, the record button starts a take without asking.
        minTimeReached = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        if(PatchProxy.isSupport(new Object[]{holder, format, width, height}, this, changeQuickRedirect, false, 6603, new Class[]{SurfaceHolder.class, int.class, int.class, int.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{holder, format, width, height}, this, changeQuickRedirect, false, 6603, new Class[]{SurfaceHolder.class, int.class, int.class, int.class}, void.class);
            return;
        }
        // The holder is stored even when no camera is open, so a later startPreview or
        // startRecording can use it.
        this.surfaceHolder = holder;

        if (camera != null) {
            try {
                // Any failure to attach or start the preview releases the camera and closes the
                // screen.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                releaseCamera();
                finish();
            }
        }
    }

    @Override
    public void setPreviewSize(int previewWidth, int previewHeight) {
        // Called by cameraController once it picks a preview size. The values apply from the next
        // startRecording, not to a take already running.
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if(PatchProxy.isSupport(new Object[]{data, camera}, this, changeQuickRedirect, false, 6604, new Class[]{byte[].class, Camera.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{data, camera}, this, changeQuickRedirect, false, 6604, new Class[]{byte[].class, Camera.class}, void.class);
            return;
        }
        // Gives the frame buffer back to the camera so it can be filled again.
        camera.addCallbackBuffer(data);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only stores the holder; surfaceChanged, which follows creation, attaches the camera to
        // it.
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 6605, new Class[]{SurfaceHolder.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, 6605, new Class[]{SurfaceHolder.class}, void.class);
            return;
        }
        // Later code gets null rather than the destroyed surface. The recorder and camera are
        // released here as well as in onPause.
        surfaceView = null;
        surfaceHolder = null;

        releaseRecorder();
        releaseCamera();
    }

    public class RecordTimerTask implements Runnable {

        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
            if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6570, new Class[0], void.class)){
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6570, new Class[0], void.class);
                return;
            }
            // Polls the shared recording flag every millisecond and posts message 1 each time, so
            // handleMsg's progress and limit checks run at that rate. The second check avoids a
            // post when the flag was cleared during the sleep, and an interrupt only skips that
            // round.
            while (recording) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    continue;
                }
                if (!recording)
                    break;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6606, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6606, new Class[0], void.class);
            return;
        }
        super.onDestroy();
        if (cameraController != null) {
            // The listeners are cleared so cameraController keeps no reference to the destroyed
            // activity.
            cameraController.setOrientationListener(null);
            cameraController.setSizeListener(null);
        }
    }

    @Override
    public int getStatusBarColor() {
        // Returns this module's transparent color for the status bar, unless a redirect supplies
        // the value.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6607, new Class[0], int.class) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6607, new Class[0], int.class)).intValue() : getResources().getColor(com.ss.android.essay.module_sysrecorder.R.color.transparent);
    }
}
