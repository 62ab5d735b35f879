package com.ss.android.medialib.illustrator.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;

/**
 * The doodle board over the video: the picture of the stickers laid so far, on which the finger
 * draws strokes in the brush's size and colour. {@link #getBitmap} hands back the picture with the
 * strokes; {@link #imageDir}/{@link #imageName} is where the edit screen saves its overlay.
 */
public class PainterFragment extends Fragment {
    public static final String imageDir = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "essay" + File.separator + "shortvideo" + File.separator + "painter" + File.separator;
    public static final String imageName = "painter_overlay";

    /** Told when a stroke has been drawn, with the brush it was drawn in. */
    public interface ActionListener {
        void onStroke(float brushSize, int brushColor);
    }

    /** Told when the board opens and closes. */
    public interface StateListener {
        void onStateChanged(boolean open);
    }

    private Bitmap bitmap;
    private float brushSize;
    private int brushColor;
    private int topOffset;
    private ActionListener actionListener;
    private StateListener stateListener;

    /**
     * A board (mode 1: the doodle board, the one mode there is) over this picture (copied; a blank board when null), with this brush, its
     * top this far down.
     */
    public static PainterFragment newInstance(int mode, Bitmap canvas, float brushSize, int brushColor, int topOffset) {
        PainterFragment f = new PainterFragment();
        f.bitmap = canvas == null ? null : canvas.copy(Bitmap.Config.ARGB_8888, true);
        f.brushSize = brushSize;
        f.brushColor = brushColor;
        f.topOffset = topOffset;
        return f;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /** The picture with the strokes drawn on it, or null when there is no picture. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setPadding(0, topOffset, 0, 0);
        root.addView(new Board(getActivity()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (stateListener != null) {
            stateListener.onStateChanged(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stateListener != null) {
            stateListener.onStateChanged(false);
        }
    }

    /** Draws the picture and takes the finger's strokes into it. */
    private class Board extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Path path;

        Board(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (bitmap == null && w > 0 && h > 0) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            if (path != null) {
                paint.setStrokeWidth(brushSize);
                paint.setColor(brushColor);
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path = new Path();
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (path != null) {
                        path.lineTo(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (path != null && bitmap != null) {
                        path.lineTo(event.getX(), event.getY());
                        paint.setStrokeWidth(brushSize);
                        paint.setColor(brushColor);
                        new Canvas(bitmap).drawPath(path, paint);
                        if (actionListener != null) {
                            actionListener.onStroke(brushSize, brushColor);
                        }
                    }
                    path = null;
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }
    }
}
