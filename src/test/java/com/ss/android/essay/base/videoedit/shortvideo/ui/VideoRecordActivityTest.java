package com.ss.android.essay.base.videoedit.shortvideo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.essay.base.R;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.videoedit.shortvideo.config.ShortVideoPaths;
import com.ss.android.essay.lib.ffmpeg.FFmpegManager;
import com.ss.android.essay.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The short-video recorder, started directly (route 17 opens it only past the media plug-in
 * check), with the camera and recorder stand-ins, once the app has fetched the media libraries it
 * loads (on Wi-Fi, from the local server, as the publish screen has it check): a tap on the record
 * button records a segment (the recorder stand-in keeps its frames in the work folder) until the
 * tap that ends it, and Next, once 3 s are recorded, shows the processing dialog until the segments
 * are joined.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {
    private ActivityController<VideoRecordActivity> controller;
    private LocalServer server;
    private String heldServer;
    private Object heldFFmpeg;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LocalServer().start(0);
        heldServer = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // the process's media library manager as a new process has it (none), which checks and fetches
        heldFFmpeg = ReflectionHelpers.getStaticField(FFmpegManager.class, "sInstance");
        ReflectionHelpers.setStaticField(FFmpegManager.class, "sInstance", null);
        FFmpegManager.getInstance(app).tryCheckFFmepgVersion();
        long deadline = System.currentTimeMillis() + 20000;
        while (!FFmpegManager.getInstance(app).hasDownloaded() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the media libraries were not fetched", FFmpegManager.getInstance(app).hasDownloaded());
        Fresco.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        pacedMicrophone();
    }

    /**
     * The microphone gives its sound as it comes (a read waits for it), not as fast as asked: else the
     * take's sound file grows by the disk's speed and joining the takes outlasts the waits on a busy
     * machine. ShadowAudioRecord.clearSource() after.
     */
    public static void pacedMicrophone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        org.robolectric.shadows.ShadowAudioRecord.clearSource();
        ReflectionHelpers.setStaticField(FFmpegManager.class, "sInstance", heldFFmpeg);
        if (heldServer == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, heldServer);
        }
        server.stop();
    }

    @Test
    public void recordsASegmentAndNextProcessesIt() throws Exception {
        controller = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        VideoRecordActivity activity = controller.get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertNotNull(camera);

        View record = activity.findViewById(R.id.record);
        touch(record, MotionEvent.ACTION_DOWN);
        touch(record, MotionEvent.ACTION_UP);
        byte[] frame = {1, 2, 3, 4, 5, 6};
        shadowOf(camera).invokePreviewCallback(frame);

        // Next shows once the recorded length passes 3 s (the screen times it by the clock; its
        // ticker's thousand messages a second make this slow on a busy machine: 11.5 s in a full run)
        View next = activity.findViewById(R.id.tv_next);
        long deadline = System.currentTimeMillis() + 60000;
        while (next.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, next.getVisibility());
        touch(record, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((Boolean) ReflectionHelpers.getField(activity, "recording"));

        File segment = new File(ShortVideoPaths.workDir, "segment_0.yuv");
        assertTrue(segment.isFile());
        byte[] kept = Files.readAllBytes(segment.toPath());
        assertArrayEquals(frame, Arrays.copyOfRange(kept, kept.length - frame.length, kept.length));

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertEquals(activity.getString(R.string.process),
                shadowOf((ProgressDialog) dialog).getMessage().toString());
        deadline = System.currentTimeMillis() + 20000;
        while (dialog.isShowing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the segments were not joined in 20 s", dialog.isShowing());
    }

    public static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
