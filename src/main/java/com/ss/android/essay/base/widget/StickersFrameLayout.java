/*
 * Builds and restores three kinds of sticker (image, plain text and speech bubble) on top of the
 * base sticker container. createSticker maps a sticker type to a builder, and each builder places
 * a shared set of corner icons and wires corner, tap and double-tap listeners that get this layout
 * and the sticker. restoreSticker rebuilds a sticker through the same path, then applies the saved
 * edit state and canvas scale. The has* checks scan the current children by runtime type.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.common.util.ThumbnailUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.lib.stickers.AbsStickers;
import com.ss.android.essay.lib.stickers.BaseStickersFrameLayout;
import com.ss.android.essay.lib.stickers.BubbleSticker;
import com.ss.android.essay.lib.stickers.BubbleTextStyle;
import com.ss.android.essay.lib.stickers.Corner;
import com.ss.android.essay.base.widget.ImageSticker;
import com.ss.android.essay.lib.stickers.StickerEditInfo;
import com.ss.android.essay.lib.stickers.StickerType;
import com.ss.android.essay.lib.stickers.TextSticker;
import com.ss.android.essay.lib.stickers.TextStickerData;

/**
 * 贴纸容器
 */
public class StickersFrameLayout extends BaseStickersFrameLayout {


    /**
     * Corner icons are decoded once per layout at a bounded 100x100 request, and every sticker it
     * creates shares the same bitmap objects.
     */
    private final Bitmap scaleBitmap, editBitmap, deleteBitmap, mirrorBitmap, orientationBitmap, copyBitmap;

    /**
     * Package-private and null until setStickerListener is called.
     */
    StickerListener stickerListener = null;
    private BitmapFactory.Options decodeOptions;

    {
        // This instance initializer runs after the superclass constructor, so getContext() already
        // returns the context passed in.
        scaleBitmap = ThumbnailUtils.decodeResource(getContext(), R.drawable.ic_stickers_corner_scale, 100, 100);
        editBitmap = ThumbnailUtils.decodeResource(getContext(), R.drawable.ic_stickers_corner_edit, 100, 100);
        deleteBitmap = ThumbnailUtils.decodeResource(getContext(), R.drawable.ic_stickers_corner_delete, 100, 100);
        mirrorBitmap = ThumbnailUtils.decodeResource(getContext(), R.drawable.ic_stickers_corner_mirror, 100, 100);
        orientationBitmap = ThumbnailUtils.decodeResource(getContext(), R.drawable.ic_stickers_corner_change_orientation, 100, 100);
        copyBitmap = ThumbnailUtils.decodeResource(getContext(), R.drawable.ic_stickers_corner_copy, 100, 100);
    }

    public StickersFrameLayout(Context context) {
        this(context, null);
    }

    public StickersFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickersFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inScaled = false;
        decodeOptions.inPurgeable = true;
    }

    public boolean hasImageSticker () {
        final int count = getChildCount();
        // Scans from the topmost child down and returns on the first match; with no children it
        // returns false.
        for (int i = count - 1; i >= 0; --i) {
            final View view = getChildAt(i);
            if (view instanceof ImageSticker) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTextSticker () {
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; --i) {
            final View view = getChildAt(i);
            if (view instanceof com.ss.android.essay.lib.stickers.TextSticker) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected AbsStickers createSticker(StickerType type, TextStickerData data) {
        // Any type other than the three handled, or null data, leaves the result null.
        AbsStickers result = null;
        switch (type) {
            case IMAGE:
                result = createImageSticker(data);
                break;
            case TEXT:
                result = createTextSticker(data);
                break;
            case TEXT_BUBBLE:
                result = createBubbleSticker(data);
                break;
        }
        return result;
    }

    @Override
    protected AbsStickers restoreSticker(StickerEditInfo info, float canvasScaleFactor) {
        // Requires the saved info to name a handled type and carry non-null sticker data, because
        // the result is used without a null check.
        AbsStickers sticker = createSticker(info.getType(), info.getStickerInfo());
        sticker.setEditInfo(info);
        sticker.setCanvasScaleFactor(canvasScaleFactor);
        return sticker;
    }

    /**
     * Text layout: delete top-left, edit bottom-left, resize bottom-right and orientation
     * top-right, with double-tap handled separately.
     */
    private AbsStickers createTextSticker (TextStickerData data) {
        if (data == null) {
            return null;
        }

        final TextSticker ts = new EssayTextSticker(getContext());
        ts.setText(data.text, true);
        ts.setLeftTopBitmap(deleteBitmap);
        ts.setLeftBottomBitmap(editBitmap);
        ts.setRightBottomBitmap(scaleBitmap);
        ts.setRightTopBitmap(orientationBitmap);
        ts.setCornerClickListener(Corner.LEFT_TOP, new TextStickerLeftTopListener(this, ts));
        ts.setDoubleClickListener(new TextStickerDoubleClickListener(this, ts));
        ts.setCornerClickListener(Corner.LEFT_BOTTOM, new TextStickerLeftBottomListener(this, ts));
        // Sticker info is attached last, after the text and corners are set.
        ts.setStickerInfo(data);
        return ts;
    }

    /**
     * Image layout: delete top-left, mirror top-right, resize bottom-right, and copy bottom-left
     * only for copyable data, in which case bottom-left is otherwise left empty.
     */
    private AbsStickers createImageSticker (TextStickerData data) {
        if (data == null) {
            return null;
        }
        final ImageSticker s = new EssayImageSticker(getContext());
        s.setMiddleBitmap(data.bitmap);

        s.setLeftTopBitmap(deleteBitmap);
        s.setRightTopBitmap(mirrorBitmap);
        s.setRightBottomBitmap(scaleBitmap);
        // The mirror state comes from the data, so restored or copied images keep their flip.
        s.setMirror(data.mirror);

        if (data.copyable) { // 支持复制
            s.setLeftBottomBitmap(copyBitmap);
            s.setCornerClickListener(Corner.LEFT_BOTTOM, new ImageStickerLeftBottomListener(this, s));
        }
        s.setCornerClickListener(Corner.LEFT_TOP, new ImageStickerLeftTopListener(this, s));
        s.setStickerInfo(data);
        return s;
    }

    private AbsStickers createBubbleSticker (TextStickerData data) {
        if (data == null) {
            return null;
        }
        // Bubble layout: delete top-left, edit top-right, resize bottom-right, and copy
        // bottom-left if copyable. The text is drawn inside a region taken from data.textStyle,
        // which must be non-null.
        final BubbleSticker bs = new BubbleSticker(getContext());
        bs.setBubbleBitmap(data.bitmap);
        bs.setText(data.text);

        final BubbleTextStyle paintInfo = data.textStyle;
        bs.setTextRegion(paintInfo.textLeft, paintInfo.textTop, paintInfo.textRight, paintInfo.textBottom);
        bs.setTextColor(paintInfo.textColor);

        bs.setLeftTopBitmap(deleteBitmap);
        bs.setRightTopBitmap(editBitmap);
        bs.setRightBottomBitmap(scaleBitmap);
        if (data.copyable) { // 支持复制
            bs.setLeftBottomBitmap(copyBitmap);
            bs.setCornerClickListener(Corner.LEFT_BOTTOM, new BubbleStickerLeftBottomListener(this, bs));
        }

        bs.setCornerClickListener(Corner.LEFT_TOP, new BubbleStickerLeftTopListener(this, bs));
        bs.setCornerClickListener(Corner.RIGHT_TOP, new BubbleStickerRightTopListener(this, bs));
        bs.setDoubleClickListener(new BubbleStickerDoubleClickListener(this, bs));
        bs.setStickerInfo(data);
        return bs;
    }

    public void setStickerListener (StickerListener listener) {
        stickerListener = listener;
    }
}
