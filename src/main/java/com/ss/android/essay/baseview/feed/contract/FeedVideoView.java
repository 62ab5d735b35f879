/*
 * Contract for a feed view that plays an item's video or GIF: it is bound to a FeedItem, can
 * start, pause, preload and stop playback, and reports its cover image and the cover's bottom on
 * screen. Through the interfaces it extends, it also receives handler messages, attach and detach,
 * paging retries, resume, start and stop, and image-load results. A FeedVideoViewListener set by
 * the host supplies the download, controller-click, diversion and full-screen callbacks.
 */
package com.ss.android.essay.baseview.feed.contract;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.media.ImageLoadable;
import com.ss.android.essay.mi_videoplay.callback.IDownloadActionListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoControllerClickCallback;
import com.ss.android.essay.mi_videoplay.callback.IVideoControllerDiversionCallback;
import com.ss.android.essay.mi_videoplay.model.PlayingConfig;

public interface FeedVideoView extends com.bytedance.common.utility.collection.WeakHandler.IHandler, Attachable,
		Paging.RetryListener, Resumable, FeedItemListener, ImageLoadable.ImageLoadCallback {
	public void setFeedVideoViewListener(FeedVideoViewListener callback);

	public FeedItem getFeedItem();

	public Essay getEssay();

	public void bind(FeedItem item, boolean isGif);

	public void startPlay(Context context, boolean auto, int startPosition, boolean isFullScreen,
			boolean isFullScreenShow);

	public void tryPlay(Context context, boolean isAuto, boolean isFullScreen);

	public int getCoverBottomOnScreen();

	public SimpleDraweeView getCoverImageView();

	public boolean isGifMode();

	public boolean hasBoundPlayer();

	public void pauseVideo();

	public void preloadVideo();

	public void stopVideo();

	public void onFullScreenClicked();

	public boolean canAutoPlay();

	/**
	 * These are host-supplied hooks the view reads while playing; configureGifPlay lets the host
	 * adjust a playing config builder for a given play URL.
	 */
	public interface FeedVideoViewListener {

		IDownloadActionListener getDownloadActionListener();

		boolean isPlaceholderNeeded();

		IVideoControllerClickCallback getControllerClickCallback();

		IVideoControllerDiversionCallback getDiversionCallback();

		View.OnClickListener getFullScreenClickListener();

		void configureGifPlay(PlayingConfig.Builder builder, String playUrl);

		void updateTopPadding(FeedItem item);

	}

}
