package com.ss.android.medialib.illustrator.stickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ss.android.essay.lib.stickers.AbsStickers;
import com.ss.android.essay.lib.stickers.BaseStickersFrameLayout;
import com.ss.android.essay.lib.stickers.StickerEditInfo;
import com.ss.android.essay.lib.stickers.StickerType;
import com.ss.android.essay.lib.stickers.TextStickerData;

/**
 * The media library's sticker layer over the video: the app's sticker layer (a touch goes to the
 * topmost sticker under it, which becomes the selected one) making media-library stickers, which
 * can be made to take no touches (while a panel is over it) and cleared at once.
 */
public abstract class BaseStickerLayout extends BaseStickersFrameLayout {
    private boolean touchable = true;

    public BaseStickerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract AbsSticker createSticker(AbsSticker.StickersType type, StickerInfo stickerInfo);

    /** Adds a new sticker of this kind at the layer's centre and selects it; null when the info makes none. */
    public AbsSticker addSticker(AbsSticker.StickersType type, StickerInfo stickerInfo) {
        return (AbsSticker) super.addSticker(type.toStickerType(), stickerInfo);
    }

    @Override
    protected AbsStickers createSticker(StickerType type, TextStickerData data) {
        return createSticker(AbsSticker.StickersType.of(type), data instanceof StickerInfo ? (StickerInfo) data : null);
    }

    @Override
    protected AbsStickers restoreSticker(StickerEditInfo info, float canvasScaleFactor) {
        AbsStickers sticker = createSticker(info.getType(), info.getStickerInfo());
        if (sticker != null) {
            sticker.setEditInfo(info);
            sticker.setCanvasScaleFactor(canvasScaleFactor);
        }
        return sticker;
    }

    @Override
    public AbsSticker getSeletedStickers() {
        return (AbsSticker) super.getSeletedStickers();
    }

    /** Whether the stickers take touches. */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
        if (!touchable) {
            clearSelection();
        }
    }

    /** Removes every sticker. */
    public void clearStickers() {
        resetEditState();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return touchable && super.dispatchTouchEvent(event);
    }
}
