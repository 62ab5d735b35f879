package com.ss.android.essay.base.feed.adapter.multipart;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;

import java.util.List;

/**
 * The picture of an image post (a still picture or a GIF), sized to the row's width. A picture
 * much taller than wide is cut at a fixed height and marked by the crop-side view; a GIF shows its
 * first frame and a play button, and moves once the button is tapped.
 */
public class ImageViewHolderBase {
    /** A picture taller than this many widths is cut. */
    private static final float MAX_HEIGHT_RATIO = 2f;

    protected final Context context;
    protected final View rootView;
    protected final View cropSideView;
    protected final ImageView gifPlayButton;
    protected final SimpleDraweeView imageView;
    protected final String eventTag;
    protected final int actionType;
    protected final ColorFilter nightColorFilter;
    protected Essay currentEssay;

    public ImageViewHolderBase(Context context, View rootView, View cropSideView, ImageView gifPlayButton,
            SimpleDraweeView imageView, String eventTag, int actionType, ColorFilter nightColorFilter) {
        this.context = context;
        this.rootView = rootView;
        this.cropSideView = cropSideView;
        this.gifPlayButton = gifPlayButton;
        this.imageView = imageView;
        this.eventTag = eventTag;
        this.actionType = actionType;
        this.nightColorFilter = nightColorFilter;
    }

    /** Shows the item's picture, or hides the picture for an item without one. */
    public void bindData(FeedItem item) {
        currentEssay = item != null ? item.essay : null;
        if (currentEssay == null || (currentEssay.mLargeImage == null && currentEssay.mMiddleImage == null)) {
            imageView.setVisibility(View.GONE);
            setVisible(gifPlayButton, false);
            setVisible(cropSideView, false);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setColorFilter(nightColorFilter);
        int position = item.pageIndex;
        if (currentEssay.mIsGif) {
            bindGifImage(currentEssay, actionType, position, null);
        } else {
            bindImage(currentEssay, actionType, position, null);
        }
    }

    /** Loads the still picture (the middle size when there is one); a tap goes to listener. */
    public void bindImage(Essay item, int actionType, int position, View.OnClickListener listener) {
        setVisible(gifPlayButton, false);
        ImageInfo info = item.mMiddleImage != null ? item.mMiddleImage : item.mLargeImage;
        resize(info);
        String url = firstUrl(info);
        if (url != null) {
            imageView.setImageURI(Uri.parse(url));
        }
        imageView.setOnClickListener(listener);
    }

    /** Loads the GIF without playing it; the play button starts and stops it. */
    public void bindGifImage(Essay item, int actionType, int position, View.OnClickListener listener) {
        ImageInfo info = item.mLargeImage != null ? item.mLargeImage : item.mMiddleImage;
        resize(info);
        String url = firstUrl(info);
        if (url != null) {
            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(url))
                    .setAutoPlayAnimations(false)
                    .setOldController(imageView.getController())
                    .build());
        }
        imageView.setOnClickListener(listener);
        if (gifPlayButton != null) {
            gifPlayButton.setVisibility(View.VISIBLE);
            gifPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleGif();
                }
            });
        }
    }

    void toggleGif() {
        Animatable animatable = imageView.getController() != null ? imageView.getController().getAnimatable() : null;
        if (animatable == null) {
            return;
        }
        if (animatable.isRunning()) {
            animatable.stop();
            setVisible(gifPlayButton, true);
        } else {
            animatable.start();
            setVisible(gifPlayButton, false);
        }
    }

    private void resize(ImageInfo info) {
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : rootView.getWidth();
        if (width <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        boolean cropped = false;
        int height = width;
        if (info != null && info.mWidth > 0 && info.mHeight > 0) {
            height = (int) ((long) width * info.mHeight / info.mWidth);
            if (height > width * MAX_HEIGHT_RATIO) {
                height = (int) (width * MAX_HEIGHT_RATIO);
                cropped = true;
            }
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            imageView.setLayoutParams(params);
        }
        setVisible(cropSideView, cropped);
    }

    private static String firstUrl(ImageInfo info) {
        if (info == null) {
            return null;
        }
        List<ImageUrlInfo> urls = ImageInfo.extractImageUrlList(info.mUri, info.mUrlList);
        return urls.isEmpty() ? null : urls.get(0).url;
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
