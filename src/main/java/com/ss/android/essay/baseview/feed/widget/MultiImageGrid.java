/*
 * Sizes a grid of image cells for three columns and reuses cached cell views across binds. The
 * sizing setters recompute one cell width from the container width, the side inset and the
 * spacing, and write it into the inherited layout fields. bindImages then sizes every cell from
 * that width and the given aspect ratio, binds each image, sets its GIF and long-image markers and
 * wires clicks to the listener with the cell index. A sizing setter has to run before bindImages
 * for its width to reach the cells.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.R;
import com.ss.android.essay.baseview.feed.uikit.FeedImageBinder;
import com.ss.android.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图 gridView
 */
public class MultiImageGrid extends ImageGridLayout {

    public static ChangeQuickRedirect patchRedirect15;

    private final List<ImageInfo> images = new ArrayList<>();
    /**
     * Cache of inflated cell views in index order; it only grows, so views beyond the current
     * image count stay cached but are not re-added.
     */
    private final ArrayList<View> itemViews = new ArrayList<>();

    /**
     * Width in pixels of one cell, mirrored into maxItemSize and used as every cell's width in
     * bindImages.
     */
    private int cellWidth;

    private OnMultiImageClickListener clickListener;

    public MultiImageGrid(Context context) {
        this(context, null);
    }

    public MultiImageGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageGrid(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initGridDimensions();
    }

    private void initGridDimensions(){
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect15, false, 10984, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect15, false, 10984, new Class[0], Void.TYPE);
            return;
        }

        // Example at 1080 px width, no inset and 5 dp converting to 15 px: cellWidth = (1080 - 15
        // * 2) / 3 = 350.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        columnCount = 3;
        int width = screenWidth - horizontalInset;
        spacing = (int) UIUtils.dip2Px(getContext(), 5);
        horizontalSpacing = spacing;
        cellWidth = (int) ((width - horizontalSpacing * (columnCount - 1)) / 3d);  //分割线像素取整(cw+(w-1)*s = width)
        maxItemSize = cellWidth;
    }

    public void setPaddingAndSpacing(int padding, int spacing) {
        // The padding counts on both sides; a spacing of 0 or less keeps the current spacing, and
        // the current screenWidth is kept.
        horizontalInset = padding * 2;
        int width = screenWidth - horizontalInset;
        if (spacing>0){
            this.spacing = spacing;
            horizontalSpacing = spacing;
        }
        cellWidth = (int) ((width - horizontalSpacing * (columnCount - 1)) / 3d);  //分割线像素取整(cw+(w-1)*s = width)
        maxItemSize = cellWidth;
    }

    public void setContainerWidth(int containerWidth,int spacing) {
        screenWidth = containerWidth;
        int width = containerWidth - horizontalInset;
        if (spacing>0){
            this.spacing = spacing;
            horizontalSpacing = spacing;
        }
        cellWidth = (int) ((width - horizontalSpacing * (columnCount - 1)) / 3d);  //分割线像素取整(cw+(w-1)*s = width)
        maxItemSize = cellWidth;
    }

    /**
     * Inverse of the other setters: the cell width is given and the container width is derived
     * from it, e.g. itemWidth 300, spacing 15 and no inset give 300 * 3 + 15 * 2 = 930.
     */
    public void setItemWidthAndSpacing(int itemWidth, int spacing) {
        if (spacing > 0) {
            this.spacing = spacing;
            horizontalSpacing = spacing;
        }
        cellWidth = itemWidth;
        maxItemSize = cellWidth;
        //重新设置width
        screenWidth = (int) (cellWidth * 3.0F + horizontalSpacing * (columnCount - 1) + horizontalInset);
    }

    public void setMultiImageItemOnClickListener(OnMultiImageClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    // data binding
    public void bindImages(List<ImageInfo> imageInfos, List<ImageInfo> sourceList, ColorFilter filter,
                           int imgWidth, int imgHeight, int imagePlaceHolder) {
        if ((PatchProxy.isSupport(new Object[]{imageInfos, sourceList, filter, new Integer(imgWidth), new Integer(imgHeight), new Integer(imagePlaceHolder)}, this, patchRedirect15, false, 10985, new Class[]{List.class, List.class, ColorFilter.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE))) {
            PatchProxy.accessDispatch(new Object[]{imageInfos, sourceList, filter, new Integer(imgWidth), new Integer(imgHeight), new Integer(imagePlaceHolder)}, this, patchRedirect15, false, 10985, new Class[]{List.class, List.class, ColorFilter.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // A null imageInfos leaves the current cells untouched; otherwise the cell data is taken
        // from sourceList, whose size sets the number of cells.
        if (imageInfos != null) {
            setAspectRatio(imgWidth, imgHeight);
            images.clear();
            images.addAll(sourceList);

            removeAllViews();

            int width = cellWidth;
            // Cell height follows imgWidth:imgHeight, so imgWidth must be nonzero; a cellWidth of
            // 350 with 4:3 gives 350 * 3 / 4 = 262 after truncation.
            int height = (int) (width * imgHeight * 1d / imgWidth);

            int imageSize = images.size();

            View itemView;
            ImageItemHolder holder;
            View.OnClickListener onClickListener;

            // Cells with a cached view reuse it and its holder; extra cells inflate a new view,
            // keep a holder in its tag and append it to the cache.
            for (int i = 0, vpSize = itemViews.size(); i < imageSize; i++) {
                holder = null;
                if (i < vpSize) {
                    itemView = itemViews.get(i);
                    holder = (ImageItemHolder) itemView.getTag(R.id.tag_view_holder);
                } else {
                    itemView = View.inflate(getContext(), R.layout.item_square_grid_image, null);
                    holder = new ImageItemHolder((SimpleDraweeView) itemView.findViewById(R.id.new_image_view),
                            itemView.findViewById(R.id.btn_play), itemView.findViewById(R.id.btn_long));
                    itemView.setTag(R.id.tag_view_holder, holder);
                    itemViews.add(itemView);
                }
                if (holder != null) {
                    GridLayoutParams layoutParams;

                    // Views inflated with no parent start without layout params, so grid params
                    // are created once; on reuse the earlier grid params are resized in place.
                    layoutParams = (GridLayoutParams) itemView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = createLayoutParams(new ViewGroup.LayoutParams(width, height));
                    } else {
                        layoutParams.width = width;
                        layoutParams.height = height;
                    }

                    itemView.setLayoutParams(layoutParams);

                    ImageInfo imageInfo = images.get(i);

                    // Captured per cell so each listener reports its own index; clickListener is
                    // read at click time, so a later setter call also reaches existing cells.
                    final int position = i;

                    onClickListener = new View.OnClickListener() {

                        public static ChangeQuickRedirect patchRedirect ;
                        @Override
                        public void onClick(final View view) {
                            if ((PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 10925, new Class[]{View.class}, Void.TYPE))) {
                                PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 10925, new Class[]{View.class}, Void.TYPE);
                                return;
                            }
                            if (clickListener != null) {
                                clickListener.onItemClick(position);
                            }
                        }
                    };

                    holder.imageView.setColorFilter(filter);
                    // A new binder is made for every cell on every bind; its updateLayoutParams
                    // override sizes the image to width by height.
                    new MultiImageItemView(getContext(), holder.imageView)
                        .bind(imageInfo, false, imageInfo, width, height, null,onClickListener, imagePlaceHolder);

                    if (sourceList!=null){
                        ImageInfo imageInfo1=sourceList.get(i);
                        // The play marker shows only for GIFs; the long marker shows when the
                        // image is at least twice as tall as wide and no play marker is shown,
                        // e.g. 400 x 900 gives 2.25, otherwise it is INVISIBLE and still takes
                        // space.
                        holder.playButton.setVisibility(imageInfo1.mIsGif?VISIBLE:GONE);
                        holder.longButton.setVisibility(imageInfo1.mHeight*1d/imageInfo1.mWidth>=2
                                &&holder.playButton.getVisibility()!=VISIBLE?VISIBLE:INVISIBLE);
                    }else{
                        holder.playButton.setVisibility(GONE);
                        holder.longButton.setVisibility(INVISIBLE);
                    }
                }

                // Cells are re-added in index order after the removeAllViews above, so child order
                // matches image order.
                addView(itemView);
            }
        }
    }

    /**
     * Keeps a cell's image and marker views so a reused cell needs no new lookups.
     */
    private static class ImageItemHolder {

        SimpleDraweeView imageView;

        View playButton;

        View longButton;

        public ImageItemHolder(SimpleDraweeView imageView, View playButton,View longButton) {
            this.imageView = imageView;
            this.playButton = playButton;
            this.longButton = longButton;
        }
    }

    /**
     * Binder whose layout step sets the image view's own params to the requested size, ignoring
     * its boolean flag and both image infos.
     */
    private static class MultiImageItemView extends FeedImageBinder {

        public static ChangeQuickRedirect patchRedirect16;

        public MultiImageItemView(Context context, SimpleDraweeView imageView) {
            super(context, imageView);
        }

        @Override
        public ViewGroup.LayoutParams updateLayoutParams(ImageInfo imageInfo, boolean fixRatio, int imageWidth, int imageHeight,
                                                         ImageInfo oriImageInfo) {
            ViewGroup.LayoutParams layoutParams;

            if (PatchProxy.isSupport(new Object[]{imageInfo, new Byte((byte) (fixRatio ? 1 : 0)), new Integer(imageWidth), new Integer(imageHeight), oriImageInfo}, this, patchRedirect16, false, 10936, new Class[]{ImageInfo.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, ImageInfo.class}, ViewGroup.LayoutParams.class)) {
                layoutParams = (ViewGroup.LayoutParams) PatchProxy.accessDispatch(new Object[]{imageInfo, new Byte((byte) (fixRatio ? 1 : 0)), new Integer(imageWidth), new Integer(imageHeight), oriImageInfo}, this, patchRedirect16, false, 10936, new Class[]{ImageInfo.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, ImageInfo.class}, ViewGroup.LayoutParams.class);
                return layoutParams;
            }
            layoutParams = imageView.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);

            return layoutParams;
        }
    }

    /**
     * Receives the index of the clicked cell within the list of the bind that created it.
     */
    public interface OnMultiImageClickListener {
        void onItemClick(int position);
    }
}
