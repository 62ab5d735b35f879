package com.ss.android.medialib.illustrator.stickers;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.essay.lib.stickers.AbsStickers;
import com.ss.android.essay.lib.stickers.StickerType;

/**
 * A sticker of the media library's sticker layer: the app's sticker (drawn, dragged, scaled and
 * turned by {@link AbsStickers}) that also tells an action listener of its touches (down, move, up,
 * each when asked for), tells a listener when it loses the selection, can be locked from editing
 * and can hide its background.
 */
public abstract class AbsSticker extends AbsStickers {

    /** The kinds of sticker the layer makes. */
    public enum StickersType {
        TEXT, IMAGE, TEXT_BUBBLE;

        StickerType toStickerType() {
            return this == TEXT ? StickerType.TEXT : this == IMAGE ? StickerType.IMAGE : StickerType.TEXT_BUBBLE;
        }

        static StickersType of(StickerType type) {
            return type == StickerType.TEXT ? TEXT : type == StickerType.IMAGE ? IMAGE : TEXT_BUBBLE;
        }
    }

    /** Told of the sticker's touches. */
    public interface ActionListener {
        void onMoved(AbsSticker s);

        void onUp(AbsSticker s);

        void onDown(AbsSticker s);
    }

    private ActionListener actionListener;
    private View.OnClickListener lostClickListener;
    private boolean moveNotified;
    private boolean upNotified;
    private boolean downNotified;
    private boolean editable = true;
    protected boolean hideBackground;

    public AbsSticker(Context context) {
        super(context);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /** Run when the sticker stops being the selected one (a touch elsewhere, or the selection cleared). */
    public void setLostClickListener(View.OnClickListener listener) {
        this.lostClickListener = listener;
    }

    public void setMoveNotified(boolean notified) {
        this.moveNotified = notified;
    }

    public void setUpNotified(boolean notified) {
        this.upNotified = notified;
    }

    public void setDwonNotified(boolean notified) {
        this.downNotified = notified;
    }

    public void setSelectedState(boolean selected) {
        setStickerSelected(selected);
    }

    @Override
    public void setStickerSelected(boolean selected) {
        boolean lost = isStickerSelected() && !selected;
        super.setStickerSelected(selected);
        if (lost && lostClickListener != null) {
            lostClickListener.onClick(this);
        }
    }

    /** An uneditable sticker stays where it is: it takes no touches. */
    public void setIsEditable(boolean editable) {
        this.editable = editable;
        if (getStickerInfo() != null) {
            getStickerInfo().editable = editable;
        }
    }

    public boolean isEditable() {
        return editable;
    }

    public void setHideBackground(boolean hide) {
        this.hideBackground = hide;
        invalidate();
    }

    @Override
    public boolean hitTest(float x, float y) {
        return editable && super.hitTest(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (handled && actionListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (downNotified) {
                        actionListener.onDown(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (moveNotified) {
                        actionListener.onMoved(this);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (upNotified) {
                        actionListener.onUp(this);
                    }
                    break;
                default:
                    break;
            }
        }
        return handled;
    }
}
