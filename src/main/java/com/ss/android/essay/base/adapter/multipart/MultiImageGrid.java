/*
 * Lays out a square-cell, three-column grid of images, sizing the cells from the screen width.
 * setImages swaps in a new list of image infos and binds each cell through its cached view holder:
 * it loads the image, attaches a click listener that knows the cell's position, and shows a play
 * button for video entries. Inflated cell views are cached by position and reused on later calls.
 * The item click listener set here is read by the per-cell click listeners.
 */
package com.ss.android.essay.base.adapter.multipart;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.common.util.DensityUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.image.ImageLoader;
import com.ss.android.essay.base.widget.BaseImageGrid;
import com.ss.android.essay.base.widget.GridLayoutParams;
import com.ss.android.newmedia.data.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class MultiImageGrid extends BaseImageGrid {
    MultiImageItemOnClickListener listener;

    private final List items = new ArrayList();
    /**
     * A view cache indexed by position that only grows; a later call with fewer images leaves the
     * extra views cached but detached.
     */
    private final ArrayList itemViews = new ArrayList();
    private int itemSize;

    public MultiImageGrid(Context context) {
        this(context, null, 0);
    }

    public MultiImageGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout();
    }

    /**
     * Worked example on a 1080 px wide screen, with dip2Px giving 30 for 10: the padding is 120
     * and the spacing is (int)(960 × 0.02) = 19. The cell size is (int)((960 − 38) / 3.0) = 307,
     * and the row height matches it.
     */
    private void initLayout() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.totalWidth = displayMetrics.widthPixels;
        this.horizontalPadding = (int) (DensityUtils.dip2Px(getContext(), 10f) * 4);
        this.columnCount = 3;
        this.verticalSpacing = (int) ((this.totalWidth - this.horizontalPadding) * 0.02);
        this.horizontalSpacing = this.verticalSpacing;

        this.itemSize = (int) (((this.totalWidth - this.horizontalPadding) - this.horizontalSpacing * (this.columnCount - 1)) / 3.0D);

        this.rowHeight = this.itemSize;
    }

    public void setMultiImageItemOnClickListener(MultiImageItemOnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    public void setImages(List urlList, List videoUrlList, ColorFilter colorFilter) {
        // Both lists must be non-null and of equal size, because the video list is read at the
        // same index as the image list; otherwise the call returns with the current cells
        // unchanged.
        if ((urlList != null) && (videoUrlList != null) && (urlList.size() == videoUrlList.size()) &&
                (urlList != null) && (videoUrlList != null) && (urlList.size() == videoUrlList.size())) {
            this.items.clear();
            this.items.addAll(urlList);

            // All children are detached first, and the cells are then re-added in list order, from
            // the cache or newly inflated.
            removeAllViews();

            int count = this.items.size();

            int cachedViewCount = this.itemViews.size();
            for (int i = 0; i < count; i++) {
                View itemView;
                GridItemViewHolder itemViewHolder;
                // Positions already cached reuse their view and the holder stored in its tag;
                // later positions inflate a new cell and append it to the cache.
                if (i < cachedViewCount) {
                    itemView = (View) this.itemViews.get(i);
                    itemViewHolder = (GridItemViewHolder) itemView.getTag(R.id.tag_view_holder);
                } else {
                    itemView = inflate(getContext(), R.layout.item_square_grid_image, null);
                    itemViewHolder = new GridItemViewHolder((SimpleDraweeView) itemView.findViewById(R.id.new_image_view), itemView.findViewById(R.id.btn_play));
                    itemView.setTag(R.id.tag_view_holder, itemViewHolder);

                    this.itemViews.add(itemView);
                }

                // A cell without a holder is still added, just without being resized or bound.
                if (itemViewHolder != null) {
                    GridLayoutParams params = (GridLayoutParams) itemView.getLayoutParams();
                    // New cells get grid params from createLayoutParams; reused cells keep their
                    // params object but have the width and height reset to the current cell size.
                    if (params == null) {
                        params = createLayoutParams(new ViewGroup.LayoutParams(this.itemSize, this.itemSize));
                    } else {
                        params.width = params.height = this.itemSize;
                    }

                    itemView.setLayoutParams(params);

                    ImageInfo imageInfo = (ImageInfo) this.items.get(i);
                    // The listener captures index i, which is the position a click reports for
                    // this cell.
                    ItemClickListener onClickListener = new ItemClickListener(this, i);

                    itemViewHolder.imageView.setColorFilter(colorFilter);

                    ImageLoader imageLoader = new ImageLoader(getContext(), itemViewHolder.imageView);
                    imageLoader.loadImage(imageInfo, true, imageInfo, this.itemSize, this.itemSize, onClickListener);

                    ImageInfo videoInfo = (ImageInfo) videoUrlList.get(i);
                    // The play button follows the isVideo flag of the video list entry at the same
                    // index.
                    itemViewHolder.playButton.setVisibility(videoInfo.isVideo ? View.VISIBLE : View.GONE);
                }

                addView(itemView);
            }
        }
    }
}
