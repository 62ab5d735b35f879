/*
 * Adapts the detail page's single-image area around an image view that the detail view factory
 * builds and that this holder keeps as its delegate. The constructor registers this holder as the
 * delegate's callback, so the delegate's bind steps come back here. Plain images go to a
 * FeedImageController when a giant image view was given. GIFs, and images without a giant view,
 * fall through to the delegate's default callback. bind also sets layout visibility, swaps the
 * normal and giant views for GIFs, and points the download button at the essay's large image. Page
 * lifecycle calls are passed to the delegate only when it implements FeedLifecycle.Listener.
 */
package com.ss.android.essay.module_detail.comment;

import com.ss.android.essay.baseview.feed.callback.FeedLifecycle;
import com.ss.android.essay.baseview.feed.callback.ImageCallbackHost;
import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.common.utility.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.media.ImageActions;
import com.ss.android.essay.baseview.feed.uikit.FeedImageController;
import com.ss.android.essay.baseview.feed.widget.GiantImageView;
import com.ss.android.essay.module_detail.DetailNavigator;
import com.ss.android.essay.module_detail.R;
import com.ss.android.essay.module_detail.helper.EventHelper;

public final class DetailImageHolder implements ImageCallbackHost, ImageCallbackHost.Callback {

    /**
     * Read by every PatchProxy.isSupport check in this class. When a check returns true, the call
     * goes to PatchProxy.accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * May be null. Every use is guarded, and a null value sends bindImage to the delegate's
     * default callback.
     */
    private final GiantImageView giantImage;
    private final ImageView downloadButton;
    private final Context context;
    private final SimpleDraweeView image;
    /**
     * Assigned only in the constructor. All callback calls go to it, and lifecycle calls go to it
     * when it implements FeedLifecycle.Listener.
     */
    private ImageCallbackHost delegate;
    /**
     * When null or empty, downloadImage saves without logging an event.
     */
    private final String eventTag;
    /**
     * Hidden on every bind and shown again only for a single-image essay.
     */
    private final View imageLayout;

    public DetailImageHolder(Context context, View view, String eventTag, int playPosition, ColorFilter colorFilter, GiantImageView giantImageView) {
        this.context = context;
        this.eventTag = eventTag;
        this.downloadButton = (ImageView) view.findViewById(R.id.image_download);
        // Made visible once here; later binds only replace its click listener.
        this.downloadButton.setVisibility(View.VISIBLE);
        this.imageLayout = view.findViewById(R.id.list_item_image_layout);
        this.giantImage = giantImageView;
        this.image = (SimpleDraweeView) view.findViewById(R.id.image);
        // The delegate gets the crop-side view, the GIF play button and the same SimpleDraweeView
        // kept in image, along with the tag, play position and color filter.
        this.delegate = DetailNavigator.getInstance()
                .getViewFactory()
                .createImageView(context, view, view.findViewById(R.id.image_crop_side), (ImageView) view.findViewById(R.id.gif_btn_play), this.image, eventTag, playPosition, colorFilter);
        // Goes through this class's own setCallback, so the delegate calls back into this holder's
        // bindImage, bindGif and onBindItem. It must follow the delegate assignment or delegate
        // would still be null here.
        this.setCallback(this);
    }

    @Override
    public void setCallback(ImageCallbackHost.Callback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, patchRedirect, false, 5963, new Class[]{ImageCallbackHost.Callback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{callback}, this, patchRedirect, false, 5963, new Class[]{ImageCallbackHost.Callback.class}, Void.TYPE);
        } else {
            // Replaces the delegate's callback. A callback other than this holder leaves the
            // giant-image handling below unused.
            this.delegate.setCallback(callback);
        }

    }

    @Override
    public ImageCallbackHost.Callback getDefaultCallback() {
        // The delegate's own default callback, used as the fallback by bindImage, bindGif and
        // bind.
        return (Callback) (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5964, new Class[0], Callback.class) ? PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5964, new Class[0], Callback.class) : this.delegate.getDefaultCallback());
    }

    @Override
    public void bindImage(Essay essay, int width, int height, View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{essay, Integer.valueOf(width), Integer.valueOf(height), listener}, this, patchRedirect, false, 5965, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay, Integer.valueOf(width), Integer.valueOf(height), listener}, this, patchRedirect, false, 5965, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, View.OnClickListener.class}, Void.TYPE);
        } else if (this.giantImage != null) {
            // A new controller is built on every call and given the essay's middle and large
            // images, the requested width and height, and the click listener.
            FeedImageController feedImageController = new FeedImageController(this.context, this.image, this.giantImage);
            feedImageController.bindImage(essay.mMiddleImage, false, essay.mLargeImage, width, height, null, listener, 0);
        } else {
            // Without a giant image view, plain images use the delegate's default binding.
            this.getDefaultCallback().bindImage(essay, width, height, listener);
        }

    }

    @Override
    public void bindGif(Essay essay, int width, int height, View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{essay, Integer.valueOf(width), Integer.valueOf(height), listener}, this, patchRedirect, false, 5966, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay, Integer.valueOf(width), Integer.valueOf(height), listener}, this, patchRedirect, false, 5966, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, View.OnClickListener.class}, Void.TYPE);
        } else {
            // The default callback binds the GIF first; the giant view is then hidden, overriding
            // whatever visibility bind gave it.
            this.getDefaultCallback().bindGif(essay, width, height, listener);
            if (this.giantImage != null) {
                this.giantImage.setVisibility(View.GONE);
            }
        }

    }

    /** The delegate's bind step: the same as a bind from the essay's row. */
    @Override
    public void onBindItem(FeedItem feedItem) {
        bind(feedItem);
    }

    public void bind(final FeedItem feedItem) {
        if (PatchProxy.isSupport(new Object[]{feedItem}, this, patchRedirect, false, 5967, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem}, this, patchRedirect, false, 5967, new Class[]{FeedItem.class}, Void.TYPE);
        } else {
            // For a GIF the normal image becomes INVISIBLE, which keeps its layout space, while
            // the giant view is shown.
            if (feedItem != null && feedItem.essay != null && feedItem.essay.mIsGif) {
                this.image.setVisibility(View.INVISIBLE);
                if (this.giantImage != null) {
                    this.giantImage.setVisibility(View.VISIBLE);
                }
            }

            // Called before imageLayout is set, so the layout visibility chosen below is the one
            // that stays.
            this.getDefaultCallback().onBindItem(feedItem);
            this.imageLayout.setVisibility(View.GONE);
            // A null item, which EssayViewHolder passes to clear this holder, leaves the layout
            // GONE and keeps whatever download listener an earlier bind set.
            if (feedItem != null && feedItem.essay != null) {
                final Essay essay = feedItem.essay;
                if (essay.isSingleImage()) {
                    this.imageLayout.setVisibility(View.VISIBLE);
                }

                // The listener captures this essay, so each bind with an essay replaces it with
                // one tied to the new item.
                this.downloadButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 5961, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 5961, new Class[]{View.class}, Void.TYPE);
                        } else {
                            DetailImageHolder.this.downloadImage(essay);
                        }

                    }
                });
            }

        }
    }

    private void downloadImage(Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, patchRedirect, false, 5968, new Class[]{Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay}, this, patchRedirect, false, 5968, new Class[]{Essay.class}, Void.TYPE);
        } else {
            // The context is cast to Activity, so this holder must be built with an Activity
            // context or a download click throws ClassCastException.
            ImageActions imageActions = DetailNavigator.getInstance().getViewFactory().createShareDialog((Activity) context);
            // GIFs go through onImageClick with a .gif file name, other images through
            // onImageLongClick with .jpg. Both names are the current time in milliseconds plus
            // that extension.
            if (essay.mIsGif) {
                imageActions.onImageClick(essay.mLargeImage, System.currentTimeMillis() + ".gif", essay);
            } else {
                imageActions.onImageLongClick(essay.mLargeImage, System.currentTimeMillis() + ".jpg", essay);
            }

            // The download event is logged under eventTag only when the tag is non-empty.
            if (!StringUtils.isEmpty(this.eventTag)) {
                EventHelper.logEventSimple(this.context, this.eventTag, "pic_download_button");
            }

        }
    }

    /**
     * Page lifecycle calls are forwarded to the delegate's list lifecycle (shown: resume, hidden:
     * pause, detached or destroyed: recycled).
     */
    public void onDetach() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5969, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5969, new Class[0], Void.TYPE);
        } else {
            // A delegate that does not implement FeedLifecycle.Listener gets no lifecycle calls.
            // The same check guards each method below.
            if (this.delegate instanceof FeedLifecycle.Listener) {
                ((FeedLifecycle.Listener) this.delegate).onRecycled();
            }
        }
    }

    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5970, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5970, new Class[0], Void.TYPE);
        } else {
            if (this.delegate instanceof FeedLifecycle.Listener) {
                ((FeedLifecycle.Listener) this.delegate).onRecycled();
            }
        }
    }

    public void onEnter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5971, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5971, new Class[0], Void.TYPE);
        } else {
            // onEnter and onShow both map to onResume, so calling both resumes twice.
            if (this.delegate instanceof FeedLifecycle.Listener) {
                ((FeedLifecycle.Listener) this.delegate).onResume();
            }
        }
    }

    public void onShow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5972, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5972, new Class[0], Void.TYPE);
        } else {
            if (this.delegate instanceof FeedLifecycle.Listener) {
                ((FeedLifecycle.Listener) this.delegate).onResume();
            }
        }
    }

    public void onHide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5973, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5973, new Class[0], Void.TYPE);
        } else {
            // Hiding the page pauses the delegate; it resumes only through onEnter or onShow.
            if (this.delegate instanceof FeedLifecycle.Listener) {
                ((FeedLifecycle.Listener) this.delegate).onPause();
            }
        }
    }
}
