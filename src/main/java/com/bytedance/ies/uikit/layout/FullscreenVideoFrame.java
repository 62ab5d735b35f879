package com.bytedance.ies.uikit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * The frame a web page's full-screen video is shown in. The back key (while it has focus) leaves
 * full screen: the listener is told.
 */
public class FullscreenVideoFrame extends FrameLayout {

    /** Told when the user leaves full screen. */
    public interface Listener {
        void onExitFullscreen();
    }

    private Listener mListener;

    public FullscreenVideoFrame(Context context) {
        super(context);
    }

    public FullscreenVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenVideoFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mListener != null && getVisibility() == VISIBLE) {
            mListener.onExitFullscreen();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mListener != null && getVisibility() == VISIBLE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
