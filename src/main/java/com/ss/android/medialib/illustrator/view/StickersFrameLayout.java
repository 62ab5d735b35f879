/*
 * Builds the sticker views for this layout. createSticker, an override from the base layout, picks
 * a factory method by sticker type. That method fills the sticker from a StickerInfo, attaches
 * corner icons and wires corner-click and double-click listeners, each built with this layout and
 * the new sticker. The corner bitmaps are decoded once in the constructor, and the same Bitmap
 * objects go to every sticker created. Two queries report whether any image or text sticker is
 * among the current children.
 */
package com.ss.android.medialib.illustrator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.bytedance.common.utility.BitmapUtils;
import com.ss.android.essay.lib.stickers.Corner;
import com.ss.android.medialib.R;
import com.ss.android.medialib.illustrator.stickers.AbsSticker;
import com.ss.android.medialib.illustrator.stickers.BaseImageSticker;
import com.ss.android.medialib.illustrator.stickers.BaseStickerLayout;
import com.ss.android.medialib.illustrator.stickers.BaseTextSticker;
import com.ss.android.medialib.illustrator.stickers.BubbleTextSticker;
import com.ss.android.medialib.illustrator.stickers.ImageSticker;
import com.ss.android.medialib.illustrator.stickers.StickerInfo;
import com.ss.android.medialib.illustrator.stickers.TextSticker;
import com.ss.android.medialib.illustrator.stickers.TextStyle;

public class StickersFrameLayout extends BaseStickerLayout {
    public static final String TAG = StickersFrameLayout.class.getName();
    /**
     * 控制因素小图标
     */
    private final Bitmap cornerScaleBitmap; // 缩放
    private final Bitmap cornerEditBitmap; // 编辑
    private final Bitmap cornerDeleteBitmap; // 删除
    private final Bitmap cornerMirrorBitmap; // 镜像
    private final Bitmap cornerOrientationBitmap; // 改变方向
    private final Bitmap cornerCopyBitmap; // 复制

    /**
     * Null until setStickerListener supplies one; the field has package access, not private.
     */
    StickerListener stickerListener = null;

    private BitmapFactory.Options decodeOptions = null;

    public StickersFrameLayout(final Context context) {
        this(context, null);
    }

    public StickersFrameLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickersFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Each corner icon is decoded once here with the arguments 100, 100 and kept for the
        // layout's lifetime. The factory methods below hand these same Bitmap objects to every
        // sticker instead of decoding per sticker.
        cornerScaleBitmap = BitmapUtils.decodeResource(getContext(), R.drawable.media_stickers_corner_scale, 100, 100);
        cornerEditBitmap = BitmapUtils.decodeResource(getContext(), R.drawable.media_stickers_corner_edit, 100, 100);
        cornerDeleteBitmap = BitmapUtils.decodeResource(getContext(), R.drawable.media_stickers_corner_delete, 100, 100);
        cornerMirrorBitmap = BitmapUtils.decodeResource(getContext(), R.drawable.media_stickers_corner_mirror, 100, 100);
        cornerOrientationBitmap = BitmapUtils.decodeResource(getContext(), R.drawable.media_stickers_corner_change_orientation, 100, 100);
        cornerCopyBitmap = BitmapUtils.decodeResource(getContext(), R.drawable.media_stickers_corner_copy, 100, 100);

        // inScaled set to false tells BitmapFactory to keep the decoded pixel size rather than
        // scale it to the screen density.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inScaled = false;
        decodeOptions.inPurgeable = true;
    }

    /**
     * 是否有相片
     */
    public boolean hasImageSticker() {
        // Walks the children from last to first and returns at the first BaseImageSticker, any
        // subclass included; with no children the loop never runs and the result is false.
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof BaseImageSticker) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有文字
     */
    public boolean hasTextSticker() {
        // Same reverse scan as hasImageSticker, matching BaseTextSticker instances instead.
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof BaseTextSticker) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected AbsSticker createSticker(final AbsSticker.StickersType mSelectedType, final StickerInfo stickerInfo) {
        // Stays null when the type has no case below, or when the chosen factory method gets a
        // null StickerInfo, so callers must expect null. Example: TEXT_BUBBLE with a non-null info
        // returns a BubbleTextSticker.
        AbsSticker mSelectedSticker = null;
        // 根据贴纸类型创建贴纸view

        switch (mSelectedType) {
            case TEXT:
                mSelectedSticker = createTextSticker(stickerInfo);
                break;
            case IMAGE:
                mSelectedSticker = createImageSticker(stickerInfo);
                break;
            case TEXT_BUBBLE:
                mSelectedSticker = createTextBubbleSticker(stickerInfo);
                break;
            default:
                break;
        }

        return mSelectedSticker;
    }

    private AbsSticker createTextSticker(final StickerInfo stickerInfo) {
        if (stickerInfo == null) {
            return null;
        }
        // A text sticker gets the delete icon at left-top and the scale icon at right-bottom. Its
        // left-top, left-bottom and double-click listeners are each constructed with this layout
        // and this sticker.
        final TextSticker sticker = new TextSticker(getContext());
        sticker.setText(stickerInfo.text, false);
        sticker.setLeftTopBitmap(cornerDeleteBitmap);
        sticker.setRightBottomBitmap(cornerScaleBitmap);
        sticker.setCornerClickListener(Corner.LEFT_TOP, new TextStickerDeleteListener(this, sticker));
        sticker.setDoubleClickListener(new TextStickerDoubleClickListener(this, sticker));
        sticker.setCornerClickListener(Corner.LEFT_BOTTOM, new TextStickerLeftBottomListener(this, sticker));
        sticker.setStickerInfo(stickerInfo);
        return sticker;
    }

    private AbsSticker createImageSticker(final StickerInfo stickerInfo) {
        if (stickerInfo == null) {
            return null;
        }
        // The mirror icon sits at right-top and the mirror state is copied from the info. The copy
        // icon and its left-bottom listener are added only when stickerInfo.copyable is true, so a
        // non-copyable sticker gets no left-bottom action.
        final ImageSticker sticker = new ImageSticker(getContext());
        sticker.setMiddleBitmap(stickerInfo.bitmap);
        sticker.setLeftTopBitmap(cornerDeleteBitmap);
        sticker.setRightTopBitmap(cornerMirrorBitmap);
        sticker.setRightBottomBitmap(cornerScaleBitmap);
        sticker.setMirror(stickerInfo.mirror);
        if (stickerInfo.copyable) {
            sticker.setLeftBottomBitmap(cornerCopyBitmap);
            sticker.setCornerClickListener(Corner.LEFT_BOTTOM, new ImageStickerCopyListener(this, sticker));
        }
        sticker.setCornerClickListener(Corner.LEFT_TOP, new ImageStickerDeleteListener(this, sticker));
        sticker.setStickerInfo(stickerInfo);
        return sticker;
    }


    private AbsSticker createTextBubbleSticker(final StickerInfo stickerInfo) {
        if (stickerInfo == null) {
            return null;
        }
        // stickerInfo.textStyle must be non-null: its area bounds and colour are read directly, so
        // a null style throws NullPointerException below. The area is passed as left, top, right,
        // bottom in that order.
        final BubbleTextSticker sticker = new BubbleTextSticker(getContext());
        sticker.setBubbleBitmap(stickerInfo.bitmap);
        sticker.setText(stickerInfo.text);
        final TextStyle t = stickerInfo.textStyle;
        sticker.setTextArea(t.areaLeft, t.areaTop, t.areaRight, t.areaBottom);
        sticker.setTextColor(t.textColor);
        sticker.setLeftTopBitmap(cornerDeleteBitmap);
        sticker.setRightBottomBitmap(cornerScaleBitmap);
        sticker.setCornerClickListener(Corner.LEFT_TOP, new BubbleStickerDeleteListener(this, sticker));
        sticker.setCornerClickListener(Corner.LEFT_BOTTOM, new BubbleStickerLeftBottomListener(this, sticker));
        sticker.setDoubleClickListener(new BubbleStickerDoubleClickListener(this, sticker));
        sticker.setStickerInfo(stickerInfo);
        return sticker;
    }

    public interface StickerListener {
        void onStickerChanged(final int num, final AbsSticker sticker);
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setStickerListener(final StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }
}
