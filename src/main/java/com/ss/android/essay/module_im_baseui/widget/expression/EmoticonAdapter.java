/*
 * Backs a RecyclerView grid of IM emoticons. Items arrive through setEmoticons, which replaces the
 * list, or addEmoticons, which appends to it, and every count, view type and bind reads that same
 * emoticons list. getItemViewType marks the entry whose id is "settings_id" as type 2 and other
 * entries as type 1, and onCreateViewHolder inflates a different layout for each, so RecyclerView
 * never recycles a holder across the two kinds. EmoticonViewHolder.bind loads a normal entry's
 * first thumbnail URL through Fresco and wires taps on the image to the listener from
 * setSelectionListener, which receives the tapped ImageContent. Each method first lets a
 * ChangeQuickRedirect reached through PatchProxy answer the call, and otherwise runs the body that
 * follows.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 表情适配器
 */
public class EmoticonAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;
    /**
     * Single source for getItemCount, getItemViewType and onBindViewHolder. This class never
     * reassigns it, only clears and refills it.
     */
    List<ImageContent> emoticons = new ArrayList();
    private RecyclerView recyclerView;
    /**
     * Read on every bind and captured by that row's click handler, so a listener set later reaches
     * only rows bound after the call.
     */
    private ExpressionListView.ItemClickListener selectionListener;
    private int mode;

    public EmoticonAdapter(Context context, RecyclerView recyclerView, int mode) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.mode = mode;
    }

    /**
     * Replaces the whole list and redraws every row. A null or empty argument is ignored, so this
     * cannot clear the grid.
     */
    public void setEmoticons(List<ImageContent> emoticons) {
        if (PatchProxy.isSupport(new Object[]{emoticons}, this, changeQuickRedirect, false, 10150, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{emoticons}, this, changeQuickRedirect, false, 10150, new Class[]{List.class}, Void.TYPE);
        } else if (emoticons != null && emoticons.size() > 0) {
            this.emoticons.clear();
            this.emoticons.addAll(emoticons);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends to the end and reports only the new range. Example: with 10 items shown and 5 added,
     * size becomes 15, so the inserted range starts at 15 - 5 = 10 with count 5. Null or empty
     * input is ignored.
     */
    public void addEmoticons(List<ImageContent> emoticons) {
        if (PatchProxy.isSupport(new Object[]{emoticons}, this, changeQuickRedirect, false, 10151, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{emoticons}, this, changeQuickRedirect, false, 10151, new Class[]{List.class}, Void.TYPE);
        } else if (emoticons != null && emoticons.size() > 0) {
            this.emoticons.addAll(emoticons);
            this.notifyItemRangeInserted(this.emoticons.size() - emoticons.size(), emoticons.size());
        }
    }

    /**
     * Returns null for a position at or past the end instead of reading the list, and
     * getItemViewType turns that null into type -1.
     */
    public ImageContent getEmoticon(int position) {
        return PatchProxy.isSupport(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 10152, new Class[]{Integer.TYPE}, ImageContent.class) ? (ImageContent) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 10152, new Class[]{Integer.TYPE}, ImageContent.class) : this.emoticons != null && position < this.emoticons.size() ? this.emoticons.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getItemCount() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10153, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10153, new Class[0], Integer.TYPE)).intValue() : this.emoticons != null ? this.emoticons.size() : 0;
    }

    /**
     * Gives the same count as getItemCount, for callers outside the RecyclerView.
     */
    public int getEmoticonCount() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10154, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10154, new Class[0], Integer.TYPE)).intValue() : this.emoticons != null ? this.emoticons.size() : 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (PatchProxy.isSupport(new Object[]{parent, Integer.valueOf(viewType)}, this, changeQuickRedirect, false, 10155, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
            return (RecyclerView.ViewHolder)PatchProxy.accessDispatch(new Object[]{parent, Integer.valueOf(viewType)}, this, changeQuickRedirect, false, 10155, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        } else {
            View view = null;

            // Types match getItemViewType: 1 is a normal emoticon and 2 is the settings entry. Any
            // other type, such as -1, leaves view null, and the method returns null.
            switch (viewType) {
                case 1:
                    view = LayoutInflater.from(this.context).inflate(R.layout.item_expression, parent, false);
                    break;
                case 2:
                    view = LayoutInflater.from(this.context).inflate(R.layout.item_expression_settings, parent, false);
            }

            return view != null ? new EmoticonViewHolder(view) : null;
        }
    }


    /**
     * Looks the item up again by position and hands it, with the current selectionListener, to the
     * holder. Holders of other classes are left untouched.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.isSupport(new Object[]{holder, Integer.valueOf(position)}, this, changeQuickRedirect, false, 10156, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, Integer.valueOf(position)}, this, changeQuickRedirect, false, 10156, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
        } else if (holder instanceof EmoticonAdapter.EmoticonViewHolder) {
            ((EmoticonAdapter.EmoticonViewHolder) holder).bind(this.getEmoticon(position), position, this.selectionListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 10157, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 10157, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        } else {
            // A null here only happens when the position is past the end of the list.
            ImageContent content = this.getEmoticon(position);

            // 2: settings entry, 1: normal emoticon
            return content == null ? -1 : ("settings_id".equals(content.getId()) ? 2 : 1);
        }
    }

    public void setSelectionListener(ExpressionListView.ItemClickListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Holds the image view of one cell and rebinds it to each item RecyclerView assigns to it.
     */
    private class EmoticonViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SimpleDraweeView imageView;
        public View.OnClickListener clickListener;

        public EmoticonViewHolder(View view) {
            super(view);

            // Both layouts from onCreateViewHolder come through this constructor, so each one
            // needs a SimpleDraweeView with id img_expression for bind to work.
            this.imageView = (SimpleDraweeView) view.findViewById(R.id.img_expression);
        }

        public void bind(final ImageContent content, int i, final ExpressionListView.ItemClickListener listener) {
            if (PatchProxy.isSupport(new Object[]{content, Integer.valueOf(i), listener}, this, changeQuickRedirect, false, 10132, new Class[]{ImageContent.class, Integer.TYPE, ExpressionListView.ItemClickListener.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{content, Integer.valueOf(i), listener}, this, changeQuickRedirect, false, 10132, new Class[]{ImageContent.class, Integer.TYPE, ExpressionListView.ItemClickListener.class}, Void.TYPE);
            } else {
                // A new handler is made on every bind and captures this content and listener, so a
                // tap reports the item last bound to this row. A null listener makes taps do
                // nothing.
                this.clickListener = new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 10111, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 10111, new Class[]{View.class}, Void.TYPE);
                        } else if (listener != null) {
                            listener.onItemClick(content);
                        }
                    }
                };
                // The settings entry keeps whatever image its layout provides and only gets the
                // tap handler. Its holders are never reused for normal items because the view
                // types differ.
                if (content != null && "settings_id".equals(content.getId())) {
                    this.imageView.setOnClickListener(this.clickListener);
                } else if (content != null && !"settings_id".equals(content.getId())) {
                    // The thumb's URL list is turned into ImageUrlInfo entries, and only the first
                    // one is loaded.
                    List urlInfoList = ImageInfo.extractImageUrlList("", content.getThumb().mUrlList);

                    if (urlInfoList != null && urlInfoList.size() > 0) {
                        // Tap-to-retry lets a failed image be reloaded by tapping. Passing the old
                        // controller lets Fresco reuse it when this view is recycled.
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setUri(Uri.parse(((ImageUrlInfo) urlInfoList.get(0)).url)).setOldController(this.imageView.getController()).build();

                        this.imageView.setController(controller);
                        this.imageView.setOnClickListener(this.clickListener);
                    } else {
                        // With no URL, the previous image and tap handler are cleared, so a
                        // recycled cell shows nothing from its last item and cannot be tapped.
                        this.imageView.setController(null);
                        this.imageView.setOnClickListener(null);
                    }
                }

            }
        }
    }
}
