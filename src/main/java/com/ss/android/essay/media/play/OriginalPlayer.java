/*
 * Drives a native media player through a long handle and draws its video as a GLSurfaceView
 * renderer. open() gets the handle from native code and enables drawing when the handle is
 * positive; play, pause, volume and similar calls do nothing while the handle is zero. The GL
 * thread sends screen and frame sizes to native code through onSurfaceChanged, and onDrawFrame
 * draws each frame while the player is open, ready and not stopped. playerEvent replays at end of
 * play when looping is on. stop() waits for the render thread to release GL resources, and close()
 * frees the handle.
 */
package com.ss.android.essay.media.play;

import android.opengl.GLSurfaceView;

import com.ss.android.common.util.Logger;
import com.ss.android.essay.media.MediaConfig;
import com.ss.android.essay.media.io.AudioFile;
import com.ss.android.essay.media.io.MediaFile;
import com.ss.android.essay.media.utils.VideoMuxer;
import com.ss.android.essay.media.widget.VideoGLView;

import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OriginalPlayer implements GLSurfaceView.Renderer {

    /**
     * Index values that callers pass as stream_idx to setVolume and getVolume.
     */
    public static final int ORI_STREAM_IDX  = 0;
    public static final int DUB_STREAM_IDX  = 1;

    /**
     * Status code that getStatues returns when no handle is open, and that playerEvent treats as
     * end of playback.
     */
    public static final int IsPlayEnd = 3;
    static enum Status {
        IsStop, IsPause, IsPlaying, IsShowCover
    };


    /**
     * Native player handle, where zero means not open; open stores what _open returns and close
     * sets it back to zero.
     */
    long mHandle = 0;

    private VideoGLView mGlView;
    private VideoMuxer mVideoMatrix = null;

    /**
     * Gates onDrawFrame: set after open gets a positive handle, cleared while playerEvent runs,
     * and cleared by stop and close.
     */
    private boolean mInited = false;
    private int mScreenWidth = 0, mScreenHeight = 0;
    /**
     * Frame size is read from the file's video stream in the constructor and passed to _initGl on
     * each surface change; it stays zero when the file has no video.
     */
    private int mFrameWidth, mFrameHeight;;


    private MediaFile mFile;
    private Status mStatus = Status.IsStop;
    private boolean mLoop = true;

    /**
     * Each stop() creates a new one with zero permits, so the calling thread blocks until the
     * queued GL task releases it.
     */
    Semaphore mSemaphore = null;

    public OriginalPlayer(MediaFile file) {
        this.mFile = file;
        if(mFile.getVideoFile() != null) {
            mFrameWidth = this.mFile.getVideoFile().getWidth();
            mFrameHeight = this.mFile.getVideoFile().getHeight();
        }
    }

    public void setLoop(boolean loop) {
        this.mLoop = loop;
    }

    public boolean isLoop() {
        return this.mLoop;
    }

    void setVideomatrix(VideoMuxer videoMatrix) {
        this.mVideoMatrix = videoMatrix;

    }

    /**
     * Any msg value reaches the end-of-play branch, because default shares it with IsPlayEnd.
     * mInited is false while the branch runs and is set to true afterwards, even if it was false
     * before.
     */
    void playerEvent(int msg, int param) {
        synchronized (mStatus) {
            mInited = false;

            switch(msg) {
                default:
                case IsPlayEnd:
                    if(MediaConfig.DEBUG)
                        Logger.i(OriginalPlayer.class.getSimpleName(), "player is end");

                    if(mLoop) {
                        rePlay();
                    }

                    break;

            }
            mInited = true;
        }
    }

    public void suffaceChange(int width, int height) {
        if (MediaConfig.DEBUG)
            Logger.i(getClass().getSimpleName(),
                    "------------gl suffaceChange------------");
        // Holding the player lock keeps the size update and _initGl from interleaving with open,
        // the locked part of close, or onDrawFrame.
        synchronized (this) {
            this.mScreenHeight = height;
            this.mScreenWidth = width;

            _initGl(mHandle,  mScreenWidth, mScreenHeight, mFrameWidth, mFrameHeight);
        }
    }

    /**
     * Always returns 0, whatever _open gives. Only a positive handle turns drawing on, so a zero
     * or negative handle leaves mInited unchanged.
     */
    public int open(MediaFile file) {
        synchronized (this) {
            this.mFile = file;
            mHandle = _open(mHandle,  mFile);
            if(MediaConfig.DEBUG)
                Logger.i(getClass().getName(), "open ret:" + mHandle);
            if (0 < mHandle) {
                mInited = true;
            }
            return 0;
        }

    }

    public void showCover() {
        if (0 != mHandle) {
            mStatus = Status.IsShowCover;
            _show_cover(mHandle, 1);
        }
    }


    public void play() {
        if (0 != mHandle) {
            _play(mHandle );
            mStatus = Status.IsPlaying;
        }
    }

    public void rePlay() {
        if (0 != mHandle) {
            _rePlay(mHandle );
            mStatus = Status.IsPlaying;
        }
    }

    public void pause() {
        if (0 != mHandle) {
            mStatus = Status.IsPause;
            _pause(mHandle );
        }
    }

    /**
     * Setting the status and mInited first stops onDrawFrame from drawing. Then native playback
     * stops and, if a view is attached, _close_gl is queued on the GL thread while the caller
     * blocks. So this must not be called on the GL thread itself.
     */
    public  void stop() {
        if (0 != mHandle) {
            mStatus = Status.IsStop;
            mInited = false;
            _stop(mHandle);
            if(mGlView != null) {
                mSemaphore = new Semaphore(0);
                // release the GL resources on the render thread and wait for it
                mGlView.queueEvent(new Runnable(){

                    @Override
                    public void run() {
                        _close_gl(mHandle);
                        mSemaphore.release();
                    }
                });
                try{mSemaphore.acquire();}catch (Exception e) {
                };
            }
        }
    }

    /**
     * The handle is reset to zero inside the lock, so a concurrent onDrawFrame sees either the
     * open handle before _close or zero after it.
     */
    public void close() {
        if (0 != mHandle) {
            mStatus = Status.IsStop;
            synchronized (this) {
                mInited = false;
                _close(mHandle );
                mHandle = 0;
            }
        }
    }

    public int isPlaying() {
        if (0 == mHandle) {
            return 0;
        }

        return _isPlaying(mHandle);
    }

    /**
     * Runs on the GL thread for each frame. The IsPause and IsShowCover states still draw; only
     * IsStop, a zero handle or a cleared mInited skip drawing.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            if (0 != mHandle && mInited && mStatus != Status.IsStop) {
                _drawGraphics(mHandle, mVideoMatrix);
            }
        }
    }

    public void setVolume(int stream_idx, float volume) {
        if (0 != mHandle) {
            _setVolume(mHandle, stream_idx, volume);
        }
    }

    /**
     * Returns -1 when no handle is open, because no volume can be read.
     */
    public float getVolume(int stream_idx) {
        return 0 != mHandle ? _getVolume(mHandle, stream_idx) : -1;
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        suffaceChange(width, height);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (MediaConfig.DEBUG)
            Logger.i(getClass().getSimpleName(), "------------>gl onSurfaceCreated");
    }

    public int getPosition() {
        if (0 == mHandle) {
            return 0;
        }

        return _getPosition(mHandle);
    }

    /**
     * With no handle, returns IsPlayEnd (3), so callers see a closed player as finished.
     */
    public int getStatues() {
        if (0 == mHandle) {
            return IsPlayEnd;
        }

        return _getStatues(mHandle);
    }

    /**
     * Stores the muxer only while open, unlike setVideomatrix, which always stores it.
     */
    public void setVideoMuxer(VideoMuxer obj) {
        if (0 != mHandle) {
            mVideoMatrix = obj;
            _setVideoMuxer(mHandle, obj);
        }
    }

    /**
     * The array is read as groups of three ints; the count is length/3 rounded down, e.g. 10 ints
     * give 3, and null gives 0.
     */
    public void setFramesInfo(int[] value) {
        if (0 != mHandle) {
            _setFramesInfo(mHandle, value, value == null ? 0 : (int)(value.length / 3));
        }

    }

    public void setEndPosition(int position) {
        if (0 != mHandle) {
            _setEndPosition(mHandle, position);
        }

    }

    /**
     * The view must not be null. Registering as renderer starts the GL callbacks, and the same
     * view is later used by stop to queue the GL release.
     */
    public void setView(VideoGLView glview) {
        mGlView = glview;

        mGlView.setRenderer(this);
    }


    public boolean isOpen() {
        return mHandle != 0;
    }

    /**
     * Returns -1 without calling native code when no handle is open.
     */
    public int setDubSource(AudioFile dube_source) {
        return mHandle != 0 ? _set_sub_source(mHandle, dube_source) : -1;
    }


    private native long _open(long handle,  MediaFile file);

    private native int _initGl(long handle, int screen_w, int screen_h, int frame_width, int frame_height);
    final native void _close_gl(long hadnle);

    private native void _play(long handle);
    private native void _pause(long handle);
    private native void _rePlay(long handle);
    private native void _stop(long handle);
    private native void _close(long handle);
    private native int _isPlaying(long handle);
    private native void _drawGraphics(long handle, Object obj);
    private native int _setVolume(long handle, int stream_idx, float volume);
    private native float _getVolume(long handle, int stream_idx);


    private native int _getPosition(long handle);
    private native int _getStatues(long handle);
    private native void _setVideoMuxer(long handle, Object obj);
    private native void _setFramesInfo(long handle, int[] value, int count);
    private native void _setEndPosition(long handle, int time);
    private native void _show_cover(long handle, int idx);
    private native int _set_sub_source(long handle, AudioFile file);

}
