/*
 * Wraps a feed video view that the detail navigator's view factory builds, and adds a download
 * button over it that appears only while the inner view reports GIF mode. Most FeedVideoView and
 * listener methods simply forward to the inner view. The controller-click callbacks forward to the
 * inner view's own callback, but only when the inner view is itself a FeedVideoViewListener. The
 * constructor registers the wrapper as the inner view's listener, so the inner view's requests for
 * GIF playing setup and for a download listener come back here first. Play, pause and full-screen
 * clicks also tell a DetailPageCallback context that the page is shown or hidden. Nearly every
 * method first lets PatchProxy take the call over through changeQuickRedirect.
 */
package com.ss.android.essay.module_detail.comment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.common.utility.StringUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.contract.FeedVideoView;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.media.ImageActions;
import com.ss.android.essay.mi_videoplay.callback.IDownloadActionListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoControllerClickCallback;
import com.ss.android.essay.mi_videoplay.callback.IVideoControllerDiversionCallback;
import com.ss.android.essay.mi_videoplay.model.PlayingConfig;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_detail.DetailNavigator;
import com.ss.android.essay.module_detail.R;
import com.ss.android.essay.module_detail.helper.EventHelper;
import com.ss.android.essay.module_detail.ui.DetailPageCallback;
import com.ss.android.image.ImageLoadOptions;
import com.bytedance.ies.sm.ServiceLocator;

/**
 * Feed 视频控件包装类，增加下载按钮相关逻辑
 */
public class VideoDetailWrapper implements FeedVideoView, FeedVideoView.FeedVideoViewListener {

    /**
     * Redirect holder that PatchProxy.isSupport checks at the start of each method; while nothing
     * is registered there, the wrapper's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Used both as an Activity for the save dialog and as a possible DetailPageCallback, so the
     * type of context passed in decides which of those paths work.
     */
    private final Context context;

    /**
     * Inner view built in the constructor; almost every call on the wrapper ends up here.
     */
    private FeedVideoView videoView;

    /**
     * Looked up by id in the view passed to the constructor, so that layout must contain
     * R.id.video_download or bind and postDelayed will fail on a null button.
     */
    private ImageView downloadButton;

    /**
     * Holds the category string passed to the constructor and is used only as the key for the
     * download event log.
     */
    private String groupId;

    /**
     * Set only through setFullScreen and read by isPlaceholderNeeded; it starts false.
     */
    private boolean fullScreen;

    /**
     * Returned to callers only in GIF mode (see getDownloadActionListener), and also reached from
     * the overlay button set up in bind.
     */
    private IDownloadActionListener downloadListener = new IDownloadActionListener() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onDownloadAction() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5975, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5975, new Class[0], Void.TYPE);
                return;
            }
            // Reads the essay from the inner view, so a call before any bind, or on an item with
            // no essay, does nothing at all.
            Essay essay = getEssay();
            // 保存图片
            if (essay != null) {
                // The context is cast to Activity here, so building the wrapper with a
                // non-Activity context makes any download attempt throw ClassCastException.
                ImageActions actionDownloader = DetailNavigator.getInstance().getViewFactory().createShareDialog((Activity) context);
                // GIFs go through onImageClick and still images go through onImageLongClick, and
                // both receive the large image.
                if (essay.mIsGif) {
                    // The file name is the current time in milliseconds plus an extension, so a
                    // time of 1000 ms gives 1000.gif, and the image branch below gives 1000.jpg.
                    actionDownloader.onImageClick(essay.mLargeImage, System.currentTimeMillis() + ".gif", essay);
                } else {
                    actionDownloader.onImageLongClick(essay.mLargeImage, System.currentTimeMillis() + ".jpg", essay);
                }
                // The download is logged only when a non-empty category was given; with a null or
                // empty one, the save still happens but no event is sent.
                if (!StringUtils.isEmpty(groupId)) {
                    EventHelper.logEventSimple(context, groupId, "pic_download_button");
                }
            }
        }
    };

    /**
     * Instance handed out by getControllerClickCallback; each method passes the event on to the
     * inner view's own click callback when the inner view implements FeedVideoViewListener, and
     * otherwise drops it.
     */
    private IVideoControllerClickCallback controlClickCallback = new IVideoControllerClickCallback() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onFullScreenClicked() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6022, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6022, new Class[0], Void.TYPE);
                return;
            }
            // If the inner view is not a FeedVideoViewListener, this click is ignored and nothing
            // else happens.
            if (videoView instanceof FeedVideoViewListener) {
                ((FeedVideoViewListener) videoView).getControllerClickCallback().onFullScreenClicked();
            }
        }

        @Override
        public void onExitFullScreenClicked() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6023, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6023, new Class[0], Void.TYPE);
                return;
            }
            if (videoView instanceof FeedVideoViewListener) {
                ((FeedVideoViewListener) videoView).getControllerClickCallback().onExitFullScreenClicked();
            }
        }

        @Override
        public void onProgressChanged(int videoDuration, boolean userChanged) {
            if (PatchProxy.isSupport(new Object[]{new Integer(videoDuration), new Byte(userChanged ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6024, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(videoDuration), new Byte(userChanged ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6024, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
                return;
            }
            // Passes both values through unchanged; the wrapper keeps no progress state of its
            // own.
            if (videoView instanceof FeedVideoViewListener) {
                ((FeedVideoViewListener) videoView).getControllerClickCallback().onProgressChanged(videoDuration, userChanged);
            }
        }

        @Override
        public void onReplayClicked() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6025, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6025, new Class[0], Void.TYPE);
                return;
            }
            if (videoView instanceof FeedVideoViewListener) {
                ((FeedVideoViewListener) videoView).getControllerClickCallback().onReplayClicked();
            }
        }

        @Override
        public void onCloseClicked() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6026, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6026, new Class[0], Void.TYPE);
                return;
            }
            if (videoView instanceof FeedVideoViewListener) {
                ((FeedVideoViewListener) videoView).getControllerClickCallback().onCloseClicked();
            }
        }

        @Override
        public void onSeekTo(int percentage) {
            if (PatchProxy.isSupport(new Object[]{new Integer(percentage)}, this, changeQuickRedirect, false, 6027, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(percentage)}, this, changeQuickRedirect, false, 6027, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            // Forwards the percentage as given; this layer does no range check.
            if (videoView instanceof FeedVideoViewListener) {
                ((FeedVideoViewListener) videoView).getControllerClickCallback().onSeekTo(percentage);
            }
        }

        @Override
        public void onPlayClicked() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6028, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6028, new Class[0], Void.TYPE);
                return;
            }
            // The page is marked as shown only if the context implements DetailPageCallback and
            // ServiceLocator has an IVideoPlayControlService; either check failing skips this step
            // but still forwards the click.
            if (context instanceof DetailPageCallback
                    && ServiceLocator.getService(IVideoPlayControlService.class) != null) {
                ((DetailPageCallback) context).onPageShow();
            }

            // Runs after the page notification, so the detail page already sees itself as shown
            // when the inner view starts playing.
            if (videoView instanceof FeedVideoViewListener) {
                ((FeedVideoViewListener) videoView).getControllerClickCallback().onPlayClicked();
            }
        }

        @Override
        public void onPauseClicked() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6029, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6029, new Class[0], Void.TYPE);
                return;
            }
            // The mirror of onPlayClicked: under the same two conditions, pausing hides the page
            // before the inner view handles the pause.
            if (context instanceof DetailPageCallback
                    && ServiceLocator.getService(IVideoPlayControlService.class) != null) {
                ((DetailPageCallback) context).onPageHide();
            }

            if (videoView instanceof FeedVideoViewListener) {
                ((FeedVideoViewListener) videoView).getControllerClickCallback().onPauseClicked();
            }
        }

        @Override
        public void onDownloadClicked() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6030, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6030, new Class[0], Void.TYPE);
                return;
            }
            if (videoView instanceof FeedVideoViewListener) {
                ((FeedVideoViewListener) videoView).getControllerClickCallback().onDownloadClicked();
            }
        }
    };

    /**
     * The view argument is both handed to the factory and searched for the download button, so the
     * inner view and the button share one layout.
     */
    public VideoDetailWrapper(Context context, View view, String category, int module,
                        ColorFilter colorFilter, PowerManager.WakeLock wakeLock,
                        ImageLoadOptions options, FeedAdapterHost feedAdapterHost) {
        // The inner view is created from all the constructor arguments except that the category is
        // also kept as groupId.
        videoView = DetailNavigator.getInstance().getViewFactory().createAuthorView(context, view, category, module, colorFilter, wakeLock, options, feedAdapterHost);
        // Registering the wrapper, not the caller, as listener is what routes configureGifPlay and
        // getDownloadActionListener from the inner view through shouldShowDownload.
        videoView.setFeedVideoViewListener(this);
        this.context = context;
        downloadButton = (ImageView) view.findViewById(R.id.video_download);
        groupId = category;
    }

    @Override
    public void bind(FeedItem feedItem, boolean reuseBitmap) {
        if (PatchProxy.isSupport(new Object[]{feedItem, new Byte(reuseBitmap ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5978, new Class[]{FeedItem.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem, new Byte(reuseBitmap ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5978, new Class[]{FeedItem.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The inner view is bound first because shouldShowDownload reads isGifMode from it, which
        // must reflect the new item.
        videoView.bind(feedItem, reuseBitmap);
        // With a null item or null content the button is left exactly as the previous bind set it,
        // since recycled views keep their state.
        if (feedItem != null && feedItem.content != null) {
            if (shouldShowDownload()) {
                downloadButton.setVisibility(View.VISIBLE);
                // Raised to the top of its parent so it draws above the inner video view that
                // shares the layout.
                downloadButton.bringToFront();
                // A fresh listener is set on every bind that shows the button; it always calls the
                // same downloadListener field, so old listeners hold no item state.
                downloadButton.setOnClickListener(new View.OnClickListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6033, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6033, new Class[]{View.class}, Void.TYPE);
                        } else {
                            // The click is handed to downloadListener, which saves whatever essay
                            // the inner view holds at click time.
                            downloadListener.handleDownloadAction();
                        }
                    }
                });
            } else {
                downloadButton.setVisibility(View.GONE);
            }

            // Covers for non-video items are stretched with FIT_XY to fill the view and sit on a
            // black background; video items keep the cover settings unchanged here.
            if (!feedItem.content.mIsVideo) {// 非视频内容，调整封面的缩放方式和背景色
                videoView.getCoverImageView().getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                videoView.getCoverImageView().setBackgroundColor(Color.BLACK);
            }
        }
    }


    @Override
    public boolean isGifMode() {
        // Forwards to the inner view; shouldShowDownload relies on this value, so GIF mode alone
        // decides whether download is offered.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5979, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5979, new Class[0], Boolean.TYPE)).booleanValue() : videoView.isGifMode();
    }

    @Override
    public SimpleDraweeView getCoverImageView() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5980, new Class[0], SimpleDraweeView.class) ? (SimpleDraweeView) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5980, new Class[0], SimpleDraweeView.class) : videoView.getCoverImageView();
    }

    @Override
    public boolean canAutoPlay() {
        // The query methods from here on return the inner view's answer unchanged.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5981, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5981, new Class[0], Boolean.TYPE)).booleanValue() : videoView.canAutoPlay();
    }

    @Override
    public boolean hasBoundPlayer() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5982, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5982, new Class[0], Boolean.TYPE)).booleanValue() : videoView.hasBoundPlayer();
    }

    @Override
    public void pauseVideo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5983, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5983, new Class[0], Void.TYPE);
        } else {
            // Playback controls from here on forward to the inner view with their arguments
            // unchanged.
            videoView.pauseVideo();
        }
    }

    @Override
    public void preloadVideo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5984, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5984, new Class[0], Void.TYPE);
        } else {
            videoView.preloadVideo();
        }
    }

    @Override
    public void tryPlay(Context context, boolean continuePlay, boolean afterSecond) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(continuePlay ? (byte) 1 : (byte) 0), new Byte(afterSecond ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5985, new Class[]{Context.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(continuePlay ? (byte) 1 : (byte) 0), new Byte(afterSecond ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5985, new Class[]{Context.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
        } else {
            videoView.tryPlay(context, continuePlay, afterSecond);
        }
    }

    @Override
    public Essay getEssay() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5986, new Class[0], Essay.class) ? (Essay) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5986, new Class[0], Essay.class) : videoView.getEssay();
    }

    @Override
    public void stopVideo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5987, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5987, new Class[0], Void.TYPE);
        } else {
            videoView.stopVideo();
        }
    }

    @Override
    public FeedItem getFeedItem() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5988, new Class[0], FeedItem.class) ? (FeedItem) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5988, new Class[0], FeedItem.class) : videoView.getFeedItem();
    }

    /**
     * The wrapper's own FeedVideoView entry point for full screen, separate from the controller
     * callback and from getFullScreenClickListener, and it goes straight to the inner view.
     */
    @Override
    public void onFullScreenClicked() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5989, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5989, new Class[0], Void.TYPE);
        } else {
            videoView.onFullScreenClicked();
        }
    }

    @Override
    public void startPlay(Context context, boolean continuePlay, int mProgress, boolean afterSecond, boolean fromBegin) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(continuePlay ? (byte) 1 : (byte) 0), new Integer(mProgress), new Byte(afterSecond ? (byte) 1 : (byte) 0), new Byte(fromBegin ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5990, new Class[]{Context.class, Boolean.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(continuePlay ? (byte) 1 : (byte) 0), new Integer(mProgress), new Byte(afterSecond ? (byte) 1 : (byte) 0), new Byte(fromBegin ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5990, new Class[]{Context.class, Boolean.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
        } else {
            // Progress and flags are passed through as received; the wrapper does not track them.
            videoView.startPlay(context, continuePlay, mProgress, afterSecond, fromBegin);
        }
    }

    @Override
    public int getCoverBottomOnScreen() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5991, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5991, new Class[0], Integer.TYPE)).intValue() : videoView.getCoverBottomOnScreen();
    }

    @Override
    public void setFeedVideoViewListener(FeedVideoViewListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 5992, new Class[]{FeedVideoViewListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 5992, new Class[]{FeedVideoViewListener.class}, Void.TYPE);
        } else {
            // Replaces the inner view's listener, which the constructor set to this wrapper, so
            // after this call the wrapper's download and GIF setup logic is bypassed.
            videoView.setFeedVideoViewListener(listener);
        }
    }

    @Override
    public void configureGifPlay(PlayingConfig.Builder builder, String tag) {
        if (PatchProxy.isSupport(new Object[]{builder, tag}, this, changeQuickRedirect, false, 5993, new Class[]{PlayingConfig.Builder.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{builder, tag}, this, changeQuickRedirect, false, 5993, new Class[]{PlayingConfig.Builder.class, String.class}, Void.TYPE);
        } else {
            // The inner view fills in its own GIF settings first when it is a listener.
            if (videoView instanceof FeedVideoViewListener) {
                ((FeedVideoViewListener) videoView).configureGifPlay(builder, tag);
            }
            // Called after the inner view's setup so the wrapper's GIF-mode decision is the last
            // one written for the download option.
            builder.showDownload(shouldShowDownload());
        }
    }

    @Override
    public IDownloadActionListener getDownloadActionListener() {
        // Gives out downloadListener only in GIF mode; in any other mode callers get null and
        // should treat that as no download action.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5994, new Class[0], IDownloadActionListener.class) ? (IDownloadActionListener) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5994, new Class[0], IDownloadActionListener.class) : shouldShowDownload() ? downloadListener : null;
    }

    private boolean shouldShowDownload() {
        // True exactly when isGifMode is true, so the overlay button, the builder option and the
        // returned listener all follow one rule.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5995, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5995, new Class[0], Boolean.TYPE)).booleanValue() : isGifMode();
    }

    public void postDelayed(Runnable action, long delayMillis) {
        if (PatchProxy.isSupport(new Object[]{action, new Long(delayMillis)}, this, changeQuickRedirect, false, 5996, new Class[]{Runnable.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{action, new Long(delayMillis)}, this, changeQuickRedirect, false, 5996, new Class[]{Runnable.class, Long.TYPE}, Void.TYPE);
        } else {
            // Uses the download button only as a handle to queue the runnable on its view's
            // message queue; the button's visibility does not matter.
            downloadButton.postDelayed(action, delayMillis);
        }
    }

    public int getCoverHeight() {
        // Measured height of the cover, which is 0 until the cover has gone through a measure
        // pass.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5997, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5997, new Class[0], Integer.TYPE)).intValue() : videoView.getCoverImageView().getMeasuredHeight();
    }

    @Override
    public IVideoControllerDiversionCallback getDiversionCallback() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5998, new Class[0], IVideoControllerDiversionCallback.class)) {
            return (IVideoControllerDiversionCallback) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5998, new Class[0], IVideoControllerDiversionCallback.class);
        }
        // Returns the inner view's diversion callback when it has one; otherwise null, which
        // callers must handle.
        if (videoView instanceof FeedVideoViewListener) {
            return ((FeedVideoViewListener) videoView).getDiversionCallback();
        }
        return null;
    }

    @Override
    public void updateTopPadding(FeedItem feedItem) {
    }

    @Override
    public IVideoControllerClickCallback getControllerClickCallback() {
        // Returns the same instance every time, with no redirect check in front of it.
        return controlClickCallback;
    }

    @Override
    public View.OnClickListener getFullScreenClickListener() {
        // Each call builds a new listener; clicking it notifies the page and then asks the inner
        // view to go full screen directly.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5999, new Class[0], View.OnClickListener.class) ? (View.OnClickListener) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5999, new Class[0], View.OnClickListener.class) : new View.OnClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5962, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5962, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Same condition as in onPlayClicked: a DetailPageCallback context plus a
                // registered IVideoPlayControlService, and only then is the page marked as shown.
                if (context instanceof DetailPageCallback
                        && ServiceLocator.getService(IVideoPlayControlService.class) != null) {
                    ((DetailPageCallback) context).onPageShow();
                }
                // Calls the inner view directly rather than through controlClickCallback, so the
                // inner view's click callback is not involved here.
                videoView.onFullScreenClicked();
            }
        };
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public boolean isPlaceholderNeeded() {
        // A placeholder is needed only after setFullScreen(true), and it is not needed again once
        // setFullScreen(false) is called.
        return fullScreen;
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6000, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6000, new Class[]{Message.class}, Void.TYPE);
        } else {
            // Messages are handed to the inner view unchanged; the wrapper does no handling of its
            // own.
            videoView.handleMsg(msg);
        }
    }

    @Override
    public void onAttach() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6001, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6001, new Class[0], Void.TYPE);
        } else {
            // Lifecycle calls from here to the end forward to the inner view, and the download
            // button needs no lifecycle work of its own.
            videoView.onAttach();
        }
    }

    @Override
    public void onDetach() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6002, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6002, new Class[0], Void.TYPE);
        } else {
            videoView.onDetach();
        }
    }

    @Override
    public void onRetry() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6003, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6003, new Class[0], Void.TYPE);
        } else {
            videoView.onRetry();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6004, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6004, new Class[0], Void.TYPE);
        } else {
            videoView.onResume();
        }
    }

    @Override
    public void onImageLoaded(ImageView imageView, String imageUrl, int height) {
        if (PatchProxy.isSupport(new Object[]{imageView, imageUrl, new Integer(height)}, this, changeQuickRedirect, false, 6005, new Class[]{ImageView.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageView, imageUrl, new Integer(height)}, this, changeQuickRedirect, false, 6005, new Class[]{ImageView.class, String.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Image load and bind events pass straight through to the inner view with their
            // arguments unchanged.
            videoView.onImageLoaded(imageView, imageUrl, height);
        }
    }

    @Override
    public void onImageBound(String url, ImageView bgImage, String bgUrl) {
        if (PatchProxy.isSupport(new Object[]{url, bgImage, bgUrl}, this, changeQuickRedirect, false, 6006, new Class[]{String.class, ImageView.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, bgImage, bgUrl}, this, changeQuickRedirect, false, 6006, new Class[]{String.class, ImageView.class, String.class}, Void.TYPE);
        } else {
            videoView.onImageBound(url, bgImage, bgUrl);
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6007, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6007, new Class[0], Void.TYPE);
        } else {
            videoView.onStart();
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6008, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6008, new Class[0], Void.TYPE);
        } else {
            videoView.onStop();
        }
    }
}
