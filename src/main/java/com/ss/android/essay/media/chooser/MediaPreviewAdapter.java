/*
 * Pages full-screen, zoomable previews of local media files in a ViewPager. instantiateItem builds
 * a new PhotoDraweeView for each page and loads it through Fresco, capped at the screen width. A
 * PreviewImageListener hands the decoded size to that view once the image arrives. The page view
 * itself is the pager's key object, so isViewFromObject compares by identity and destroyItem only
 * removes the view.
 */
package com.ss.android.essay.media.chooser;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ss.android.image.photodraweeview.PhotoDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewAdapter extends PagerAdapter {
    private List<MediaModel> mediaList = new ArrayList<>();
    private Context context;
    /**
     * Display width in pixels, used as both sides of the resize target; a 1080 px wide screen asks
     * for about 1080 by 1080.
     */
    private int screenWidth;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    public MediaPreviewAdapter(Context context) {
        this.context = context;
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Appends rather than replaces, and notifyDataSetChanged makes the pager recount its pages.
     */
    public void addMedia(List<MediaModel> models) {
        mediaList.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    public View createPageView(ViewGroup container, int position) {
        PhotoDraweeView view = new PhotoDraweeView(container.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewCompat.setLayerType(container, ViewCompat.LAYER_TYPE_HARDWARE, null);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + mediaList.get(position).getFilePath()))
                .setResizeOptions(new ResizeOptions(screenWidth, screenWidth)).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .setControllerListener(new PreviewImageListener(this, view))
                .build();
        view.setController(controller);

        // The page must be attached here, because the pager expects instantiateItem to add the
        // view it returns to the container.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    public MediaModel getMedia(int position) {
        // A position past the end gives null instead of throwing, and callers such as
        // PreviewPageListener pass that null on.
        return position < mediaList.size() ? mediaList.get(position) : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
