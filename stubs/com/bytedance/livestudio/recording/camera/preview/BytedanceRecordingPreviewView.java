/*
 * A SurfaceView that passes its holder's surface created, changed and destroyed events to one
 * callback; no drawing is done here, and events before setCallback are lost.
 */
package com.bytedance.livestudio.recording.camera.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/*
 * Stand-in for the streaming library's camera preview view (its GL renderer is native and not
 * available): a plain SurfaceView that tells its callback when its surface comes, changes size and
 * goes.
 */
public class BytedanceRecordingPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    public interface BytedanceRecordingPreviewViewCallback {
        void createSurface(Surface surface, int defaultWidth, int defaultHeight);

        void resetRenderSize(int width, int height);

        void destroySurface();
    }

    private BytedanceRecordingPreviewViewCallback callback;

    public BytedanceRecordingPreviewView(Context context) {
        this(context, null);
    }

    public BytedanceRecordingPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BytedanceRecordingPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public void setCallback(BytedanceRecordingPreviewViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (callback != null) {
            callback.createSurface(holder.getSurface(), getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (callback != null) {
            callback.resetRenderSize(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (callback != null) {
            callback.destroySurface();
        }
    }
}
