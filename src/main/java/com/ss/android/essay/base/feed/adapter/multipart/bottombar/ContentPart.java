/*
 * Builds and binds the content section of one feed essay. The type code given at construction
 * picks one of four holders: video, picture grid, single picture, or text with tag.
 * getHolderClass, createViewHolder and bindViewHolder all switch on that same code, so each holder
 * gets the layout it was made for and is cast back to its own class when bound. mediaTypeOf lets
 * callers derive a media code from an essay, returning 0 when the essay has no media.
 */
package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.content.Context;
import android.graphics.ColorFilter;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.adapter.multipart.FeedTagHolder;
import com.ss.android.essay.base.feed.adapter.multipart.MultiImageHolder;
import com.ss.android.essay.base.feed.adapter.multipart.SingleImageHolder;
import com.ss.android.essay.base.feed.adapter.multipart.VideoContentViewHolder;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.cell.BaseFeedCell;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.listener.FeedItemCallback;

/**
 * The content of an essay in a feed list, between its header and its bottom bar: its text (with
 * its category tag), or its media: one picture or GIF, a grid of pictures, or a video.
 */
public final class ContentPart extends BaseFeedCell {
    /**
     * Any other value, including the 0 from mediaTypeOf, takes the default branch of every switch
     * below and so is treated as text.
     */
    static final int TYPE_TEXT = 1;
    static final int TYPE_IMAGE = 2;
    static final int TYPE_MULTI_IMAGE = 3;
    static final int TYPE_VIDEO = 4;

    private final int type;
    private final int position;
    private final FeedAdapterHost host;
    private final FeedItemCallback itemCallback;
    private final ColorFilter colorFilter;
    private final String source;
    private final int sourceType;
    private final int categoryId;
    /**
     * Passed only to the video and single-picture holders, which use it for sizing their media.
     */
    private final int largeWidth;

    ContentPart(FeedItem item, int type, int position, FeedAdapterHost host, FeedItemCallback itemCallback,
                ColorFilter colorFilter, String source, int sourceType, int categoryId, int largeWidth) {
        super(item);
        this.type = type;
        this.position = position;
        this.host = host;
        this.itemCallback = itemCallback;
        this.colorFilter = colorFilter;
        this.source = source;
        this.sourceType = sourceType;
        this.categoryId = categoryId;
        this.largeWidth = largeWidth;
    }

    /** The media row of an essay, or 0 when it has only text. */
    static int mediaTypeOf(Essay essay) {
        if (essay == null) {
            return 0;
        }
        // A video that is also flagged as a GIF does not become TYPE_VIDEO; it falls through to
        // the checks below. For example, mIsVideo true, mIsGif true and mLargeImage set gives
        // TYPE_IMAGE.
        if (essay.mIsVideo && !essay.mIsGif) {
            return TYPE_VIDEO;
        }
        // Multi-image is checked before the large image, so an essay with both goes to the grid.
        if (essay.mIsMultiImage) {
            return TYPE_MULTI_IMAGE;
        }
        if (essay.mLargeImage != null) {
            return TYPE_IMAGE;
        }
        return 0;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getHolderClass() {
        // This mapping must stay in step with both switches below, because bindViewHolder rejects
        // any holder whose class differs from the one returned here.
        switch (type) {
            case TYPE_VIDEO:
                return VideoContentViewHolder.class;
            case TYPE_MULTI_IMAGE:
                return MultiImageHolder.class;
            case TYPE_IMAGE:
                return SingleImageHolder.class;
            default:
                return FeedTagHolder.class;
        }
    }

    @Override
    public Pair<View, ? extends RecyclerView.ViewHolder> createViewHolder(Context context, LayoutInflater inflater,
                                                                         ViewGroup parent) {
        // Returns null without inflating anything when either the context or the inflater is
        // missing.
        if (context == null || inflater == null) {
            return null;
        }
        View view;
        switch (type) {
            case TYPE_VIDEO:
                view = inflater.inflate(R.layout.item_part_essay_video, parent, false);
                return Pair.create(view, new VideoContentViewHolder(context, view, source, largeWidth,
                        colorFilter, null, null, host));
            case TYPE_MULTI_IMAGE:
                view = inflater.inflate(R.layout.item_part_essay_multi_image, parent, false);
                return Pair.create(view, new MultiImageHolder(context, view, colorFilter, source, host));
            case TYPE_IMAGE:
                view = inflater.inflate(R.layout.item_part_essay_image, parent, false);
                // The single-picture holder is handed its long-picture tip, GIF icon and image
                // views, all looked up in the just-inflated layout.
                return Pair.create(view, new SingleImageHolder(context, view, view.findViewById(R.id.long_pic_tip),
                        (ImageView) view.findViewById(R.id.gif_icon),
                        (SimpleDraweeView) view.findViewById(R.id.image), source, largeWidth, colorFilter));
            default:
                view = inflater.inflate(R.layout.item_part_essay_content, parent, false);
                return Pair.create(view, new FeedTagHolder(context, view, true, host, sourceType, source,
                        String.valueOf(categoryId), source));
        }
    }

    @Override
    public boolean bindViewHolder(Object holder) {
        // The class must match exactly, so an instance of a subclass is refused too, and the false
        // result reports that nothing was bound.
        if (holder == null || holder.getClass() != getHolderClass()) {
            return false;
        }
        switch (type) {
            case TYPE_VIDEO:
                ((VideoContentViewHolder) holder).bind(feedItem, feedItem.essay.mIsGif);
                break;
            case TYPE_MULTI_IMAGE:
                ((MultiImageHolder) holder).bindItem(feedItem);
                break;
            case TYPE_IMAGE:
                ((SingleImageHolder) holder).onBindItem(feedItem);
                break;
            default:
                ((FeedTagHolder) holder).bind(feedItem, position);
                break;
        }
        return true;
    }
}
