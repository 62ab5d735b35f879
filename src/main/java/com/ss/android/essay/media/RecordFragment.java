/*
 * Sets up the recorder when the view is made and opens the back camera on resume. The preview
 * starts only once both the camera and the surface holder exist, whichever comes second. While
 * recording, each preview frame is encoded and its buffer is handed back to the camera. The record
 * button starts and stops segments, and recorded sums their wall-clock lengths in milliseconds,
 * capped at maxDuration. Next checks that total and writes it into the media file.
 */
package com.ss.android.essay.media;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.essay.media.io.MediaFile;
import com.ss.android.essay.media.utils.MediaUtil;
import com.ss.android.medialib.camera.CameraManager;
import com.ss.android.medialib.recorder.VideoRecorder;

import java.io.File;

/**
 * The media maker's record step (its first step, open type 2): the back camera's preview in the
 * square between the masks, recorded by the short-video recorder (VideoRecorder, segments in the
 * work folder's "record") while the record button is on, up to the longest duration the free space
 * allows;
 * Next hands the recording (at least Config.minDuration long) to the edit step.
 */
public class RecordFragment extends Fragment implements BackInterceptor, View.OnClickListener,
        SurfaceHolder.Callback, Camera.PreviewCallback {

    private MediaMakerActivity activity;
    private MediaFile mediaFile;
    private final CameraManager cameraManager = new CameraManager();
    private VideoRecorder recorder;
    private Camera camera;
    private SurfaceHolder holder;
    private TextView recordButton;
    private TextView timeView;
    private boolean recording;
    /**
     * elapsedRealtime at the open segment's start; only meaningful while recording is true.
     */
    private long segmentStart;
    /**
     * Milliseconds of closed segments, clamped to maxDuration each time a segment stops.
     */
    private int recorded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_record_fragment, container, false);
        activity = (MediaMakerActivity) getActivity();
        mediaFile = activity.getMediaFile();
        SurfaceView preview = (SurfaceView) view.findViewById(R.id.video_record_preview);
        preview.getHolder().addCallback(this);
        recordButton = (TextView) view.findViewById(R.id.video_record_button);
        recordButton.setOnClickListener(this);
        timeView = (TextView) view.findViewById(R.id.video_record_time);
        view.findViewById(R.id.video_record_next_btn).setOnClickListener(this);
        view.findViewById(R.id.video_record_cancel_btn).setOnClickListener(this);
        activity.layoutMasks(view.findViewById(R.id.video_record_top_mask), view.findViewById(R.id.video_record_bottom_mask),
                getResources().getDimensionPixelSize(R.dimen.video_record_bottom_panel_height));
        recorder = new VideoRecorder(null);
        recorder.prepare();
        recorder.initOutput(MediaUtil.getTempDir(activity) + File.separatorChar + "record", 0, 0, 0, 0);
        showTime();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        camera = cameraManager.openBackCamera();
        startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // An open segment is closed first, so its time is counted before the camera goes away.
        stopRecording();
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // Called from onResume and from surfaceCreated, since each of them supplies one of the two
        // values.
        if (camera != null && holder != null) {
            cameraManager.startPreview(activity, camera, null, holder, 0, 0, this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_record_button) {
            if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
        } else if (id == R.id.video_record_next_btn) {
            stopRecording();
            // If minDuration were 3000 and 2400 ms were recorded, only the toast shows and
            // recording can go on.
            if (recorded < Config.minDuration) {
                Toast.makeText(activity, R.string.select_media_time_is_min, Toast.LENGTH_SHORT).show();
                return;
            }
            // The recording is finished only after the length check passes, and both files get the
            // duration before the edit step shows.
            recorder.finishRecord();
            mediaFile.setDuration(recorded);
            mediaFile.getVideoFile().setDuration(recorded);
            activity.showEditFragment();
        } else if (id == R.id.video_record_cancel_btn) {
            activity.onBackPressed();
        }
    }

    private void startRecording() {
        // No new segment once the cap is reached; maxDuration() / 1000 gives the cap in whole
        // seconds for the toast.
        if (recorded >= maxDuration()) {
            Toast.makeText(activity, getString(R.string.select_media_time_is_max, maxDuration() / 1000),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a zero return counts as started; otherwise the state and the button stay idle.
        if (recorder.startRecord(0, Camera.CameraInfo.CAMERA_FACING_BACK, 1.0, 0) == 0) {
            recording = true;
            segmentStart = SystemClock.elapsedRealtime();
            recordButton.setSelected(true);
        }
    }

    private void stopRecording() {
        if (recording) {
            recording = false;
            recorder.stopRecord();
            // For example, 4200 ms recorded plus a 1300 ms segment gives 5500, which a 5000 ms cap
            // clamps to 5000.
            recorded = Math.min(maxDuration(), recorded + (int) (SystemClock.elapsedRealtime() - segmentStart));
            recordButton.setSelected(false);
            showTime();
        }
    }

    /** The longest recording the free space allows (MediaFile.calculateMaxDuration; 0: no room). */
    private int maxDuration() {
        return mediaFile.getMaxDuration();
    }

    private void showTime() {
        timeView.setText(String.format("%.1f", recorded / 1000f));
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (recording) {
            recorder.encodeFrame(data);
            // The total includes the open segment, so recording stops on the first frame at or
            // past the cap, and the clamp above holds the total at the cap.
            if (recorded + SystemClock.elapsedRealtime() - segmentStart >= maxDuration()) {
                stopRecording();
            }
        }
        if (cam != null) {
            // The buffer goes back on every frame, recording or not, so the buffered preview keeps
            // getting frames.
            cam.addCallbackBuffer(data);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the holder keeps startPreview from using a destroyed surface on the next
        // resume.
        holder = null;
    }

    /** Leaving drops the recording (the screen clears the media file). */
    @Override
    public boolean canGoBack() {
        stopRecording();
        // The recorder is released on each back request, after any open segment is stopped.
        recorder.release();
        return true;
    }
}
