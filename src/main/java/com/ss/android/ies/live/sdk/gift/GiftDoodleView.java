/*
 * Collects and draws the gift icons that a finger drag lays down on the doodle canvas. Each DOWN
 * or MOVE event goes to place. place adds a DoodleMoveAction only when a gift is set, the count
 * limit from LiveSettingsManager is not reached, and the touch is at least spacing from the last
 * placed point. Each placement redraws the view and reports the count and the summed price to the
 * callback. clear empties the list and tells the effects engine to wipe its copy.
 */
package com.ss.android.ies.live.sdk.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.chatroom.model.message.adapter.DoodleManipulateMessageAdapter;
import com.ss.ugc.live.cocos2dx.LiveAnimateView;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas of the doodle gift: a finger drag places the selected gift's icon every
 * {@link #spacing} pixels, up to the configured maximum count; each placed icon costs that gift's
 * diamonds. The callback hears the count and the cost after each change.
 */
public class GiftDoodleView extends View {
    public interface Callback {
        /** @param count the icons placed so far; @param diamonds what they cost together */
        void onDoodleChanged(int count, int diamonds);
    }

    private final List<DoodleMoveAction> moveActions = new ArrayList<>();
    private final Rect iconRect = new Rect();
    private Callback callback;
    private LiveAnimateView liveAnimateView;
    private long giftId;
    private int diamondCount;
    private String iconUrl;
    /**
     * NaN means nothing has been placed yet in the current stroke, so place skips the spacing
     * check for that touch.
     */
    private float lastX = Float.NaN;
    private float lastY = Float.NaN;
    private final int spacing;
    private final int iconSize;

    public GiftDoodleView(Context context) {
        this(context, null);
    }

    public GiftDoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Both values are 24dp in pixels: at density 2.0, icons are 48px wide and sit at least
        // 48px apart along a stroke.
        spacing = (int) (24 * density);
        iconSize = (int) (24 * density);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setLiveAnimateView(LiveAnimateView liveAnimateView) {
        this.liveAnimateView = liveAnimateView;
    }

    /** The gift that the next strokes place. */
    public void setCurrentGift(long giftId, int diamondCount, String iconUrl) {
        this.giftId = giftId;
        this.diamondCount = diamondCount;
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<DoodleMoveAction> getMoveActions() {
        return moveActions;
    }

    /** Wipes the drawing (and the effect layer's copy of it). */
    public void clear() {
        moveActions.clear();
        lastX = Float.NaN;
        lastY = Float.NaN;
        if (liveAnimateView != null) {
            // CLEAR reaches clearGestureMakeLayer on the engine, so the effect layer drops the
            // doodle together with this list.
            liveAnimateView.dispatchMessage(new DoodleManipulateMessageAdapter(), DoodleManipulateMessageAdapter.CLEAR);
        }
        invalidate();
        notifyChanged();
    }

    /**
     * Sums each action's own price, so icons placed before a gift switch keep the price of the
     * gift they were placed with.
     */
    private int totalDiamonds() {
        int total = 0;
        for (DoodleMoveAction action : moveActions) {
            total += action.getDiamondCount();
        }
        return total;
    }

    private void notifyChanged() {
        if (callback != null) {
            callback.onDoodleChanged(moveActions.size(), totalDiamonds());
        }
    }

    private boolean place(float x, float y) {
        // A giftId of 0 or less means setCurrentGift has not set a gift. Once the limit is
        // reached, further moves place nothing and the callback is not called.
        if (giftId <= 0 || moveActions.size() >= LiveSettingsManager.getInstance().getDoodleMaxCount()) {
            return false;
        }
        // With spacing 48, starting from (100,100): a move to (130,130) is about 42px away and is
        // skipped, while one to (140,140) is about 57px away and is placed.
        if (!Float.isNaN(lastX) && Math.hypot(x - lastX, y - lastY) < spacing) {
            return false;
        }
        lastX = x;
        lastY = y;
        moveActions.add(new DoodleMoveAction(giftId, diamondCount, (int) x, (int) y));
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset so that a new stroke's first touch is not measured against the point where
                // the previous stroke ended.
                lastX = Float.NaN;
                lastY = Float.NaN;
                // fall through: the first touch places an icon too
            case MotionEvent.ACTION_MOVE:
                if (place(event.getX(), event.getY())) {
                    invalidate();
                    notifyChanged();
                }
                // Returning true for DOWN keeps the gesture's MOVE events coming, even when
                // nothing was placed.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each icon is a square centred on its touch point: with iconSize 48, the point (100,100)
        // gives the rect (76,76,124,124).
        int half = iconSize / 2;
        for (DoodleMoveAction action : moveActions) {
            Bitmap icon = GiftManager.getInstance().getBitmap(action.getGiftId());
            // An icon whose bitmap GiftManager does not have is not drawn, but it still counts and
            // costs.
            if (icon != null) {
                iconRect.set(action.getX() - half, action.getY() - half, action.getX() + half, action.getY() + half);
                canvas.drawBitmap(icon, null, iconRect, null);
            }
        }
    }
}
