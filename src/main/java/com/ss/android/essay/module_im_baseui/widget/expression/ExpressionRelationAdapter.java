/*
 * Holds a list of ImageContent items for a RecyclerView and binds each one to an inflated
 * item_expression_input_relation row, whose SimpleDraweeView shows the first URL taken from the
 * item's thumbnail. Callers replace, append or clear the list. Each of these changes items first
 * and then sends the matching RecyclerView notification, and replaceItems also scrolls the
 * attached RecyclerView back to position 0. The listener set with setRelationListener is handed to
 * each holder at bind time, so tapping a loaded thumbnail reports its ImageContent through
 * onItemSelected. Most methods first offer the call to PatchProxy and run their own body only when
 * isSupport returns false.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpressionRelationAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Backing list. Its reference never changes, so replaceItems and appendItems copy the caller's
     * elements into it rather than keeping the caller's list.
     */
    List<ImageContent> items = new ArrayList<>();
    private Context context;
    /**
     * Used only by replaceItems, to reset the scroll position after a replacement.
     */
    private RecyclerView recyclerView;
    /**
     * Null until setRelationListener is called; with null, taps on a row report nothing.
     */
    private InputRelationList.ItemSelectListener relationListener;

    public ExpressionRelationAdapter(Context context, RecyclerView rv) {
        this.context = context;
        recyclerView = rv;
    }

    /**
     * A null list is ignored and leaves the current items in place, while an empty list clears
     * them. Scrolling to 0 after the change puts the first new result in view instead of keeping
     * the old scroll offset.
     */
    public void replaceItems(List<ImageContent> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, patchRedirect, false, 10124, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, patchRedirect, false, 10124, new Class[]{List.class}, Void.TYPE);
        } else if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Unlike replaceItems, this leaves the scroll position alone.
     */
    public void clearItems() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10125, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10125, new Class[0], Void.TYPE);
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds the new items after the current last one and announces only that range, so existing
     * rows are not rebound. Example: with 10 items and 5 new ones, insertPos is 10 and positions
     * 10 to 14 are reported. Null or empty input sends no notification.
     */
    public void appendItems(List<ImageContent> data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 10126, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 10126, new Class[]{List.class}, Void.TYPE);
        } else if (data != null && data.size() > 0) {
            int insertPos = items.size();
            items.addAll(data);
            notifyItemRangeInserted(insertPos, data.size());
        }
    }

    /**
     * A position at or past the end returns null instead of throwing; onBindViewHolder passes that
     * null on to bind, which clears the row.
     */
    public ImageContent getItem(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 10127, new Class[]{Integer.TYPE}, ImageContent.class)) {
            return (ImageContent) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 10127, new Class[]{Integer.TYPE}, ImageContent.class);
        } else if (items == null || position >= items.size()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    /**
     * An item's id is its position, so after the list changes the same id refers to a different
     * ImageContent.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemCount() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10128, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10128, new Class[0], Integer.TYPE)).intValue();
        } else if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Every row uses one layout and viewType is not read. The view is inflated with attachToRoot
     * false because RecyclerView attaches it itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 10130, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
            return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 10130, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_expression_input_relation, parent, false);
        if (view != null) {
            return new ExpressionViewHolder(view);
        }
        return null;
    }

    /**
     * Passes the listener current at bind time, so a listener set later reaches a row only when
     * that row is bound again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 10131, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 10131, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
        } else if (holder instanceof ExpressionViewHolder) {
            ((ExpressionViewHolder) holder).bind(getItem(position), position, relationListener);
        }
    }

    public void setRelationListener(InputRelationList.ItemSelectListener listener) {
        relationListener = listener;
    }

    /**
     * Finds the SimpleDraweeView by R.id.img_expression once and builds a new click listener on
     * every bind.
     */
    private class ExpressionViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect patchRedirect;
        public View.OnClickListener clickListener;
        public SimpleDraweeView imageView;

        public ExpressionViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.img_expression);
        }

        /**
         * Loads the item's first thumbnail URL and wires the tap. A null item, or one with no
         * usable URL, leaves the row with no image controller and no click listener.
         */
        public void bind(ImageContent expressionItem, int position, InputRelationList.ItemSelectListener listener) {
            if (PatchProxy.isSupport(new Object[]{expressionItem, new Integer(position), listener}, this, patchRedirect, false, 10201, new Class[]{ImageContent.class, Integer.TYPE, InputRelationList.ItemSelectListener.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{expressionItem, new Integer(position), listener}, this, patchRedirect, false, 10201, new Class[]{ImageContent.class, Integer.TYPE, InputRelationList.ItemSelectListener.class}, Void.TYPE);
            } else if (expressionItem != null) {
                // A new listener per bind captures this item, so a recycled row never reports the
                // item it showed before.
                clickListener = new View.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 10133, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 10133, new Class[]{View.class}, Void.TYPE);
                        } else if (listener != null) {
                            listener.onItemSelected(expressionItem);
                        }
                    }
                };
                // URLs come from the thumbnail's mUrlList, so getThumb() must be non-null for any
                // non-null item.
                List<ImageUrlInfo> urlList = ImageInfo.extractImageUrlList("", expressionItem.getThumb().mUrlList);
                // Only the first URL is loaded. When there is none, the image and the click
                // listener are cleared in this call.
                if (urlList != null && urlList.size() > 0) {
                    // Passing the old controller lets the view reuse it when recycled, and
                    // tap-to-retry lets a failed thumbnail be reloaded with a tap.
                    imageView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setUri(Uri.parse(urlList.get(0).url)).setOldController(imageView.getController()).build());
                    imageView.setOnClickListener(clickListener);
                } else {
                    imageView.setController(null);
                    imageView.setOnClickListener(null);
                }
            } else {
                // Clearing both on a null item keeps a recycled row from showing the image or
                // click handler of its previous item.
                imageView.setController(null);
                imageView.setOnClickListener(null);
            }
        }
    }
}
