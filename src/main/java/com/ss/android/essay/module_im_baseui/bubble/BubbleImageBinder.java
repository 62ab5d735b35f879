/*
 * Fits a chat picture into a speech bubble and has the image pipeline draw it clipped to the
 * bubble's shape. A bind call stores the message and view. It then calls updateLayoutSize, which
 * uses computeScale to get the scaled picture size and the bubble size and writes the bubble size
 * into the view's layout params. Last, loadImage builds a fresh postprocessor from those stored
 * values and passes it to the loader, with resize options set to the picture size. The
 * postprocessor paints the sender-dependent nine-patch background and then the picture over it, so
 * the order bind, size, load matters: loading before sizing would capture stale sizes.
 */
package com.ss.android.essay.module_im_baseui.bubble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.Postprocessor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.image.ImageInfo;

/**
 * 气泡图片Binder
 */
public class BubbleImageBinder {
    /**
     * Hot-patch hook: each method first asks PatchProxy.isSupport with its own id, and when that
     * answers true it returns what accessDispatch gives and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Bounds on the bubble's side lengths, used by computeScale: the max values cap the bubble and
     * the min values push small pictures up to them.
     */
    protected int maxHeight = 560;
    protected int maxWidth = 360;
    protected int minHeight = 90;
    protected int minWidth = 90;

    /**
     * Size the decoded picture is scaled to. It can exceed the bubble when the minimum clamp wins,
     * and then the picture is cut at the bubble edge.
     */
    protected int imageWidth;
    protected int imageHeight;
    /**
     * Size of the view and of the bitmap the postprocessor draws into.
     */
    protected int bubbleWidth;
    protected int bubbleHeight;
    /**
     * Set in the constructor to SRC_ATOP, so the picture is only drawn where the background has
     * already left non-transparent pixels.
     */
    private Paint paint;
    private SimpleDraweeView imageView;
    private ImageInfo imageInfo;
    private ChatMessage2 message;
    /**
     * Draws the decoded picture into a bubble-shaped bitmap. It uses the binder's values taken
     * when it was created, so each request keeps the sizes and message it was made for.
     */
    protected Postprocessor bubblePostprocessor = createBubblePostprocessor();

    /**
     * Copies the current sizes, view and message into finals, so a request in flight is unaffected
     * by a later bind on the same binder. The paint is the exception: it is read through the outer
     * instance when process runs. The background is only looked up when a message is set, since
     * getBackgroundRes reads it; otherwise 0 is captured, as happens in the field initializer,
     * which runs before any bind.
     */
    private Postprocessor createBubblePostprocessor() {
        final int reqImageWidth = this.imageWidth;
        final int reqImageHeight = this.imageHeight;
        final int reqBubbleWidth = this.bubbleWidth;
        final int reqBubbleHeight = this.bubbleHeight;
        final SimpleDraweeView reqImageView = this.imageView;
        final ChatMessage2 reqMessage = this.message;
        final int reqBackgroundRes = reqMessage != null ? this.getBackgroundRes() : 0;
        return new Postprocessor() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory bitmapFactory) {
            if (PatchProxy.isSupport(new Object[]{source, bitmapFactory}, this, changeQuickRedirect, false, 10272, new Class[]{Bitmap.class, PlatformBitmapFactory.class}, CloseableReference.class)) {
                return (CloseableReference<Bitmap>)PatchProxy.accessDispatch(new Object[]{source, bitmapFactory}, this, changeQuickRedirect, false, 10272, new Class[]{Bitmap.class, PlatformBitmapFactory.class}, CloseableReference.class);
            } else {
                Matrix matrix = new Matrix();
                // The decoded source may come back at a size other than the planned one, and the
                // matrix stretches each axis separately to match; e.g. a 180x100 source with a
                // 360x200 target gets scale 2 on both axes.
                if (source.getWidth() != reqImageWidth || source.getHeight() != reqImageHeight) {
                    float scaleX2 = 1.0F * (float)reqImageWidth / (float)source.getWidth();
                    float scaleY2 = 1.0F * (float)reqImageHeight / (float)source.getHeight();
                    matrix.postScale(scaleX2, scaleY2);
                }

                // The output has the bubble's size, not the picture's, and drawing starts at the
                // top-left, so any part of the picture beyond the bubble is dropped.
                CloseableReference<Bitmap> dstImage2 = bitmapFactory.createBitmap(reqBubbleWidth, reqBubbleHeight);
                Bitmap dstBitmap2 = dstImage2.get();
                // Keeps the area outside the bubble shape transparent.
                dstBitmap2.setHasAlpha(true);
                Canvas canvas = new Canvas(dstBitmap2);
                // The background is drawn first so that the SRC_ATOP paint has a shape to mask the
                // picture with.
                NinePatchDrawable bg2 = (NinePatchDrawable)reqImageView.getResources().getDrawable(reqBackgroundRes);
                if (bg2 != null) {
                    bg2.setBounds(0, 0, reqBubbleWidth, reqBubbleHeight);
                    bg2.draw(canvas);
                }

                canvas.drawBitmap(source, matrix, BubbleImageBinder.this.paint);
                // The new reference is handed back to the pipeline, which owns it from here.
                return dstImage2;
            }
        }

        @Override
        public CacheKey getPostprocessorCacheKey() {
            // The key is the message's sort index followed by its client message id, so the
            // processed bitmap is cached per message rather than per source.
            return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10273, new Class[0], CacheKey.class) ? (CacheKey)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10273, new Class[0], CacheKey.class) : new SimpleCacheKey(String.valueOf(reqMessage.getSortIndex()) + String.valueOf(reqMessage.getClientMessageId()));
        }

        @Override
        public String getName() {
            return "bubble";
        }
    };
    }

    public BubbleImageBinder() {
        this.paint = new Paint();
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * 根据url绑定气泡图片
     */
    public void bindUrl(ChatMessage2 message, String url, int width, int height, SimpleDraweeView imageView) {
        if (PatchProxy.isSupport(new Object[]{message, url, new Integer(width), new Integer(height), imageView}, this, changeQuickRedirect, false, 10266, new Class[]{ChatMessage2.class, String.class, Integer.TYPE, Integer.TYPE, SimpleDraweeView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message, url, new Integer(width), new Integer(height), imageView}, this, changeQuickRedirect, false, 10266, new Class[]{ChatMessage2.class, String.class, Integer.TYPE, Integer.TYPE, SimpleDraweeView.class}, Void.TYPE);
            return;
        }

        // Only a non-null message with a non-empty url goes on to sizing and loading. Otherwise a
        // non-null view gets a fixed URI string instead of an image, and the stored state is left
        // unchanged.
        if (message != null && !TextUtils.isEmpty(url)) {
            this.message = message;
            this.imageView = imageView;
            this.updateLayoutSize(width, height);
            this.loadImage(null, url);
        } else if (imageView != null) {
            imageView.setImageURI("error");
        }
    }

    /**
     * 根据imageinfo绑定气泡图片
     */
    public void bindImageInfo(ChatMessage2 message, ImageInfo imageInfo, SimpleDraweeView imageView) {
        if (PatchProxy.isSupport(new Object[]{message, imageInfo, imageView}, this, changeQuickRedirect, false, 10267, new Class[]{ChatMessage2.class, ImageInfo.class, SimpleDraweeView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message, imageInfo, imageView}, this, changeQuickRedirect, false, 10267, new Class[]{ChatMessage2.class, ImageInfo.class, SimpleDraweeView.class}, Void.TYPE);
            return;
        }

        // Same guard as bindUrl, except that the width and height stored in the ImageInfo drive
        // the layout.
        if (message != null && imageInfo != null) {
            this.message = message;
            this.imageInfo = imageInfo;
            this.imageView = imageView;
            this.updateLayoutSize(imageInfo.mWidth, imageInfo.mHeight);
            this.loadImage(imageInfo, null);
        } else if (imageView != null) {
            imageView.setImageURI("error");
        }
    }

    /**
     * 更新ImageView大小
     */
    public void updateLayoutSize(int imgWidth, int imgHeight) {
        if (PatchProxy.isSupport(new Object[]{new Integer(imgWidth), new Integer(imgHeight)}, this, changeQuickRedirect, false, 10268, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(imgWidth), new Integer(imgHeight)}, this, changeQuickRedirect, false, 10268, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // computeScale returns {scale, bubble width, bubble height}. The picture size is
            // recomputed from the scale and rounded, while the bubble sizes are cast from floats
            // that already hold whole numbers.
            float[] result = this.computeScale(imgWidth, imgHeight);
            float scale = result[0];
            this.imageWidth = Math.round(scale * (float)imgWidth);
            this.imageHeight = Math.round(scale * (float)imgHeight);
            this.bubbleWidth = (int)result[1];
            this.bubbleHeight = (int)result[2];
            // Needs imageView to have been set by a bind call first; a view without params gets
            // new ones of the bubble size.
            ViewGroup.LayoutParams params = this.imageView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(this.bubbleWidth, this.bubbleHeight);
            } else {
                params.width = this.bubbleWidth;
                params.height = this.bubbleHeight;
            }

            this.imageView.setLayoutParams(params);
        }
    }

    /**
     * 加载图片
     */
    public void loadImage(ImageInfo imageInfo, String url) {
        if (PatchProxy.isSupport(new Object[]{imageInfo, url}, this, changeQuickRedirect, false, 10269, new Class[]{ImageInfo.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageInfo, url}, this, changeQuickRedirect, false, 10269, new Class[]{ImageInfo.class, String.class}, Void.TYPE);
        } else {
            try {
                // Rebuilt here so it captures the sizes and message just set by updateLayoutSize;
                // the old one would draw with the previous bind's values.
                this.bubblePostprocessor = this.createBubblePostprocessor();
                // Asks the decoder for the scaled picture size, and process corrects any
                // difference afterwards.
                ImageRequestConfig imageRequestConfig = ImageRequestConfig.create().setPostprocessor3(this.bubblePostprocessor).setResizeOptions3(new ResizeOptions(this.imageWidth, this.imageHeight));
                DraweeBuilder controllerConfig = DraweeBuilder.getInstance().setRetryEnabled(true).setListener(this.imageView.getController());
                DraweeImageLoader.load(this.imageView, imageInfo, url, imageRequestConfig, controllerConfig);
            } catch (Exception e) {
                Logger.d("ImageLoader", "bind image error");
            }

        }
    }

    /**
     * 图片适配：返回 {缩放比例, 气泡宽, 气泡高}
     */
    public float[] computeScale(int imgWidth, int imgHeight) {
        if (PatchProxy.isSupport(new Object[]{new Integer(imgWidth), new Integer(imgHeight)}, this, changeQuickRedirect, false, 10270, new Class[]{Integer.TYPE, Integer.TYPE}, float[].class)) {
            return (float[])PatchProxy.accessDispatch(new Object[]{new Integer(imgWidth), new Integer(imgHeight)}, this, changeQuickRedirect, false, 10270, new Class[]{Integer.TYPE, Integer.TYPE}, float[].class);
        } else {
            // Ratios of each bound to the picture's side: a max ratio below 1 means that side is
            // too large, and a min ratio above 1 means it is too small.
            float contentMaxWidthScale = 1.0F * (float)this.maxWidth / (float)imgWidth;
            float contentMaxHeightScale = 1.0F * (float)this.maxHeight / (float)imgHeight;
            float contentMinWidthScale = 1.0F * (float)this.minWidth / (float)imgWidth;
            float contentMinHeightScale = 1.0F * (float)this.minHeight / (float)imgHeight;
            float scaleContent = 1.0F;
            int scaleContentWidth = imgWidth;
            int scaleContentHeight = imgHeight;
            // A picture within all four bounds skips this block and keeps scale 1; e.g. 200x300
            // gives {1, 200, 300}.
            if (contentMaxWidthScale < 1.0F || contentMaxHeightScale < 1.0F || contentMinWidthScale > 1.0F || contentMinHeightScale > 1.0F) {
                // If either side is too small, the picture is scaled up by the larger min ratio so
                // both sides reach their minimum, then capped at the maxima. E.g. 45x60 gives
                // ratios 2 and 1.5, so scale 2 and a 90x120 bubble.
                if (contentMinWidthScale > 1.0F || contentMinHeightScale > 1.0F) {
                    scaleContent = Math.max(contentMinWidthScale, contentMinHeightScale);
                    scaleContentWidth = Math.round(scaleContent * (float)imgWidth);
                    scaleContentHeight = Math.round(scaleContent * (float)imgHeight);
                    scaleContentWidth = Math.min(scaleContentWidth, this.maxWidth);
                    scaleContentHeight = Math.min(scaleContentHeight, this.maxHeight);
                } else if (contentMaxWidthScale >= 1.0F && contentMaxHeightScale >= 1.0F) {
                    scaleContent = 1.0F;
                    scaleContentWidth = imgWidth;
                    scaleContentHeight = imgHeight;
                } else {
                    // At least one max ratio is below 1 here, so one of these two branches
                    // applies, and the width branch wins a tie. When width is the tighter limit,
                    // the picture shrinks by the width ratio, but not below the min height ratio,
                    // and the width is capped. E.g. 720x400 gives ratios 0.5 and 1.4, so scale 0.5
                    // and a 360x200 bubble. For 1800x100 the min height ratio 0.9 wins instead,
                    // giving a 360x90 bubble around a 1620x90 picture.
                    if (contentMaxWidthScale < 1.0F && contentMaxWidthScale <= contentMaxHeightScale) {
                        scaleContent = Math.max(contentMinHeightScale, contentMaxWidthScale);
                        scaleContentWidth = Math.round(scaleContent * (float)imgWidth);
                        scaleContentHeight = Math.round(scaleContent * (float)imgHeight);
                        scaleContentWidth = Math.min(scaleContentWidth, this.maxWidth);
                    } else if (contentMaxHeightScale < 1.0F && contentMaxHeightScale < contentMaxWidthScale) {
                        scaleContent = Math.max(contentMinWidthScale, contentMaxHeightScale);
                        scaleContentWidth = Math.round(scaleContent * (float)imgWidth);
                        scaleContentHeight = Math.round(scaleContent * (float)imgHeight);
                        scaleContentHeight = Math.min(scaleContentHeight, this.maxHeight);
                    }
                }
            }

            return new float[]{scaleContent, (float)scaleContentWidth, (float)scaleContentHeight};
        }
    }

    /**
     * 获取背景图片
     */
    public int getBackgroundRes() {
        // Own messages get the pink nine-patch and others the white one; message must already be
        // set.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10271, new Class[0], Integer.TYPE) ? ((Integer)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10271, new Class[0], Integer.TYPE)).intValue() : (this.message.isFromSelf() ? R.drawable.pm_bg_pink : R.drawable.pm_bg_white);
    }
}
