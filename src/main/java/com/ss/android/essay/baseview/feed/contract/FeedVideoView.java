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

/**
 * A video feed cell. It adds playback control to the attach, retry, resume, start/stop and
 * image-load callbacks it extends.
 */
public interface FeedVideoView extends com.bytedance.common.utility.collection.f.a, Attachable,
		Paging.RetryListener, Resumable, FeedItemListener, ImageLoadable.ImageLoadCallback {
	public void setCallback(FeedVideoViewListener callback);

	public FeedItem getEssayItem();

	public Essay getEssay();

	public void bindVideo(FeedItem item, boolean enabled);

	public void playVideo(Context context, boolean isAutoPlay, int videoPlayPos, boolean muted,
			boolean autoRelease);

	public void showControls(Context context, boolean isAutoPlay, boolean muted);

	public int getPosition();

	public SimpleDraweeView getCoverView();

	public boolean isPlaying();

	public boolean isMuted();

	public void hideControls();

	public void onVideoReady();

	public void releaseVideo();

	public void onSurfaceDestroyed();

	public boolean isValid();

	/**
	 * Host side of a FeedVideoView. It hands out controller callbacks and may adjust the
	 * PlayingConfig builder for a given play URL.
	 */
	public interface FeedVideoViewListener {

		IDownloadActionListener getDownloadListener();

		boolean isDiverted();

		IVideoControllerClickCallback getClickCallback();

		IVideoControllerDiversionCallback getDiversionCallback();

		View.OnClickListener getClickListener();

		void configurePlayback(PlayingConfig.Builder builder, String playUrl);

		void onVideoTapped(FeedItem item);

	}

}
