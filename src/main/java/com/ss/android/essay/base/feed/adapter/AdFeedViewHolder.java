/*
 * Feed row that shows one EssayAd, either through a web-view ad layout or through native
 * presenters chosen by the ad's display type. bind picks between the two with shouldUseAdLayout,
 * which needs a web view presenter that accepts the ad and an active row. In each branch, the
 * presenters not in use are bound with null so leftovers from the previous ad are cleared. A
 * single AdClickListener is shared by all presenters and holds the current ad plus a scene number
 * set in bind. The later callbacks (attach, animation, image, video, unbind) re-check
 * shouldUseAdLayout and the display type, so they reach the same presenter bind used, and they
 * expect bind to have set currentAd first.
 */
package com.ss.android.essay.base.feed.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.detail.webad.WebAdController;
import com.ss.android.essay.base.feed.adapter.multipart.VideoContentViewHolder;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdClickListener;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdContentHolder;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdHeaderPresenter;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdImagePresenter;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdMultiImagePresenter;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdNewMultiImagePresenter;
import com.ss.android.essay.base.feed.adapter.multipart.ad.EmbeddedVideoAdHolder;
import com.ss.android.essay.base.feed.adapter.multipart.ad.FeedAdDownloadHolder;
import com.ss.android.essay.base.feed.adapter.multipart.ad.FeedAdImageDownloadHolder;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.adapter.FeedAdapterCallbacks;
import com.ss.android.essay.baseview.feed.holder.AbstractFeedViewHolder;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.adapter.FeedItemBinder;
import com.ss.android.essay.baseview.feed.view.FeedVoteView;
import com.ss.android.essay.baseview.feed.media.ImageLoadable;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.image.ImageLoader;
import com.ss.android.sdk.SpipeItem;

public class AdFeedViewHolder extends AbstractFeedViewHolder implements FeedItemBinder,
        FeedAdapterCallbacks.FeedAdapterListener, ImageLoadable.ImageLoadCallback, FeedVoteView {
    public static ChangeQuickRedirect patchRedirect; // patch包

    /**
     * This is package-private because AdFeedActionHandler reads it to build the download button
     * label.
     */
    Context context;
    private View topDivider;
    /**
     * The same instance is given to every presenter, so setEssayAd and setScene in bind affect
     * clicks on all of them.
     */
    private AdClickListener adStatusController;
    private AdHeaderPresenter headerPresenter;
    private AdContentHolder textPresenter;
    private AdImagePresenter imagePresenter;
    /**
     * The concrete type is chosen once in the constructor: a feed ad bottom type of 1 gives the
     * full-image download holder on ad_bottom_full, and any other value gives the plain holder on
     * ad_bottom.
     */
    private FeedAdDownloadHolder bottomPresenter;
    private AdMultiImagePresenter multiImagePresenter;
    private AdNewMultiImagePresenter newMultiImagePresenter;
    /**
     * This is package-private because AdFeedActionHandler updates it with download progress.
     */
    EmbeddedVideoAdHolder videoPresenter;
    private WebAdController webViewPresenter;
    /**
     * Stays null until the first bind. Most callbacks below read mAdDisplayType on it without a
     * null check, so they require bind to have run.
     */
    public EssayAd currentAd;
    /**
     * Handed to the bottom presenter for app ads and to the web view presenter, so download
     * progress ends up in videoPresenter.
     */
    private AdActionListener actionListener = new AdFeedActionHandler(this);
    /**
     * The active flag from the last bind. It is part of the shouldUseAdLayout test and is passed
     * to the video presenter as its single-page flag.
     */
    private boolean feedItemActive;
    /**
     * The default of 1 is replaced by the constructor's style argument. In the web layout it picks
     * the click scene: 1 gives 6 and 2 gives 10.
     */
    private int layoutType = 1;
    private FeedAdapterHost itemCallback;
    private boolean userVisible;

    public AdFeedViewHolder(Context context, View v, FeedAdapterHost host, int messageWhat,
                            ColorFilter mHighLightFilter, PowerManager.WakeLock mLifeWakeLock, ImageLoadOptions backgroundOptions, boolean useLongAnim, int style) {
        // Every presenter is created up front, one per content area, whatever kind of ad the row
        // later shows.
        super(v);
        this.context = context;
        // layoutType must be set before the web controller is built at the end, since that
        // controller receives it as an argument.
        this.layoutType = style;
        itemCallback = host;
        topDivider = v.findViewById(R.id.ad_top_divider);
        adStatusController = new AdClickListener(context);
        headerPresenter = new com.ss.android.essay.base.feed.adapter.multipart.ad.AdHeaderPresenter(context, v.findViewById(R.id.ad_header), adStatusController, useLongAnim);
        textPresenter = new AdContentHolder(context, v.findViewById(R.id.ad_text_content), adStatusController);
        imagePresenter = new AdImagePresenter(context, v.findViewById(R.id.ad_image_content), messageWhat, adStatusController);
        if (AppData.inst().getFeedAdBottomType() == 1) {
            bottomPresenter = new FeedAdImageDownloadHolder(context, v.findViewById(R.id.ad_bottom_full), adStatusController, 1, 1);
        } else {
            bottomPresenter = new FeedAdDownloadHolder(context, v.findViewById(R.id.ad_bottom), adStatusController, 1, 1);
        }
        View adMultiImageContent = v.findViewById(R.id.ad_multi_image_content);
        multiImagePresenter = new AdMultiImagePresenter(adMultiImageContent, context, mHighLightFilter, adStatusController);
        newMultiImagePresenter = new AdNewMultiImagePresenter(v.findViewById(R.id.ad_new_multi_image_content), context, mHighLightFilter, adStatusController);
        videoPresenter = new EmbeddedVideoAdHolder(context, v.findViewById(R.id.ad_video_content), "", messageWhat, mHighLightFilter, mLifeWakeLock, backgroundOptions, host, 1);
        webViewPresenter = new WebAdController(context, v.findViewById(R.id.ad_webview), adStatusController, 2, layoutType);
    }

    @Override
    public void bind(FeedItem item, int position, boolean active) {
        if (PatchProxy.isSupport(new Object[]{item, Integer.valueOf(position), Byte.valueOf(active ? (byte)1 : (byte)0)}, this, patchRedirect, false,
                4162, new Class[]{FeedItem.class, int.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{item, Integer.valueOf(position), Byte.valueOf(active ? (byte)1 : (byte)0)}, this, patchRedirect,
                    false, 4162,
                    new Class[]{FeedItem.class, int.class, boolean.class}, void.class);
            return;
        }
        // A null item or essay returns early and keeps the previous ad and presenter state.
        if (item == null || item.essay == null) {
            return;
        }
        feedItemActive = active;
        // item.essay is cast to EssayAd, so this holder expects only ad items.
        EssayAd ad = (EssayAd) item.essay;
        currentAd = ad;
        adStatusController.setEssayAd(currentAd);
        videoPresenter.setAdSinglePage(feedItemActive);
        // For the web layout, the header, text, image, bottom and multi-image presenters are all
        // bound with null. Only the video presenter gets the item, and the web view shows the ad.
        if (shouldUseAdLayout()) {
            webViewPresenter.setVisible(true);
            // Scene by layout type: 1 gives 6, 2 gives 10, and any other value leaves the scene
            // from the previous bind in place.
            if (layoutType == 1) {
                adStatusController.setScene(6);
            } else if (layoutType == 2) {
                adStatusController.setScene(10);
            }
            videoPresenter.setClickListener(adStatusController);
            topDivider.setVisibility(View.GONE);
            headerPresenter.bind(null);
            textPresenter.bind(null, 0);
            imagePresenter.bind(null);
            bottomPresenter.bindAd((EssayAd) null);
            multiImagePresenter.bind(null);
            newMultiImagePresenter.bind(null);
            videoPresenter.bind(item, false);

            // The web view is shown with the action listener first, and then the video presenter
            // tries to play.
            webViewPresenter.show(currentAd, actionListener);
            videoPresenter.tryPlay(context, false, false);
        } else {
            webViewPresenter.setVisible(false);
            adStatusController.setScene(1);
            topDivider.setVisibility(View.VISIBLE);
            if (headerPresenter != null) {
                headerPresenter.bind(item);
            }
            textPresenter.bind(ad, position);
            // Exactly one of the image, multi-image, video and new multi-image presenters receives
            // the ad, and the other three get null. Unknown display types clear all four, while
            // the header, text and bottom areas are still bound.
            if (ad.mAdDisplayType == EssayAd.TYPE_IMAGE || ad.mAdDisplayType == EssayAd.TYPE_ICON) {
                imagePresenter.bind(ad);
                multiImagePresenter.bind(null);
                videoPresenter.bind(null, false);
                newMultiImagePresenter.bind(null);
            } else if (ad.mAdDisplayType == EssayAd.TYPE_MULTI_IMAGE) {
                newMultiImagePresenter.bind(null);
                imagePresenter.bind(null);
                multiImagePresenter.bind(ad);
                videoPresenter.bind(null, false);
            } else if (ad.mAdDisplayType == EssayAd.TYPE_VIDEO) {
                imagePresenter.bind(null);
                multiImagePresenter.bind(null);
                videoPresenter.bind(item, false);
                newMultiImagePresenter.bind(null);
            } else if (ad.mAdDisplayType == EssayAd.TYPE_MULTI_IMAGE_NEW) {
                newMultiImagePresenter.bind(ad);
                imagePresenter.bind(null);
                multiImagePresenter.bind(null);
                videoPresenter.bind(null, false);
            } else {
                imagePresenter.bind(null);
                multiImagePresenter.bind(null);
                videoPresenter.bind(null, false);
                newMultiImagePresenter.bind(null);
            }
            videoPresenter.setClickListener(adStatusController);

            // Only app ads register the action listener, so download progress reaches the video
            // presenter only for them.
            if (EssayAd.TYPE_APP.equals(ad.mAdType)) {
                bottomPresenter.setFeedAdapter(actionListener);
            } else {
                bottomPresenter.setFeedAdapter((AdActionListener) null);
            }

            bottomPresenter.bindAd(ad);
        }
    }

    @Override
    public void setUserVisible(boolean selected) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(selected ? (byte)1 : (byte)0)}, this, patchRedirect, false, 4163,
                new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(selected ? (byte)1 : (byte)0)}, this, patchRedirect, false, 4163,
                    new Class[]{boolean.class}, void.class);
            return;
        }
        // The flag is stored and forwarded to the web view, the header, download tracking and
        // video auto-play, skipping any presenter that is null.
        userVisible = selected;
        if (webViewPresenter != null) webViewPresenter.setActive(selected);
        if (headerPresenter != null) headerPresenter.setUserVisible(selected);
        if (bottomPresenter != null) bottomPresenter.setDownloadTracking(selected);
        if (videoPresenter != null) videoPresenter.setAutoPlay(selected);
    }

    public boolean shouldUseAdLayout() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4164, new Class[0], boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4164, new Class[0],
                    boolean.class);
        }
        // This is recomputed from currentAd and feedItemActive on each call. For example, an ad
        // the web view accepts gives true in an active row and false in an inactive one.
        return webViewPresenter != null && webViewPresenter.shouldShowWebView(currentAd) && feedItemActive;
    }

    @Override
    public void onAttachStateChanged(boolean attachedToWindow) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(attachedToWindow ? (byte)1 : (byte)0)}, this, patchRedirect, false, 4165,
                new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(attachedToWindow ? (byte)1 : (byte)0)}, this, patchRedirect, false, 4165,
                    new Class[]{boolean.class}, void.class);
            return;
        }
        // In the web layout only the web view hears about attach changes. Otherwise download
        // tracking follows the attach state, and for app ads the progress listener is registered
        // on attach and dropped on detach.
        if (shouldUseAdLayout()) {
            webViewPresenter.onVisibilityChanged(attachedToWindow);
        } else {
            if (headerPresenter != null) headerPresenter.onAttachStateChanged(attachedToWindow);
            bottomPresenter.setDownloadTracking(attachedToWindow);
            if (EssayAd.TYPE_APP.equals(currentAd.mAdType) && attachedToWindow) {
                bottomPresenter.setFeedAdapter(actionListener);
            } else {
                bottomPresenter.setFeedAdapter((AdActionListener) null);
            }
        }
    }

    public interface AdActionListener {
        /**
         * Receives a download progress percent. AdFeedActionHandler implements it.
         */
        public void onAction(int percent);
    }

    // imagePresenter only available when displaying image, also only when shouldUseAdLayout() == false
    @Override
    public void startImageAnimation() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4166, new Class[0],
                void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4166, new Class[0],
                    void.class);
            return;
        }
        if (shouldUseAdLayout()) {
            return;
        }
        if (currentAd.mAdDisplayType == EssayAd.TYPE_IMAGE || currentAd.mAdDisplayType == EssayAd.TYPE_ICON) {
            imagePresenter.startImageAnimation();
        }
    }

    @Override
    public void stopImageAnimation() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4167, new Class[0],
                void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4167, new Class[0],
                    void.class);
            return;
        }
        if (shouldUseAdLayout()) {
            return;
        }
        if (currentAd.mAdDisplayType == EssayAd.TYPE_IMAGE || currentAd.mAdDisplayType == EssayAd.TYPE_ICON) {
            imagePresenter.stopImageAnimation();
        }
    }

    @Override
    public void onImageLoaded(ImageView view, String imgUrl, int position) {
        if (PatchProxy.isSupport(new Object[]{view, imgUrl, Integer.valueOf(position)}, this, patchRedirect, false, 4168,
                new Class[]{ImageView.class, String.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{view, imgUrl, Integer.valueOf(position)}, this, patchRedirect, false, 4168,
                    new Class[]{ImageView.class, String.class, int.class}, void.class);
            return;
        }
        // Image callbacks are forwarded only for video ads. Other display types ignore them here.
        if (currentAd.mAdDisplayType == EssayAd.TYPE_VIDEO) {
            videoPresenter.onImageLoaded(view, imgUrl, position);
        }
    }

    @Override
    public void onImageBound(String url, ImageView view, String stage) {
        if (PatchProxy.isSupport(new Object[]{url, view, stage}, this, patchRedirect, false, 4169,
                new Class[]{String.class, ImageView.class, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{url, view, stage}, this, patchRedirect, false, 4169,
                    new Class[]{String.class, ImageView.class, String.class}, void.class);
            return;
        }
        if (currentAd.mAdDisplayType == EssayAd.TYPE_VIDEO) {
            videoPresenter.onImageBound(url, view, stage);
        }
    }

    @Override
    public void playVideo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4170, new Class[0],
                void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4170, new Class[0],
                    void.class);
            return;
        }
        // Playback starts only for video ads, with true and false as the two flags to playVideo.
        if (currentAd.mAdDisplayType == EssayAd.TYPE_VIDEO) videoPresenter.playVideo(context, true, false);
    }

    @Override
    public float getContentAlpha() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4171, new Class[0],
                float.class)) {
            return (Float) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4171, new Class[0], float.class);
        }
        // Native content is hidden (alpha 0) in the web layout and fully opaque otherwise.
        return shouldUseAdLayout() ? 0f : 1f;
    }

    @Override
    public SpipeItem getSpipeItem() {
        // Returns null before the first bind.
        return currentAd;
    }

    @Override
    public void unbind() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4172, new Class[0],
                void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4172, new Class[0],
                    void.class);
            return;
        }
        // This releases what bind set up: the image presenter for image or icon ads, and a recycle
        // for video ads. App ads also unbind the bottom presenter.
        if (currentAd.mAdDisplayType == EssayAd.TYPE_IMAGE || currentAd.mAdDisplayType == EssayAd.TYPE_ICON) {
            imagePresenter.unbind();
        } else if (currentAd.mAdDisplayType == EssayAd.TYPE_VIDEO) {
            videoPresenter.onRecycle();
        }
        if (EssayAd.TYPE_APP.equals(currentAd.mAdType) && bottomPresenter != null) {
            bottomPresenter.onUnbind();
        }
        if (headerPresenter != null) headerPresenter.unbind();
        // The progress listener is cleared for every ad type, so a recycled row no longer receives
        // download updates.
        bottomPresenter.setFeedAdapter((AdActionListener) null);
        // This is checked against the same currentAd and flag bind used, so the web layout also
        // recycles the video and removes the web fragment.
        if (shouldUseAdLayout()) {
            videoPresenter.onRecycle();
            webViewPresenter.removeFragment();
        }
    }

    @Override
    public void pauseVideo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4173, new Class[0],
                void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4173, new Class[0],
                    void.class);
            return;
        }
        if (currentAd.mAdDisplayType == EssayAd.TYPE_VIDEO) videoPresenter.pauseVideo();
    }

    @Override
    public void releaseVideo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4174, new Class[0],
                void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4174, new Class[0],
                    void.class);
            return;
        }
        if (currentAd.mAdDisplayType == EssayAd.TYPE_VIDEO) videoPresenter.stopVideo();
    }

    @Override
    public void setInDetail(boolean inDetail) {
        // On the ad's own page its video reports as that page's (the detail_landingpage events).
        videoPresenter.setAdSinglePage(inDetail);
    }

    public boolean isVideoAd() {
        // Unlike the other callbacks, this one guards against being called before any bind.
        return currentAd != null && currentAd.mAdDisplayType == EssayAd.TYPE_VIDEO;
    }

    public VideoContentViewHolder getVideoPresenter() {
        // Returns the embedded video holder as its VideoContentViewHolder type.
        return videoPresenter;
    }

    @Override
    public EssayAd getEssayAd() {
        return currentAd;
    }
}
