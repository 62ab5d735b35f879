package com.ss.android.essay.baseview.feed.adapter;

import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.sdk.SpipeItem;

/** What a feed adapter tells the holders of its ad rows about their life in the list. */
public interface FeedAdapterCallbacks {

    /** An ad row's holder: shown or not, attached or not, its pictures and video run or stop. */
    interface FeedAdapterListener {
        void setUserVisible(boolean visible);

        void onAttachStateChanged(boolean attachedToWindow);

        void startImageAnimation();

        void stopImageAnimation();

        void playVideo();

        float getContentAlpha();

        SpipeItem getSpipeItem();

        void unbind();

        void pauseVideo();

        void releaseVideo();

        EssayAd getEssayAd();
    }
}
