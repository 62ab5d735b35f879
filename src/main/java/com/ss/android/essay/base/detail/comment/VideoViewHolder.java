/*
 * Adapts the shared video row holder to the comment detail page. It marks itself as a detail
 * holder, adds a download button over the video, and hands out detail-specific click, controller
 * and download listeners. The inherited downloadEnabled flag decides the overlay button, the
 * controller's download entry and whether getDownloadListener returns a listener at all. A
 * separate downloadVisible flag is only stored by setDownloadVisible and reported back by
 * isDownloadVisible.
 */
package com.ss.android.essay.base.detail.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.adapter.FeedListHost;
import com.ss.android.essay.base.feed.adapter.multipart.VideoViewHolderBase;
import com.ss.android.essay.base.util.ImageManager;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.mi_videoplay.callback.IDownloadActionListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoControllerClickCallback;

public class VideoViewHolder extends VideoViewHolderBase {

    public static ChangeQuickRedirect patchRedirect;
	private ImageView downloadButton;
    /**
     * Built once in the constructor with this holder and handed out only while download is
     * enabled.
     */
    IDownloadActionListener downloadListener;
    protected IVideoControllerClickCallback controllerCallback;
    private boolean downloadVisible;
    final Context context;
    
    public VideoViewHolder(Context context, View view, String showRichFrom, int actionType, ColorFilter nightColorFilter,
    		PowerManager.WakeLock wakeLock, ImageManager imageLoader, FeedListHost listView) {
        super(context, view, showRichFrom, actionType, nightColorFilter, wakeLock, imageLoader, listView);
        this.downloadListener = new PicDownloadListener(this);
        this.controllerCallback = new DetailLifecycleListener(this);
        this.context = context;
    	// Set after super returns, so the base constructor runs while isDetail still has its
    	// earlier value.
    	isDetail = true;
        this.downloadButton = (ImageView)view.findViewById(R.id.video_download);
    }
    
    @Override
    public void bindEssay(FeedItem essay, boolean animate) {
        if (PatchProxy.isSupport(new Object[]{essay, new Byte(animate ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 870, new Class[]{FeedItem.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay, new Byte(animate ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 870, new Class[]{FeedItem.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
		super.bindEssay(essay, animate);
		// Only a bound item with an essay changes the button; with a null item the button keeps
		// the state the previous bind left.
		if (essay != null && essay.essay != null) {
			if (isDownloadShown()) {
				this.downloadButton.setVisibility(View.VISIBLE);
				// bringToFront moves the button last in its parent's drawing order, so its
				// siblings don't cover it.
				this.downloadButton.bringToFront();
				// Each bind that shows the button installs a new click listener.
				this.downloadButton.setOnClickListener(new DetailClickListener(this));
			} else {
				this.downloadButton.setVisibility(View.GONE);
			}
			// The cast assumes the feed item's essay is an Essay.
			Essay tempEssay = (Essay) essay.essay;
			if (!tempEssay.mIsVideo) {
				// For a non-video essay the cover uses scale type a on a black background.
				coverView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.a);
				coverView.setBackgroundColor(Color.BLACK);
			}
		}
    }
    
    @Override
	public void bindTag(String showRichFrom) {
        if (PatchProxy.isSupport(new Object[]{showRichFrom}, this, patchRedirect, false, 871, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{showRichFrom}, this, patchRedirect, false, 871, new Class[]{String.class}, Void.TYPE);
            return;
        }
		super.bindTag(showRichFrom);
		// Keeps the controller's download entry in step with the overlay button; both read
		// downloadEnabled.
		this.videoController.showDownload(isDownloadShown());
	}
    
    @Override
	public IDownloadActionListener getDownloadListener() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 872, new Class[0], IDownloadActionListener.class)) {
            return (IDownloadActionListener) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 872, new Class[0], IDownloadActionListener.class);
        }
		// Null tells the caller that no download action is offered.
		return isDownloadShown() ? downloadListener : null;
	}
    
	private boolean isDownloadShown() {
		return this.downloadEnabled;
	}
	
    public void postDelayedRun(Runnable runnable, long delay) {
        if (PatchProxy.isSupport(new Object[]{runnable, new Long(delay)}, this, patchRedirect, false, 873, new Class[]{Runnable.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{runnable, new Long(delay)}, this, patchRedirect, false, 873, new Class[]{Runnable.class, Long.TYPE}, Void.TYPE);
        } else {
		    // The download button only serves as the view whose message queue runs the runnable;
		    // the delay is in milliseconds.
		    this.downloadButton.postDelayed(runnable, delay);
        }
	}
	
	public int getContentHeight() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 874, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 874, new Class[0], Integer.TYPE)).intValue();
        }
    	// The height comes from the cover view's last measure pass, so it is 0 before the first
    	// layout.
    	return coverView.getMeasuredHeight();
    }

	@Override
	public void onEssayBound(FeedItem essayItem) {
		// do nothing
	}

    @Override
	public IVideoControllerClickCallback getControllerCallback() {
		return controllerCallback;
	}

    @Override
	public View.OnClickListener getClickListener() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 875, new Class[0], View.OnClickListener.class)) {
            return (View.OnClickListener) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 875, new Class[0], View.OnClickListener.class);
        }
		// Returns a new listener on every call instead of a cached one.
		return new DetailActionClickListener(this);
	}

	public void setDownloadVisible(boolean visible){
		// Only stored here; it doesn't affect the download button, which follows downloadEnabled.
		downloadVisible = visible;
	}
	
	@Override
	public boolean isDownloadVisible(){
		return downloadVisible;
	}
}
