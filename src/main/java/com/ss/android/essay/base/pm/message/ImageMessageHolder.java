/*
 * Row holder for picture messages in a private chat. After the base initViews it reads size limits
 * from resources, wires the picture's tap and long-press handlers and prepares the SRC_ATOP paint.
 * Each bind computes the scaled and layout sizes from the message's image info, then starts the
 * load, with the bubble processor shaping the decoded picture. A long press builds a one-item
 * delete menu whose choice runs onDeleteClick, and popupMenu holds that menu until it is dismissed
 * or release runs. initViews must run before bind, because resizeImage, loadImage and the
 * processor use the views, limits and paint it sets.
 */
package com.ss.android.essay.base.pm.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.Postprocessor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.pm.model.PrivateMessage;
import com.ss.android.essay.baseview.feed.uikit.ImageControllerBuilder;
import com.ss.android.essay.baseview.feed.uikit.FrescoHelper;
import com.ss.android.essay.baseview.feed.uikit.ImageRequestConfig;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.popup.PopupMenu2;
import com.ss.android.newmedia.popup.PopupMenuItem;

public class ImageMessageHolder extends MessageHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These defaults hold only until initViews replaces all four limits with dimension resources;
     * computeScale uses whatever values are current.
     */
    protected int maxHeight = 360;
    protected int maxWidth = 360;
    protected int minHeight = 90;
    protected int minWidth = 90;
    /**
     * scaledWidth/scaledHeight is the picture size after scaling, and layoutWidth/layoutHeight is
     * the view and bubble size; resizeImage sets all four together.
     */
    protected int scaledWidth;
    protected int scaledHeight;
    protected int layoutWidth;
    protected int layoutHeight;
    private PopupMenu2.PopupDismissCallback dismissListener = new PopupDismissListener(this);
    private PopupMenu2.PopupItemCallback actionListener = new PopupActionListener(this);
    protected SimpleDraweeView imageView;
    /**
     * One processor per holder that reads the holder's fields, so it draws with the sizes current
     * when it runs.
     */
    protected Postprocessor postprocessor = new BubbleBitmapProcessor(this);
    Paint paint;
    /**
     * Set while a menu is open; cleared by the dismiss callback or by release.
     */
    PopupMenu2 popupMenu;

    @Override
    public void initViews(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 327, new Class[]{View.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 327, new Class[]{View.class},
                    void.class);
            return;
        }
        super.initViews(view);
        Resources resources = this.itemView.getContext().getResources();
        this.maxHeight = resources.getDimensionPixelSize(R.dimen.pm_img_max_height);
        this.maxWidth = resources.getDimensionPixelSize(R.dimen.pm_img_max_width);
        this.minHeight = resources.getDimensionPixelSize(R.dimen.pm_img_min_height);
        this.minWidth = resources.getDimensionPixelSize(R.dimen.pm_img_min_width);
        this.imageView = (SimpleDraweeView) view.findViewById(R.id.pm_img);
        this.imageView.setOnClickListener(new ImageClickListener(this));
        this.imageView.setOnLongClickListener(new ImageLongClickListener(this));
        this.paint = new Paint();
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public void bind(PrivateMessage message, boolean needShowTime, int position) {
        if (PatchProxy.isSupport(new Object[]{message, new Byte(needShowTime ? (byte) 1 : (byte) 0), new Integer(position)},
                this, changeQuickRedirect, false, 328,
                new Class[]{PrivateMessage.class, boolean.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{message, new Byte(needShowTime ? (byte) 1 : (byte) 0), new Integer(position)},
                    this, changeQuickRedirect, false, 328,
                    new Class[]{PrivateMessage.class, boolean.class, int.class}, void.class);
            return;
        }
        super.bind(message, needShowTime, position);
        // Sizes must be computed before loading, because the resize request and the processor both
        // read them.
        resizeImage();
        loadImage();
    }

    @Override
    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 329, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 329, new Class[0], void.class);
        } else if (this.popupMenu != null) {
            // The menu is closed and the field cleared, so a second release does nothing.
            this.popupMenu.dismiss();
            this.popupMenu = null;
        }
    }

    final void showPopupMenu() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 330, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 330, new Class[0], void.class);
            return;
        }
        Context context = this.itemView.getContext();
        this.popupMenu = new PopupMenu2(this.itemView.getContext());
        // This is the menu's only entry, and PopupActionListener deletes on any item click.
        PopupMenuItem deleteItem = new PopupMenuItem(2, context.getString(R.string.action_del), null);
        this.popupMenu.addItem(deleteItem);
        int[] loc = new int[2];
        ViewGroup parent = (ViewGroup) this.itemView.getParent();
        // Only the y coordinate of the row's parent on screen is passed to show, together with the
        // picture view.
        parent.getLocationOnScreen(loc);
        int listViewosY = loc[1];
        this.popupMenu.setOnItemClickListener(this.actionListener);
        this.popupMenu.show(this.imageView, listViewosY);
        // Once the menu closes, this callback clears popupMenu.
        this.popupMenu.setOnDismissListener(this.dismissListener);
    }

    @Override
    public void onDeleteClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 331, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 331, new Class[0], void.class);
            return;
        }
        super.onDeleteClick();
        // After the shared delete path runs, a chat event named delete_image is logged.
        openPage("delete_image");
    }

    public void resizeImage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 332, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 332, new Class[0], void.class);
            return;
        }
        // Without image info, the sizes and layout params from the previous bind stay as they
        // were.
        ImageInfo imageInfo = getImageInfo();
        if (imageInfo != null) {
            float[] scale = computeScale(imageInfo.mWidth, imageInfo.mHeight);
            float f = scale[0];
            // Both sides use the same factor, keeping the aspect ratio, e.g. 720x480 at scale 0.5
            // gives 360x240.
            this.scaledWidth = Math.round(((float) imageInfo.mWidth) * f);
            this.scaledHeight = Math.round(((float) imageInfo.mHeight) * f);
            // The layout size comes from computeScale's clamped values, so it can differ from the
            // scaled size.
            this.layoutWidth = (int) scale[1];
            this.layoutHeight = (int) scale[2];
            ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
            // A view that has no layout params yet gets new ones at the layout size.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(this.layoutWidth, this.layoutHeight);
            } else {
                layoutParams.width = this.layoutWidth;
                layoutParams.height = this.layoutHeight;
            }
            this.imageView.setLayoutParams(layoutParams);
        }
    }

    public ImageInfo getImageInfo() {
        // The thumbnail is preferred and the large image is the fallback; when both are null this
        // returns null, which resizeImage skips.
        ImageInfo imageInfo = this.message.thumbImage;
        if (imageInfo == null) {
            return this.message.largeImage;
        }
        return imageInfo;
    }

    public void loadImage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 333, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 333, new Class[0], void.class);
            return;
        }
        try {
            // The resize options ask the pipeline to decode near the scaled size; the processor
            // then scales the result to exactly that size.
            ImageRequestConfig img = ImageRequestConfig.create().setPostprocessor(this.postprocessor)
                    .setResizeOptions(new ResizeOptions(this.scaledWidth, this.scaledHeight));
            ImageControllerBuilder controller = ImageControllerBuilder.getInstance().setFetchListener(this.imageView.getController());
            FrescoHelper.load(this.imageView, getImageInfo(), img, controller);
        } catch (Exception e) {
            Logger.d("PMImgHolder", "bind image error");
        }
    }

    // Fits the image between the min and max bubble sizes; returns {scale, width, height}.
    public float[] computeScale(int w, int h) {
        if (PatchProxy.isSupport(new Object[]{new Integer(w), new Integer(h)}, this, changeQuickRedirect, false, 334,
                new Class[]{int.class, int.class}, float[].class)) {
            return (float[]) PatchProxy.accessDispatch(new Object[]{new Integer(w), new Integer(h)}, this,
                    changeQuickRedirect, false, 334, new Class[]{int.class, int.class}, float[].class);
        }
        // Scale 1 and the original size come back unchanged when the picture is already within all
        // four limits.
        float scale = 1.0f;
        int wid = w;
        int hh = h;
        float maxWidthScale = ((float) this.maxWidth) / 1.0f / ((float) w);
        float maxHeightScale = ((float) this.maxHeight) / 1.0f / ((float) h);
        float minWidthScale = ((float) this.minWidth) / 1.0f / ((float) w);
        float minHeightScale = ((float) this.minHeight) / 1.0f / ((float) h);
        // Each ratio is a limit divided by a side, so below 1 means that side is too big and above
        // 1 means too small, e.g. 720x480 with limits 90 to 360 gives maxWidthScale 0.5 and
        // maxHeightScale 0.75.
        if (maxWidthScale < 1.0f || maxHeightScale < 1.0f || minWidthScale > 1.0f || minHeightScale > 1.0f) {
            int resizeWidth;
            int resizeHeight;
            // Small pictures are enlarged first: the larger min ratio brings both sides to at
            // least the minimum, then each side is capped at the max, e.g. 45x30 gives ratios 2
            // and 3, scale 3 and 135x90.
            if (minWidthScale > 1.0f || minHeightScale > 1.0f) {
                scale = Math.max(minWidthScale, minHeightScale);
                resizeWidth = Math.round(((float) w) * scale);
                resizeHeight = Math.round(((float) h) * scale);
                wid = Math.min(resizeWidth, this.maxWidth);
                hh = Math.min(resizeHeight, this.maxHeight);
            } else if (maxWidthScale < 1.0f || maxHeightScale < 1.0f) {
                // When width is the tighter limit, scale by maxWidthScale but not below
                // minHeightScale, then cap the width, e.g. 3600x180 gives max(0.5, 0.1) = 0.5,
                // scaled 1800x90, layout 360x90.
                if (maxWidthScale < 1.0f && maxWidthScale < maxHeightScale) {
                    scale = Math.max(minHeightScale, maxWidthScale);
                    resizeWidth = Math.round(((float) w) * scale);
                    hh = Math.round(((float) h) * scale);
                    wid = Math.min(resizeWidth, this.maxWidth);
                } else if (maxHeightScale < 1.0f && maxHeightScale <= maxWidthScale) {
                    scale = Math.max(minWidthScale, maxHeightScale);
                    wid = Math.round(((float) w) * scale);
                    hh = Math.min(Math.round(((float) h) * scale), this.maxHeight);
                }
            }
        }
        // The three values travel as floats in one array; resizeImage casts the width and height
        // back to int.
        return new float[]{scale, (float) wid, (float) hh};
    }

    public int getBackgroundRes() {
        // The processor casts this drawable to NinePatchDrawable, so an override must name a
        // nine-patch resource.
        return R.drawable.pm_bg_white;
    }

    final void onImageClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 335, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 335, new Class[0], void.class);
        } else if (this.listenerRef != null) {
            PMSessionListener listener = this.listenerRef.get();
            if (listener != null) {
                listener.onItemBound(this.position);
            }
        }
    }
}
