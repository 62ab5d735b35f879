/*
 * A GLSurfaceView set up for OpenGL ES 2 that forwards input and lifecycle events to a
 * LiveRenderer. Touch, key, pause and resume handlers copy what they need on the UI thread, then
 * hand it over through queueEvent, so the renderer's handlers run on the GL thread. Size changes
 * are the one call made directly. setLiveRenderer must run before any of these events, because the
 * queued runnables use mRenderer without a null check. The view consumes every touch event and the
 * listed navigation and media keys.
 */
package com.ss.ugc.live.cocos2dx;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class LiveGLSurfaceView extends GLSurfaceView {
	// ===========================================================
    // Constants
    // ===========================================================

    private final static String TAG = LiveGLSurfaceView.class.getSimpleName();

    // ===========================================================
    // Fields
    // ===========================================================

    LiveRenderer mRenderer;

    // ===========================================================
    // Constructors
    // ===========================================================

    public LiveGLSurfaceView(final Context context) {
        super(context);

        this.initView();
    }

    public LiveGLSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public void setLiveRenderer(LiveRenderer renderer) {
        // GLSurfaceView accepts setRenderer only once per view, so this can be called only once.
        this.mRenderer = renderer;
        this.setRenderer(renderer);
    }
    
    private static void dumpMotionEvent(MotionEvent event) {
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
    }

		/**
		 * Called from both constructors, so the EGL version and config chooser are set before
		 * setLiveRenderer; GLSurfaceView rejects these calls once a renderer is set. The chooser
		 * asks for no alpha channel.
		 */
		protected void initView() {
        // 设置opengl es的版本
        this.setEGLContextClientVersion(2);
        // 设置为可获取焦点的
        setFocusableInTouchMode(true);
        // RGB565，16位深度缓冲，8位模板缓冲
        setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // 保持屏幕常亮
        setKeepScreenOn(true);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only these eight keys are forwarded and reported as handled; any other key goes to
        // default View handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            queueEvent(new Runnable() {

                @Override
                public void run() {
                    mRenderer.handleKeyDown(keyCode);
                }
            });
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Same key set as onKeyDown, so the renderer sees both press and release of each of these
        // keys.
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
        case KeyEvent.KEYCODE_DPAD_CENTER:

            queueEvent(new Runnable() {

                @Override
                public void run() {
                    mRenderer.handleKeyUp(keyCode);
                }
            });
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        // super.onPause is not called, so the GL thread and its EGL context keep running;
        // handleOnPause is queued to that thread, and rendering drops to on-request redraws
        // instead of continuous frames.
        queueEvent(new Runnable() {

            @Override
            public void run() {
                mRenderer.handleOnPause();
            }
        });
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onResume() {
        // Runs first so the GL thread is resumed before continuous rendering is restored and
        // handleOnResume is queued.
        super.onResume();

        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        queueEvent(new Runnable() {

            @Override
            public void run() {
                mRenderer.handleOnResume();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Skipped where no renderer is set (layout preview, or no effects engine on the device).
        // Unlike the other renderer calls, this runs on the UI thread.
        if (!this.isInEditMode() && this.mRenderer != null) {
            this.mRenderer.setScreenConfig(w, h);
        }
    }

	/**
	 * A MotionEvent may be recycled once this method returns, so every value the runnables need is
	 * copied into final locals or new arrays here. Because the arrays are fresh for each event, a
	 * queued move never sees a later event's coordinates.
	 */
	@Override
    public boolean onTouchEvent(final MotionEvent pEvent) {
        // these data are used in ACTION_MOVE and ACTION_CANCEL
        final int pointerNumber = pEvent.getPointerCount();
        final int[] ids = new int[pointerNumber];
        final float[] xs = new float[pointerNumber];
        final float[] ys = new float[pointerNumber];

        for (int i = 0; i < pointerNumber; i++) {
            ids[i] = pEvent.getPointerId(i);
            xs[i] = pEvent.getX(i);
            ys[i] = pEvent.getY(i);
        }
        // The low byte holds the action. For example, a second finger going down reports 0x0105:
        // masked, that is 5, ACTION_POINTER_DOWN, and shifted right by ACTION_POINTER_ID_SHIFT
        // (8), it is 1, the pointer index.
        switch (pEvent.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_POINTER_DOWN:
            final int indexPointerDown = pEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            // The shifted value is a pointer index; it is turned into the stable pointer id that
            // the renderer tracks across events.
            final int idPointerDown = pEvent.getPointerId(indexPointerDown);
            final float xPointerDown = pEvent.getX(indexPointerDown);
            final float yPointerDown = pEvent.getY(indexPointerDown);

            this.queueEvent(new Runnable() {
                @Override
                public void run() {
                    LiveGLSurfaceView.this.mRenderer.handleActionDown(idPointerDown, xPointerDown, yPointerDown);
                }
            });
            break;

        case MotionEvent.ACTION_DOWN:
            // there are only one finger on the screen
            final int idDown = pEvent.getPointerId(0);
            final float xDown = xs[0];
            final float yDown = ys[0];

            this.queueEvent(new Runnable() {
                @Override
                public void run() {
                    LiveGLSurfaceView.this.mRenderer.handleActionDown(idDown, xDown, yDown);
                }
            });
            break;

        case MotionEvent.ACTION_POINTER_UP:
            // Same decoding as ACTION_POINTER_DOWN; the lifted pointer is still in this event, so
            // its last coordinates are available.
            final int indexPointUp = pEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            final int idPointerUp = pEvent.getPointerId(indexPointUp);
            final float xPointerUp = pEvent.getX(indexPointUp);
            final float yPointerUp = pEvent.getY(indexPointUp);
            this.queueEvent(new Runnable() {
                @Override
                public void run() {
                    LiveGLSurfaceView.this.mRenderer.handleActionUp(idPointerUp, xPointerUp, yPointerUp);
                }
            });
            break;

        case MotionEvent.ACTION_UP:
            // there are only one finger on the screen
            final int idUp = pEvent.getPointerId(0);
            final float xUp = xs[0];
            final float yUp = ys[0];
            this.queueEvent(new Runnable() {
                @Override
                public void run() {
                    LiveGLSurfaceView.this.mRenderer.handleActionUp(idUp, xUp, yUp);
                }
            });
            break;

        // Moves send all pointers at once as parallel arrays, where ids[i], xs[i] and ys[i]
        // describe the same pointer.
        case MotionEvent.ACTION_MOVE:
            this.queueEvent(new Runnable() {
                @Override
                public void run() {
                    LiveGLSurfaceView.this.mRenderer.handleActionMove(ids, xs, ys);
                }
            });
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel also passes every pointer, so the renderer can end each active touch.
            this.queueEvent(new Runnable() {
                @Override
                public void run() {
                    LiveGLSurfaceView.this.mRenderer.handleActionCancel(ids, xs, ys);
                }
            });

            break;
        default:
            break;
        }
        // Returns true for every action, including those the default branch ignores, so the view
        // keeps receiving the rest of each gesture after ACTION_DOWN.
        return true;
    }

	
}
