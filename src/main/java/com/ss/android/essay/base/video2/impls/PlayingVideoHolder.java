/*
 * Process-wide enum singleton that remembers which list holder and feed item belong to the video
 * now playing. Player callbacks for end screens, full-screen exit and list replay are routed
 * through it. setHolder must run before the view callbacks can reach a holder; until then they do
 * nothing. All fields are read and written under one lock, so setHolder and the callbacks can be
 * called from different threads.
 */
package com.ss.android.essay.base.video2.impls;

import com.bytedance.common.utility.Logger;
import com.ss.android.essay.base.feed.adapter.multipart.VideoContentViewHolder;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.mi_videoplay.callback.IVideoViewEventListener;

import java.lang.ref.WeakReference;

/**
 * Singleton holding the list holder of the currently playing video.
 */
public enum PlayingVideoHolder implements IVideoViewEventListener, IVideoViewEventListener.ListReplayListener {
    INSTANCE;

    private WeakReference<VideoContentViewHolder> mWeakRef;
    private FeedItem mEssayRef;

    private final Object lock = new Object();
    private ListReplayListener mListenerRef;

    public void setHolder(VideoContentViewHolder holder, FeedItem essay) {
        synchronized (lock) {
            // The holder is held weakly and the item strongly. The item is compared later to
            // detect a holder that has been rebound.
            mWeakRef = new WeakReference<VideoContentViewHolder>(holder);
            mEssayRef = essay;
        }
    }

    @Override
    public void showEnd() {
        synchronized (lock) {
            Logger.d("zyyin", "showEnd called 0.");
            if (mWeakRef != null) {
                VideoContentViewHolder holder = mWeakRef.get();
                if (holder != null) {
                    // The identity check drops the call when the recycled holder now shows a
                    // different item. For example, after scrolling, a holder reused for item B
                    // will not show item A's end views.
                    if (holder.getFeedItem() == mEssayRef) {
                        Logger.d("zyyin", "showEnd called.");
                        holder.onVideoEnd();
                    }
                }
            }
        }
    }

    @Override
    public void hideEnd() {
        synchronized (lock) {
            Logger.d("zyyin", "hideEnd called 0.");
            if (mWeakRef != null) {
                VideoContentViewHolder holder = mWeakRef.get();
                if (holder != null) {
                    if (holder.getFeedItem() == mEssayRef) {
                        Logger.d("zyyin", "hideEnd called.");

                        holder.hideEndViews();
                    }
                }
            }
        }
    }

    @Override
    public void setListener(ListReplayListener listener) {
        synchronized (lock) {
            mListenerRef = listener;
        }
    }

    @Override
    public void onListReplay() {
        // The listener runs while the lock is held. Other threads calling into this singleton wait
        // until it returns, while same-thread calls back in re-enter the lock.
        synchronized (lock) {
            if (mListenerRef != null) {
                mListenerRef.onListReplay();
            }
        }
    }

    @Override
    public void onExitFullScreen() {
        synchronized (lock) {
            if (mWeakRef != null) {
                VideoContentViewHolder holder = mWeakRef.get();
                if (holder != null) {
                    if (holder.getFeedItem() == mEssayRef) {
                        // Relayout happens only when the holder still shows the recorded item, by
                        // the same identity rule as showEnd.
                        holder.relayoutDiversion();
                    }
                }
            }
        }
    }
}
