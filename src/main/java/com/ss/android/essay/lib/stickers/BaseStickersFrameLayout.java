package com.ss.android.essay.lib.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The layer of stickers over a picture. Each sticker is a child as large as the layer; a touch goes
 * to the topmost sticker under it (which becomes the selected one), a touch on no sticker clears the
 * selection and falls through. Subclasses make the stickers.
 */
public abstract class BaseStickersFrameLayout extends FrameLayout {
    private AbsStickers selected;
    private AbsStickers touched;

    public BaseStickersFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract AbsStickers createSticker(StickerType type, TextStickerData data);

    protected abstract AbsStickers restoreSticker(StickerEditInfo info, float canvasScaleFactor);

    /** Adds a new sticker of this kind at the layer's centre and selects it; null when the data makes none. */
    public AbsStickers addSticker(StickerType type, TextStickerData data) {
        AbsStickers sticker = createSticker(type, data);
        if (sticker != null) {
            addView(sticker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            select(sticker);
        }
        return sticker;
    }

    /** Adds a copy of this sticker (same data, size and turn), a little down and right of it, and selects it. */
    public AbsStickers copySticker(AbsStickers source) {
        AbsStickers copy = restoreSticker(source.getEditInfo(), source.getCanvasScaleFactor());
        if (copy == null) {
            return null;
        }
        addView(copy, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float offset = 20 * getResources().getDisplayMetrics().density;
        copy.offsetCenter(offset, offset);
        select(copy);
        return copy;
    }

    /** The selected sticker, or null. */
    public AbsStickers getSeletedStickers() {
        return selected;
    }

    public void clearSelection() {
        select(null);
    }

    private void select(AbsStickers sticker) {
        if (selected != null && selected != sticker) {
            selected.setStickerSelected(false);
        }
        selected = sticker;
        if (sticker != null) {
            sticker.setStickerSelected(true);
            sticker.bringToFront();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == selected) {
            selected = null;
        }
        if (child == touched) {
            touched = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touched = null;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof AbsStickers && ((AbsStickers) child).hitTest(event.getX(), event.getY())) {
                    touched = (AbsStickers) child;
                    break;
                }
            }
            select(touched);
        }
        if (touched == null) {
            return false;
        }
        AbsStickers target = touched;
        boolean handled = target.dispatchTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = null;
        }
        return handled;
    }

    /** Whether any sticker is placed. */
    public boolean hasEditInfo() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsStickers) {
                return true;
            }
        }
        return false;
    }

    /** The placed stickers, bottom first, to rebuild them with {@link #setEditInfo}. */
    public ArrayList<StickerEditInfo> getEditInfo() {
        ArrayList<StickerEditInfo> infos = new ArrayList<StickerEditInfo>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsStickers) {
                infos.add(((AbsStickers) getChildAt(i)).getEditInfo());
            }
        }
        return infos;
    }

    /** Replaces the placed stickers by these (none selected). */
    public void setEditInfo(ArrayList<StickerEditInfo> infos) {
        resetEditState();
        if (infos == null) {
            return;
        }
        for (StickerEditInfo info : infos) {
            AbsStickers sticker = restoreSticker(info, 1f);
            if (sticker != null) {
                addView(sticker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    /** Removes every sticker. */
    public void resetEditState() {
        selected = null;
        touched = null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof AbsStickers) {
                removeViewAt(i);
            }
        }
    }

    /**
     * The picture with the stickers drawn on it (only {@code only} when given, else all): the
     * layer's point (left, top) is the picture's origin and {@code scale} picture pixels make one
     * layer pixel. The picture itself is left as it is.
     */
    public Bitmap composeStickers(Bitmap picture, AbsStickers only, int left, int top, float scale) {
        Bitmap out = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        canvas.scale(scale, scale);
        canvas.translate(-left, -top);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsStickers && (only == null || child == only)) {
                ((AbsStickers) child).drawSticker(canvas);
            }
        }
        return out;
    }
}
