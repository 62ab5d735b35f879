/*
 * Base list adapter for feed items that keeps a delete-mode switch and two ready-made slide
 * animations. Turning delete mode on or off clears each item's delete flag, posts the change on
 * the default EventBus and redraws the list. The animations shift a view sideways by a fixed 54 dp
 * offset or back to no shift. Their duration is zero and they keep their end state, so the view
 * moves without any visible motion.
 */
package com.ss.android.essay.base.feed.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.essay.base.event.DeleteModeChangeEvent;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流数据基础类
 */
public abstract class FeedAdapter extends BaseAdapter {
    protected boolean deleteMode = false;
    protected List<FeedItem> items = new ArrayList();
    protected int offset;
    protected TranslateAnimation showAnimation;
    protected TranslateAnimation hideAnimation;

    public FeedAdapter(Context context) {
        this.offset = ((int) UIUtils.dip2Px(context, 54.0F));
        this.showAnimation = new OffsetAnimation(0, this.offset, 0, 0);
        this.hideAnimation = new OffsetAnimation(this.offset, 0, 0, 0);
        this.showAnimation.setDuration(0);
        this.hideAnimation.setDuration(0);
        this.showAnimation.setFillAfter(true);
        this.hideAnimation.setFillAfter(true);
    }

    public boolean getDeleteMode() {
        return this.deleteMode;
    }

    public void setDeleteMode(boolean mode) {
        this.deleteMode = mode;
        int size = this.items.size();
        for (int i = 0; i < size; ++i) {
            // Clearing the flags before notifying means no item carries a mark over from the
            // previous mode.
            this.items.get(i).data.mDeleteFlag = 0;
        }
        EventBus.getDefault().post(new DeleteModeChangeEvent());
        notifyDataSetChanged();
    }

    private static class OffsetAnimation extends TranslateAnimation {

        private int offsetX;
        private int offsetY;

        public OffsetAnimation(int fromXDelta, int toXDelta, int fromYDelta, int toYDelta) {
            super(fromXDelta, toXDelta, fromYDelta, toYDelta);
            offsetX = toXDelta;
            offsetY = toYDelta;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            Matrix matrix = transformation.getMatrix();
            matrix.postTranslate(offsetX, offsetY);
        }
    }

}
