/*
 * Bridges a GLSurfaceView's render thread and input callbacks to a native engine through static
 * native methods. Every entry point first checks LiveCocos2dEngine.getInstance().isValid() and
 * does nothing when it is false. setScreenConfig must run before the surface is created, because
 * onSurfaceCreated passes the stored width and height to nativeInit. After that call it marks init
 * complete and posts MSG_ON_NATIVE_INITED to the handler. onDrawFrame then renders each frame,
 * sleeping first only when the frame interval is longer than one 60 fps frame.
 */
package com.ss.ugc.live.cocos2dx;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LiveRenderer  implements GLSurfaceView.Renderer {
    /**
     * Message code posted to mHandler once nativeInit has returned.
     */
    public static final int MSG_ON_NATIVE_INITED = 10002;
    private static final long NANOSECONDSPERMICROSECOND = 1000000L;
    private static final long NANOSECONDSPERSECOND = 1000000000L;
    /**
     * Target frame time in nanoseconds, about one sixtieth of a second; at this value onDrawFrame
     * renders without sleeping, since it does not exceed 1000000000 / 60 = 16666666.
     */
    private static long sAnimationInterval = 16666666L;
    /**
     * Time of the last rendered frame. onSurfaceCreated seeds it, and onDrawFrame uses it to
     * compute the elapsed time.
     */
    private long mLastTickInNanoSeconds;
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Volatile because onSurfaceCreated writes it on the GL thread, and isNativeInitCompleted may
     * read it from another thread.
     */
    private volatile boolean mNativeInitCompleted = false;
    protected Handler mHandler;
    private boolean mDrawVideoByCocos;

    public LiveRenderer(Handler handler, boolean drawVideoByCocos) {
        mHandler = handler;
        mDrawVideoByCocos = drawVideoByCocos;
    }

    /**
     * ids, xs and ys are parallel arrays with one entry per pointer, passed unchanged to native
     * code.
     */
    public void handleActionCancel(int[] ids, float[] xs, float[] ys) {
        if(LiveCocos2dEngine.getInstance().isValid()) {
            nativeTouchesCancel(ids, xs, ys);
        }
    }

    public void handleActionDown(int id, float x, float y) {
        if(LiveCocos2dEngine.getInstance().isValid()) {
            nativeTouchesBegin(id, x, y);
        }
    }

    public void handleActionMove(int[] ids, float[] xs, float[] ys) {
        if(LiveCocos2dEngine.getInstance().isValid()) {
            nativeTouchesMove(ids, xs, ys);
        }
    }

    public void handleActionUp(int id, float x, float y) {
        if(LiveCocos2dEngine.getInstance().isValid()) {
            nativeTouchesEnd(id, x, y);
        }
    }

    public void handleDeleteBackward() {
        if(LiveCocos2dEngine.getInstance().isValid()) {
            nativeDeleteBackward();
        }
    }

    public void handleInsertText(String s) {
        if(LiveCocos2dEngine.getInstance().isValid()) {
            nativeInsertText(s);
        }
    }

    public void handleKeyDown(int i) {
        if(LiveCocos2dEngine.getInstance().isValid()) {
            nativeKeyEvent(i, true);
        }
    }

    public void handleKeyUp(int i) {
        if(LiveCocos2dEngine.getInstance().isValid()) {
            nativeKeyEvent(i, false);
        }
    }

    public void handleOnPause() {
        if(LiveCocos2dEngine.getInstance().isValid()) {
            nativeOnPause();
        }
    }

    public void handleOnResume() {
        if(LiveCocos2dEngine.getInstance().isValid()) {
            nativeOnResume();
        }
    }

    public boolean isNativeInitCompleted() {
        return mNativeInitCompleted;
    }

    public void onDrawFrame(GL10 gl10) {
        if (LiveCocos2dEngine.getInstance().isValid()) {
            // Integer division gives 16666666 ns, so any interval at or below one 60 fps frame
            // renders at once with no pacing.
            if (sAnimationInterval <= 1000000000L / 60L) {
                nativeRender();
                return;
            }

            long current = System.nanoTime();
            long dt = current - mLastTickInNanoSeconds;
            // Example: with a 33333333 ns interval and 10000000 ns elapsed, it sleeps 23333333 /
            // 1000000 = 23 ms, because the division truncates to whole milliseconds.
            if (dt < sAnimationInterval) {
                try {
                    Thread.sleep((sAnimationInterval - dt) / 1000000L);
                } catch (Exception e) {
                }
            }
            // The tick is read again after sleeping, so the next frame's elapsed time counts from
            // when this frame actually renders.
            mLastTickInNanoSeconds = System.nanoTime();
            nativeRender();
        }
    }

    public void onSurfaceChanged(GL10 gl10, int i, int j) {
        if(LiveCocos2dEngine.getInstance().isValid()) {
            nativeOnSurfaceChanged(i, j);
        }
    }

    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        Log.d("BaseCocosActivity", "onSurfaceCreated");
        if (LiveCocos2dEngine.getInstance().isValid()) {
            LiveCocos2dEngine.getInstance().lock();

            nativeInit(this.mScreenWidth, this.mScreenHeight, mDrawVideoByCocos);
            this.mLastTickInNanoSeconds = System.nanoTime();
            // Set before the message is posted, so a handler reacting to MSG_ON_NATIVE_INITED sees
            // isNativeInitCompleted return true.
            this.mNativeInitCompleted = true;
            this.mHandler.obtainMessage(MSG_ON_NATIVE_INITED).sendToTarget();

            // When the native engine does not draw the video, the clear colour is set to black
            // with alpha 0.
            if (!mDrawVideoByCocos) {
                gl10.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            }
        }
    }

    /**
     * Must run before onSurfaceCreated; otherwise nativeInit receives 0 for both dimensions, the
     * fields' default values.
     */
    public void setScreenConfig(int width, int height) {
        this.mScreenWidth = width;
        this.mScreenHeight = height;
    }

    private static native void nativeDeleteBackward();

    private static native void nativeInit(int screenWidth, int screenHeight, boolean drawVideoByCocos);

    private static native void nativeInsertText(String s);

    private static native boolean nativeKeyEvent(int i, boolean flag);

    private static native void nativeOnPause();

    private static native void nativeOnResume();

    private static native void nativeOnSurfaceChanged(int i, int j);

    private static native void nativeRender();

    private static native void nativeTouchesBegin(int id, float x, float y);

    private static native void nativeTouchesCancel(int[] ids, float[] xs, float[] ys);

    private static native void nativeTouchesEnd(int id, float x, float y);

    private static native void nativeTouchesMove(int[] ids, float[] xs, float[] ys);
}
