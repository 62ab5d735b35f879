package com.ss.android.essay.lib.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.EnumMap;
import java.util.Map;

/**
 * A sticker laid over a picture: a view as large as its layout that draws its content (subclasses)
 * at a centre, scale and turn. Dragging moves it; dragging the right-bottom corner scales and turns
 * it (unless that corner has a tap action); a tap on a corner with an action runs that action; a
 * double tap runs the double-tap action. Corner icons and the frame show only while it is selected.
 */
public abstract class AbsStickers extends View {
    private static final long DOUBLE_TAP_MS = 300;
    private static final float MIN_SCALE = 0.2f;

    private final Map<Corner, Bitmap> cornerBitmaps = new EnumMap<Corner, Bitmap>(Corner.class);
    private final Map<Corner, View.OnClickListener> cornerListeners = new EnumMap<Corner, View.OnClickListener>(Corner.class);
    private View.OnClickListener doubleClickListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextStickerData stickerInfo;
    private float centerX = Float.NaN;
    private float centerY = Float.NaN;
    private float scale = 1f;
    private float rotation;
    private boolean mirror;
    private float canvasScaleFactor = 1f;
    private boolean stickerSelected;

    // the gesture in progress
    private Corner downCorner;
    private boolean transforming;
    private boolean moved;
    private float lastX;
    private float lastY;
    private long lastTapTime;

    public AbsStickers(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** The content's own width, before scaling. */
    protected abstract float getContentWidth();

    /** The content's own height, before scaling. */
    protected abstract float getContentHeight();

    /** Draws the content into (0, 0, content width, content height). */
    protected abstract void drawContent(Canvas canvas);

    /** Which kind of sticker this is (for its edit info). */
    protected abstract StickerType getStickerType();

    public void setLeftTopBitmap(Bitmap bitmap) {
        cornerBitmaps.put(Corner.LEFT_TOP, bitmap);
    }

    public void setLeftBottomBitmap(Bitmap bitmap) {
        cornerBitmaps.put(Corner.LEFT_BOTTOM, bitmap);
    }

    public void setRightTopBitmap(Bitmap bitmap) {
        cornerBitmaps.put(Corner.RIGHT_TOP, bitmap);
    }

    public void setRightBottomBitmap(Bitmap bitmap) {
        cornerBitmaps.put(Corner.RIGHT_BOTTOM, bitmap);
    }

    public void setCornerClickListener(Corner corner, View.OnClickListener listener) {
        cornerListeners.put(corner, listener);
    }

    public void setDoubleClickListener(View.OnClickListener listener) {
        doubleClickListener = listener;
    }

    public void setStickerInfo(TextStickerData info) {
        stickerInfo = info;
    }

    public TextStickerData getStickerInfo() {
        return stickerInfo;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        invalidate();
    }

    public boolean isMirror() {
        return mirror;
    }

    /** How many layout pixels one picture pixel takes where this sticker was placed (restored stickers keep their size). */
    public void setCanvasScaleFactor(float factor) {
        this.canvasScaleFactor = factor > 0 ? factor : 1f;
        invalidate();
    }

    public float getCanvasScaleFactor() {
        return canvasScaleFactor;
    }

    /** Where and how this sticker is placed, to rebuild it later. */
    public StickerEditInfo getEditInfo() {
        ensureCenter();
        return new StickerEditInfo(getStickerType(), stickerInfo, centerX, centerY, scale, rotation, mirror);
    }

    public void setEditInfo(StickerEditInfo info) {
        centerX = info.centerX;
        centerY = info.centerY;
        scale = info.scale;
        rotation = info.rotation;
        mirror = info.mirror;
        invalidate();
    }

    public void setStickerSelected(boolean selected) {
        stickerSelected = selected;
        invalidate();
    }

    public boolean isStickerSelected() {
        return stickerSelected;
    }

    /** Moves the sticker's centre by this much. */
    public void offsetCenter(float dx, float dy) {
        ensureCenter();
        centerX += dx;
        centerY += dy;
        invalidate();
    }

    /** The picture-to-layout transform of the content (centre, scale, turn, mirror). */
    Matrix contentMatrix() {
        ensureCenter();
        float s = scale * canvasScaleFactor;
        Matrix m = new Matrix();
        m.postTranslate(-getContentWidth() / 2, -getContentHeight() / 2);
        m.postScale(mirror ? -s : s, s);
        m.postRotate(rotation);
        m.postTranslate(centerX, centerY);
        return m;
    }

    private void ensureCenter() {
        if (Float.isNaN(centerX) || Float.isNaN(centerY)) {
            centerX = getWidth() > 0 ? getWidth() / 2f : getContentWidth() / 2;
            centerY = getHeight() > 0 ? getHeight() / 2f : getContentHeight() / 2;
        }
    }

    /** Draws the content alone (no frame or corners) on a canvas in this layout's coordinates. */
    public void drawSticker(Canvas canvas) {
        canvas.save();
        canvas.concat(contentMatrix());
        drawContent(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSticker(canvas);
        if (!stickerSelected) {
            return;
        }
        float[] pts = corners();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(pts[i * 2], pts[i * 2 + 1], pts[j * 2], pts[j * 2 + 1], framePaint);
        }
        for (Corner c : Corner.values()) {
            Bitmap icon = cornerBitmaps.get(c);
            if (icon != null) {
                float[] p = cornerPoint(pts, c);
                canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight() / 2f, null);
            }
        }
    }

    /** The content's corners in layout coordinates: left-top, right-top, right-bottom, left-bottom. */
    private float[] corners() {
        float w = getContentWidth();
        float h = getContentHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        contentMatrix().mapPoints(pts);
        return pts;
    }

    private static float[] cornerPoint(float[] pts, Corner c) {
        int i = c == Corner.LEFT_TOP ? 0 : c == Corner.RIGHT_TOP ? 1 : c == Corner.RIGHT_BOTTOM ? 2 : 3;
        return new float[]{pts[i * 2], pts[i * 2 + 1]};
    }

    /** The corner (with an icon) under this point while selected, or null. */
    private Corner cornerAt(float x, float y) {
        if (!stickerSelected) {
            return null;
        }
        float[] pts = corners();
        for (Corner c : Corner.values()) {
            Bitmap icon = cornerBitmaps.get(c);
            if (icon == null) {
                continue;
            }
            float[] p = cornerPoint(pts, c);
            float r = Math.max(icon.getWidth(), icon.getHeight()) / 2f;
            if (Math.abs(x - p[0]) <= r && Math.abs(y - p[1]) <= r) {
                return c;
            }
        }
        return null;
    }

    /** Whether this point is on the sticker (its content or a shown corner). */
    public boolean hitTest(float x, float y) {
        if (cornerAt(x, y) != null) {
            return true;
        }
        Matrix inverse = new Matrix();
        if (!contentMatrix().invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return new RectF(0, 0, getContentWidth(), getContentHeight()).contains(p[0], p[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!hitTest(x, y)) {
                    return false;
                }
                downCorner = cornerAt(x, y);
                transforming = downCorner == Corner.RIGHT_BOTTOM && !cornerListeners.containsKey(Corner.RIGHT_BOTTOM);
                moved = false;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (!moved && Math.hypot(dx, dy) < 4) {
                    return true;
                }
                moved = true;
                if (transforming) {
                    scaleAndTurn(lastX, lastY, x, y);
                } else if (downCorner == null) {
                    offsetCenter(dx, dy);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    onTap(downCorner);
                }
                downCorner = null;
                transforming = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                downCorner = null;
                transforming = false;
                return true;
            default:
                return true;
        }
    }

    private void onTap(Corner corner) {
        if (corner != null && cornerListeners.containsKey(corner)) {
            cornerListeners.get(corner).onClick(this);
            return;
        }
        long now = android.os.SystemClock.uptimeMillis();
        if (now - lastTapTime <= DOUBLE_TAP_MS && doubleClickListener != null) {
            lastTapTime = 0;
            doubleClickListener.onClick(this);
        } else {
            lastTapTime = now;
        }
    }

    /** The corner dragged from (fromX, fromY) to (toX, toY): the sticker scales and turns about its centre. */
    private void scaleAndTurn(float fromX, float fromY, float toX, float toY) {
        ensureCenter();
        double before = Math.hypot(fromX - centerX, fromY - centerY);
        double after = Math.hypot(toX - centerX, toY - centerY);
        if (before > 0) {
            scale = (float) Math.max(MIN_SCALE, scale * after / before);
        }
        double a0 = Math.toDegrees(Math.atan2(fromY - centerY, fromX - centerX));
        double a1 = Math.toDegrees(Math.atan2(toY - centerY, toX - centerX));
        rotation = (float) ((rotation + a1 - a0) % 360);
        invalidate();
    }
}
