/*
 * Records video from the device camera in one or more takes, with a live preview on a SurfaceView
 * and a bar showing the takes so far. onResume opens a camera through CameraController and starts
 * its preview, and the surface callbacks attach or tear down the display; onPause and
 * surfaceDestroyed release the camera, and surfaceDestroyed also releases the recorder. The record
 * button alternates between startRecording, which hands the unlocked camera to a MediaRecorder and
 * starts a ProgressTicker thread, and stopRecording, which stores the take as a RecordSegment. The
 * ticker posts messages to a WeakHandler, and handleMsg on the main thread either refreshes the
 * bar or stops the take once it passes RecordConfig.maxDuration. Once the running take passes
 * 3000, a finish button opens the next screen with the output path.
 */
package com.ss.android.essay.base.publish.ui;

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

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.publish.recorder.CameraCallback;
import com.ss.android.essay.base.publish.recorder.CameraController;
import com.ss.android.essay.base.publish.recorder.RecordConfig;
import com.ss.android.essay.base.publish.recorder.RecordProgressView;
import com.ss.android.essay.base.publish.recorder.RecordSegment;
import com.ss.android.essay.base.publish.recorder.RecordSizeListener;
import com.ss.android.essay.base.publish.recorder.StorageUtils;
import com.ss.android.essay.media.chooser.MediaChooserActivity;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.sdk.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Acts as its own preview, surface, click, handler, camera and record-size callback, so all state
 * sits in the fields below and is used on the main thread, except recording, which ProgressTicker
 * also reads.
 */
public class MediaRecorderActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener, com.bytedance.common.utility.collection.WeakHandler.IHandler, CameraCallback, RecordSizeListener {
    /**
     * When quickRedirect is set and PatchProxy.isSupport accepts a method's index, that method
     * passes its arguments to PatchProxy.accessDispatch and returns that result instead of running
     * its own body.
     */
    public static ChangeQuickRedirect quickRedirect;
    private Camera camera;
    /**
     * Set once the running take passes 3000 in updateProgress, and cleared only by resetRecording;
     * while it is true, the record button asks to give up instead of starting a new take.
     */
    private boolean canFinish;
    private CameraController cameraController;
    /**
     * Either 0 or 1; 0 tries openFrontCamera first, and the value is read from and saved to
     * SharePrefCache so it carries over to later visits.
     */
    private int cameraPosition;
    private com.bytedance.common.utility.collection.WeakHandler handler;
    private ImageView recordButton;
    private View galleryButton;
    /**
     * Non-null from the start of a take until stopRecording; handleMsg ignores ticks while it is
     * null, so messages still queued after a stop do nothing.
     */
    private Thread recordThread;
    private View reverseButton;
    private TextView finishButton;
    /**
     * Defaults of 1280x720 are replaced through setPreviewSize, and startRecording uses these
     * values as the recorded video size.
     */
    private int previewWidth;
    private int previewHeight;
    private SurfaceHolder surfaceHolder;
    /**
     * Every take is written to this one path, which is obtained once in initRecordingEnv and
     * handed on by the finish button.
     */
    private String outputPath;
    /**
     * Attached to each RecordSegment and used to scale durations; it is only set, to 1.0, in the
     * constructor.
     */
    private double speed;
    /**
     * -1 means no take is running; stopRecording checks it together with recording.
     */
    private long startTime;
    /**
     * Read by ProgressTicker on its own thread to decide when to stop posting ticks.
     */
    private boolean recording;
    private MediaRecorder mediaRecorder;
    private SurfaceView surfaceView;
    /**
     * Finished takes in order; only resetRecording clears it.
     */
    private LinkedList<RecordSegment> segments;
    private RecordProgressView progressView;
    private boolean fromDuanYou;
    /**
     * Degrees supplied through setOrientation and turned into the recorder's orientation hint.
     */
    private int orientation;

    public MediaRecorderActivity() {
        this.camera = null;
        this.cameraPosition = 0;
        this.previewWidth = 1280;
        this.previewHeight = 720;
        this.speed = 1.0D;
        this.startTime = -1L;
        this.recording = false;
        // WeakHandler delivers messages to handleMsg through the IHandler interface this class
        // implements.
        this.handler = new com.bytedance.common.utility.collection.WeakHandler(this);
        this.segments = new LinkedList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_recorder;
    }

    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 6415, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 6415, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            // When storage is short, initRecordingEnv has already called finish, so the views are
            // not set up.
            if(this.initRecordingEnv()) {
                this.initViews();
            }
        }
    }

    /**
     * Returns false and finishes the activity when free storage is below
     * RecordConfig.minFreeSpace; otherwise it reads the launch extra, makes sure the video
     * directory exists, picks the output path and restores the saved camera position.
     */
    private boolean initRecordingEnv() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6416, new Class[0], Boolean.TYPE)) {
            return ((Boolean)PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6416, new Class[0], Boolean.TYPE)).booleanValue();
        } else if(StorageUtils.getAvailableStorage() < RecordConfig.minFreeSpace) {
            Toast.makeText(this, R.string.disk_full, Toast.LENGTH_SHORT).show();
            this.finish();
            return false;
        } else {
            Intent intent = this.getIntent();
            if(intent != null) {
                this.fromDuanYou = intent.getBooleanExtra("from_duan_you_show", false);
            }

            this.ensureDirectory(RecordConfig.videoDir);
            this.outputPath = RecordConfig.getOutputPath();
            this.cameraController = new CameraController();
            this.cameraPosition = SharePrefCache.inst().getCameraPosition();
            return true;
        }
    }

    private void initViews() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6417, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6417, new Class[0], Void.TYPE);
        } else {
            // The window is full screen and keeps the screen on while recording.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setStatusBarColor();
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.surfaceView = (SurfaceView)this.findViewById(R.id.surfaceview);
            this.recordButton = (ImageView)this.findViewById(R.id.btn_record);
            this.finishButton = (TextView)this.findViewById(R.id.btn_finish);
            this.reverseButton = this.findViewById(R.id.btn_reverse);
            this.galleryButton = this.findViewById(R.id.btn_gallery);
            this.recordButton.setOnClickListener(this);
            this.finishButton.setOnClickListener(this);
            this.reverseButton.setOnClickListener(this);
            this.galleryButton.setOnClickListener(this);
            if(this.fromDuanYou) {
                this.galleryButton.setVisibility(View.GONE);
            }

            SurfaceHolder holder = this.surfaceView.getHolder();
            holder.setFormat(PixelFormat.TRANSPARENT);
            holder.setKeepScreenOn(true);
            // Registering this class brings the surfaceCreated, surfaceChanged and
            // surfaceDestroyed calls, which keep surfaceHolder current.
            holder.addCallback(this);
            // Registers this class as the controller's record-size listener; the camera callback
            // is set separately, in openCamera.
            this.cameraController.setRecordSizeListener(this);
            this.initProgressView();
        }
    }

    private void initProgressView() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6418, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6418, new Class[0], Void.TYPE);
        } else {
            RelativeLayout root = (RelativeLayout)this.findViewById(R.id.recode_root);
            // The bar is as wide as the screen in pixels, and it is added last to the root layout
            // so it draws above the views already there.
            this.progressView = new RecordProgressView(this, UIUtils.getScreenWidth(this), (long)UIUtils.dip2Px(this, 8.0F));
            // The bar is 8 dp high, matching the height given to
            // RecordProgressView.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)UIUtils.dip2Px(this, 8.0F));
            this.progressView.setLayoutParams(params);
            root.addView(this.progressView);
            this.progressView.setVisibility(View.VISIBLE);
        }
    }

    private void updateProgress(LinkedList<RecordSegment> recordedSegments, long currentDuration) {
        if(PatchProxy.isSupport(new Object[]{recordedSegments, new Long(currentDuration)}, this, quickRedirect, false, 6419, new Class[]{LinkedList.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recordedSegments, new Long(currentDuration)}, this, quickRedirect, false, 6419, new Class[]{LinkedList.class, Long.TYPE}, Void.TYPE);
        } else {
            // The list is cloned so the temporary segment for the running take never enters
            // segments itself.
            LinkedList allSegments = (LinkedList)recordedSegments.clone();
            long totalDuration = 0L;
            // With currentDuration of 0 or less, only the stored takes are drawn and the total
            // stays 0.
            if(currentDuration > 0L) {
                RecordSegment current = new RecordSegment((int)currentDuration, this.speed);
                allSegments.add(current);
                totalDuration += RecordSegment.scaleDuration(currentDuration, this.speed);
            }

            // totalDuration holds only the scaled length of the running take. For example, if
            // scaleDuration returns 3500, the finish button appears and canFinish stays true after
            // the take ends; at 2500 the button is hidden.
            if(totalDuration > 3000L) {
                this.canFinish = true;
                this.finishButton.setVisibility(View.VISIBLE);
            } else {
                this.finishButton.setVisibility(View.GONE);
            }

            // The bar is shown again as soon as progress arrives.
            if(this.progressView.getVisibility() == View.INVISIBLE) {
                this.progressView.setVisibility(View.VISIBLE);
            }

            this.progressView.setProgress(allSegments, totalDuration);
            this.progressView.invalidate();
        }
    }

    private void ensureDirectory(String path) {
        if(PatchProxy.isSupport(new Object[]{path}, this, quickRedirect, false, 6420, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path}, this, quickRedirect, false, 6420, new Class[]{String.class}, Void.TYPE);
        } else if(!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if(!dir.exists()) {
                dir.mkdirs();
            }
        }

    }

    public void handleMsg(Message message) {
        if(PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 6421, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 6421, new Class[]{Message.class}, Void.TYPE);
        } else if(message.what == 1 && this.recordThread != null) {
            // Wall-clock time since startRecording; for example, with startTime 10000 and the
            // clock at 12500, elapsed is 2500, which is scaled by speed before being compared with
            // RecordConfig.maxDuration.
            long elapsed = System.currentTimeMillis() - this.startTime;
            if(RecordSegment.scaleDuration(elapsed, this.speed) > RecordConfig.maxDuration) {
                this.stopRecording();
            } else {
                this.updateProgress(this.segments, elapsed);
            }
        }

    }

    public void onClick(View view) {
        if(PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 6422, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 6422, new Class[]{View.class}, Void.TYPE);
        } else if(view.getId() == this.recordButton.getId()) {
            // A stop always takes effect, but a start is replaced by the give-up dialog once
            // canFinish is true.
            if(!this.recording) {
                if(this.canFinish) {
                    this.showGiveUpDialog();
                } else {
                    this.startRecording();
                }
            } else {
                this.stopRecording();
            }
        } else if(view.getId() == this.finishButton.getId()) {
            Intent intent = new Intent(this, UIRouter.getInstance().getAction(13));
            intent.putExtra("file_path", this.outputPath);
            intent.putExtra("record_system", true);
            intent.putExtra("from_duan_you_show", true);
            intent.putExtra("useVideoTool", true);
            // The single output file is handed on and this screen finishes, so going back does not
            // return to this recorder.
            this.startActivity(intent);
            this.finish();
        } else if(view.getId() == this.reverseButton.getId()) {
            // switchCamera receives the current camera and the old position and returns the camera
            // now in use; the position is then flipped, 0 to 1 or 1 to 0, and saved.
            this.camera = this.cameraController.switchCamera(this, this.camera, null, this.surfaceHolder, this.cameraPosition, this);
            this.cameraPosition = 1 - this.cameraPosition;
            SharePrefCache.inst().setCameraPosition(this.cameraPosition);
        } else if(view.getId() == this.galleryButton.getId()) {
            MediaChooserActivity.startMediaChooser(this, 7, 0, 1, true);
        }

    }

    private void openCamera() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6423, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6423, new Class[0], Void.TYPE);
        } else {
            if(this.cameraPosition == 0) {
                this.camera = this.cameraController.openFrontCamera();
            }

            // Fall back to position 1 when position 0 is not selected or could not be opened
            if(this.cameraPosition != 0 || this.camera == null) {
                this.cameraPosition = 1;
                this.camera = this.cameraController.openBackCamera();
            }

            this.cameraController.setCameraCallback(this);
            // surfaceHolder stays null until surfaceCreated has run; surfaceChanged later attaches
            // whatever holder arrives and restarts the preview.
            this.cameraController.startPreview(this, this.camera, null, this.surfaceHolder, this.previewWidth, this.previewHeight, this);
        }
    }

    public void onResume() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6424, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6424, new Class[0], Void.TYPE);
        } else {
            super.onResume();
            // A camera is opened again on every resume, because onPause releases it.
            this.openCamera();
        }
    }

    public void onPause() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6425, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6425, new Class[0], Void.TYPE);
        } else {
            // The take is stopped before the camera is released because the recorder is still
            // using the unlocked camera; when nothing is recording, stopRecording does nothing.
            this.stopRecording();
            this.releaseCamera();
            super.onPause();
        }
    }

    final void startRecording() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6426, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6426, new Class[0], Void.TYPE);
        } else {
            this.finishButton.setVisibility(View.GONE);
            // The recorder is kept between takes; stopRecording resets it, so it can be configured
            // again here.
            if(this.mediaRecorder == null) {
                this.mediaRecorder = new MediaRecorder();
            }

            try {
                if(this.camera != null) {
                    // The preview is stopped and the camera unlocked so MediaRecorder can take it
                    // over; the catch block locks the camera again if setup fails.
                    this.camera.stopPreview();
                    this.camera.unlock();
                    this.mediaRecorder.setCamera(this.camera);
                }

                // MediaRecorder enforces a call order: set the sources before the output format,
                // and the format before the encoders, size, rate and bit rate. Then prepare() must
                // come before start(). Moving a setter out of place throws, and the catch below
                // resets the recorder and restores the preview.
                this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                this.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                this.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                this.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                this.mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                // 1048576 bits per second at 30 frames per second.
                this.mediaRecorder.setVideoEncodingBitRate(1048576);
                this.mediaRecorder.setVideoFrameRate(30);
                this.mediaRecorder.setVideoSize(this.previewWidth, this.previewHeight);
                int orientationHint = this.orientation;
                // The camera at position 0 needs the hint turned by 180 degrees
                if(this.cameraPosition == 0) {
                    orientationHint = (orientationHint + 180) % 360;
                }
                this.mediaRecorder.setOrientationHint(orientationHint);
                // A cap on the recorder's own clock, alongside the scaled check in handleMsg.
                this.mediaRecorder.setMaxDuration((int)RecordConfig.maxDuration);
                this.mediaRecorder.setPreviewDisplay(this.surfaceHolder.getSurface());
                this.mediaRecorder.setOutputFile(this.outputPath);
                this.mediaRecorder.prepare();
                this.mediaRecorder.start();
                // recording becomes true only after start succeeds, so a failed start leaves the
                // button ready to try again.
                this.recording = true;
                this.recordButton.setImageResource(R.drawable.record_button_off);
                this.reverseButton.setVisibility(View.GONE);
                this.galleryButton.setVisibility(View.GONE);
                // startTime is set just before the ticker starts, so the first tick measures from
                // this point.
                this.startTime = System.currentTimeMillis();
                this.recordThread = new Thread(new MediaRecorderActivity.ProgressTicker());
                this.recordThread.start();
            } catch (Exception e) {
                e.printStackTrace();
                this.mediaRecorder.reset();
                if(this.camera != null) {
                    try {
                        this.camera.lock();
                        this.camera.startPreview();
                    } catch (RuntimeException re) {
                        re.printStackTrace();
                    }
                }
            }

        }
    }

    private void stopRecording() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6427, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6427, new Class[0], Void.TYPE);
        } else if(this.recording && this.startTime != -1L) {
            boolean stopped = false;
            try {
                // stop throws when no valid data was recorded, as after a very short take; stopped
                // then stays false and the take is dropped.
                this.mediaRecorder.stop();
                stopped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // reset returns the recorder to its initial state so startRecording can configure
                // it again.
                this.mediaRecorder.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.recordButton.setImageResource(R.drawable.record_button);

            long elapsed = System.currentTimeMillis() - this.startTime;
            this.startTime = -1L;
            // Skips zero-length segments and takes whose stop failed. The raw wall-clock length is
            // stored with its speed, and scaling is left to RecordSegment.
            if(stopped && elapsed > 0L) {
                this.segments.add(new RecordSegment((int)elapsed, this.speed));
            }

            this.reverseButton.setVisibility(View.VISIBLE);
            // Clearing recording ends the ticker loop, and clearing recordThread makes handleMsg
            // ignore any tick still queued.
            this.recording = false;
            this.recordThread = null;
        }

    }

    private void releaseRecorder() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6428, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6428, new Class[0], Void.TYPE);
        } else if(this.mediaRecorder != null) {
            this.mediaRecorder.release();
            this.mediaRecorder = null;
        }

    }

    private void releaseCamera() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6429, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6429, new Class[0], Void.TYPE);
        } else {
            try {
                if(this.camera != null) {
                    this.camera.stopPreview();
                    // The preview callback is removed before release so no more frames reach
                    // onPreviewFrame for this camera.
                    this.camera.setPreviewCallback(null);
                    this.camera.release();
                }
            } catch (RuntimeException e) {
                // Errors from the camera are ignored here, and finally still clears the field so
                // openCamera starts fresh.
                ;
            } finally {
                this.camera = null;
            }

        }
    }

    private void showGiveUpDialog() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6430, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6430, new Class[0], Void.TYPE);
        } else {
            AlertDialog.BaseBuilder builder = ThemeConfig.getThemedAlertDlgBuilder(this);
            builder.setTitle(this.getResources().getString(R.string.tip));
            builder.setMessage(this.getResources().getString(R.string.video_record_giveup));
            // Cancel only closes the dialog; confirming is handled by GiveUpClickListener, which
            // receives this activity.
            builder.setPositiveButton(this.getResources().getString(R.string.ok), new GiveUpClickListener(this)).setNegativeButton(this.getResources().getString(R.string.cancel), null);
            builder.buildAndShow();
        }
    }

    /**
     * Drops every stored take and empties the bar: the finish button is hidden and canFinish is
     * cleared, so the record button starts takes again.
     */
    final void resetRecording() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6431, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6431, new Class[0], Void.TYPE);
        } else {
            this.finishButton.setVisibility(View.GONE);
            this.segments.clear();
            this.progressView.setProgress(new ArrayList(), 0L);
            this.progressView.invalidate();
            this.progressView.setVisibility(View.VISIBLE);
            this.canFinish = false;
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(PatchProxy.isSupport(new Object[]{holder, new Integer(format), new Integer(width), new Integer(height)}, this, quickRedirect, false, 6432, new Class[]{SurfaceHolder.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(format), new Integer(width), new Integer(height)}, this, quickRedirect, false, 6432, new Class[]{SurfaceHolder.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            this.surfaceHolder = holder;
            // When no camera is open yet, only the holder is stored, and openCamera uses it later.
            if(this.camera != null) {
                try {
                    this.camera.setPreviewDisplay(holder);
                    this.camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the camera cannot use this surface, the camera is released and the screen
                    // ends.
                    this.releaseCamera();
                    this.finish();
                }
            }

        }
    }

    @Override
    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        if(PatchProxy.isSupport(new Object[]{data, previewCamera}, this, quickRedirect, false, 6433, new Class[]{byte[].class, Camera.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data, previewCamera}, this, quickRedirect, false, 6433, new Class[]{byte[].class, Camera.class}, Void.TYPE);
        } else {
            // Returns the frame's buffer to the camera so it can be filled again; the frame data
            // itself is not read.
            previewCamera.addCallbackBuffer(data);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Only the holder is stored here; the preview starts in surfaceChanged.
        this.surfaceHolder = holder;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if(PatchProxy.isSupport(new Object[]{holder}, this, quickRedirect, false, 6434, new Class[]{SurfaceHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder}, this, quickRedirect, false, 6434, new Class[]{SurfaceHolder.class}, Void.TYPE);
        } else {
            this.surfaceView = null;
            this.surfaceHolder = null;
            // The recorder and the camera are both released because the surface they drew to is
            // gone.
            this.releaseRecorder();
            this.releaseCamera();
        }
    }

    public void onDestroy() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6435, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6435, new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
            // cameraController is null when initRecordingEnv stopped early on low storage, hence
            // the check; clearing both listeners stops the controller from calling into a
            // destroyed activity.
            if(this.cameraController != null) {
                this.cameraController.setRecordSizeListener(null);
                this.cameraController.setCameraCallback(null);
            }

        }
    }

    public int getStatusBarColor() {
        // Transparent, to suit the full-screen preview set up in initViews.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6436, new Class[0], Integer.TYPE)?((Integer)PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6436, new Class[0], Integer.TYPE)).intValue():this.getResources().getColor(R.color.transparent);
    }

    // Posts a tick to the handler about every millisecond while recording
    public class ProgressTicker implements Runnable {
        public static ChangeQuickRedirect quickRedirect;

        public ProgressTicker() {
        }

        public void run() {
            if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6413, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6413, new Class[0], Void.TYPE);
            } else {
                while(MediaRecorderActivity.this.recording) {
                    try {
                        Thread.sleep(1L);
                        // The flag is checked again after the sleep so no tick is posted once
                        // stopRecording has cleared it.
                        if(!MediaRecorderActivity.this.recording) {
                            return;
                        }

                        Message message = new Message();
                        // what is 1, the only value handleMsg acts on.
                        message.what = 1;
                        MediaRecorderActivity.this.handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        // An interrupt is ignored, and the loop carries on while recording is
                        // true.
                        ;
                    }
                }

            }
        }
    }
}
