/*
 * Shows selectable images in a RecyclerView, each row a Fresco thumbnail plus a check mark that is
 * visible while the item is selected. setItems replaces the whole list and refreshes it. Each bind
 * builds a click handler that reports the bound position and item to the ExpressionClickListener.
 * That listener is handed over at bind time, so one set later reaches only rows bound after it.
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
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.essay.module_im_baseui.bean.SelectableImage;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpressionAdapter extends RecyclerView.Adapter {

    //上下文
    private Context context;
    /**
     * getItems hands out this same list, so callers share it and can change it.
     */
    List<SelectableImage> items = new ArrayList<>();
    private ExpressionClickListener clickListener;
    private RecyclerView recyclerView;

    public ExpressionAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * A null list is ignored and the current items stay. The caller's list is copied in, so later
     * changes to it need another setItems.
     */
    public void setItems(List<SelectableImage> items) {
        if (items != null) {
            //先清空
            this.items.clear();
            //在添加数据
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Positions at or past the end give null, which bind treats as nothing to draw.
     */
    public SelectableImage getItem(int position) {
        SelectableImage result = null;
        if(items != null && position < items.size()) {
            result = items.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id shifts when items before it are added
        // or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        int result = 0;
        if(items != null) {
            result = items.size();
        }
        return result;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        // attachToRoot is false because RecyclerView adds the row view itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_expression, parent, false);
        if (convertView != null) {
            result = new ExpressionViewHolder(convertView);
        }
        return result;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ExpressionViewHolder) {
            ((ExpressionViewHolder) holder).bind(getItem(position), position, clickListener);
        }
    }

    private class ExpressionViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public View checkView;
        public View.OnClickListener clickListener;

        public ExpressionViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.img_expression);
            checkView = itemView.findViewById(R.id.iv_choose);
        }

        /**
         * An early return for a null item or image leaves the row showing whatever its previous
         * bind set: image, check mark and listener.
         */
        public void bind(final SelectableImage data, final int position, final ExpressionClickListener listener) {
            if (data == null) {
                return;
            }
            ImageContent content = data.getImage();
            if (content == null) {
                return;
            }
            // The position is captured at bind time, so the callback reports the position the row
            // had when it was last bound.
            clickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, data);
                    }
                }
            };

            checkView.setVisibility(data.getSelected() ? View.VISIBLE : View.GONE);

            if (content != null) {
                // Only the first thumb URL is loaded. With no URLs, the image and its click
                // listener are cleared.
                List<ImageUrlInfo> list = ImageInfo.extractImageUrlList("", content.getThumb().mUrlList);
                if (list != null && list.size() > 0) {
                    AbstractDraweeController ctrl;
                    // setOldController lets Fresco reuse the holder's existing controller on
                    // recycled rows, and tap-to-retry lets a failed load be retried by tapping the
                    // image.
                    ctrl = Fresco
                            .newDraweeControllerBuilder().setTapToRetryEnabled(true).setUri(Uri.parse(list.get(0).url))
                            .setOldController(image.getController()).build();
                    image.setController(ctrl);
                    image.setOnClickListener(clickListener);
                } else {
                    image.setController(null);
                    image.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * The listener is only read in onBindViewHolder, so rows already on screen keep the one they
     * were bound with until they are rebound.
     */
    public void setOnItemClickListener(ExpressionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public List<SelectableImage> getItems() {
        return items;
    }

    public interface ExpressionClickListener {
        void onItemClick(int position, SelectableImage expression);
    }
}
