package com.ss.android.essay.basemodel.essay.feed.data;

/**
 * The status of a feed item under the name the publish and live code use; the same thing as
 * FeedCallback, so it can be handed to FeedItem.
 */
public class ItemStatus extends FeedCallback {
    public void setShowTip(boolean showTip) {
        setTipVisible(showTip);
    }

    public boolean isShowTip() {
        return isTipVisible();
    }
}
