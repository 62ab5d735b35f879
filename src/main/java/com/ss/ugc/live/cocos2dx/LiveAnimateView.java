package com.ss.ugc.live.cocos2dx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

/**
 * The live room's animation layer: the effects engine draws gifts, doodles, likes and entrances
 * into this surface. Room messages reach the engine through a MessageAdapter. The surface renders
 * only once the engine is initialized (its native library loaded); otherwise it stays idle and the
 * engine drops what it is handed.
 */
public class LiveAnimateView extends LiveGLSurfaceView {

    /** Turns one room message (and what comes with it) into the engine's calls. */
    public interface MessageAdapter {
        void dispatch(LiveCocos2dEngine engine, Object... args);
    }

    private LiveEventListener liveEventListener;
    private boolean started;
    private boolean rendering;

    public LiveAnimateView(Context context) {
        super(context);
    }

    public LiveAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveEventListener(LiveEventListener listener) {
        this.liveEventListener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LiveCocos2dEngine engine = LiveCocos2dEngine.getInstance();
        if (liveEventListener != null) {
            engine.addLiveEventListener(liveEventListener);
        }
        if (engine.isValid()) {
            setLiveRenderer(new LiveRenderer(new Handler(Looper.getMainLooper()), false));
            rendering = true;
        }
    }

    public void dispatchMessage(MessageAdapter adapter, Object... args) {
        if (adapter != null) {
            adapter.dispatch(LiveCocos2dEngine.getInstance(), args);
        }
    }

    @Override
    public void onResume() {
        if (rendering) {
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        if (rendering) {
            super.onPause();
        }
    }

    public void release() {
        if (!started) {
            return;
        }
        started = false;
        LiveCocos2dEngine engine = LiveCocos2dEngine.getInstance();
        if (liveEventListener != null) {
            engine.removeLiveEventListener(liveEventListener);
        }
        if (rendering) {
            engine.release(this);
            rendering = false;
        }
    }
}
