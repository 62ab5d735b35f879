/*
 * LinearLayout that shows one child view per item and reuses views between calls to setItems.
 * setItems walks the items alongside the views already attached and rebinds those in order. It
 * then draws from a pool of detached views and only after that inflates new ones. Views left over
 * beyond the item count are removed and pushed into the pool. Subclasses give the item layout and
 * a binder, and the binder is kept in the view's tag so a reused view is rebound without a new
 * binder.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.common.utility.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * 列表的ViewLayout，利用布局重用机制和缓存机制，节省内存开销
 */
public abstract class RecyclingLinearLayout<T> extends LinearLayout {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * Views currently added as children, in item order.
     */
    private List<View> attachedViews = new ArrayList<>();

    /**
     * Detached views kept for reuse; taken from the front and returned at the back.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();

    protected List<T> items;

    public RecyclingLinearLayout(Context context) {
        super(context);
    }

    public RecyclingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItems(List<T> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, patchRedirect, false, 10937, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, patchRedirect, false, 10937, new Class[]{List.class}, Void.TYPE);
            return;
        }
        int size;
        // A null or empty list changes nothing, so the previously shown views stay in place.
        if (!CollectionUtils.isEmpty(items)) {
            size = items.size();
            int attachedViewCount = this.attachedViews.size();
            Iterator<T> itemIterator = items.iterator();
            ListIterator<View> attachedViewIterator = this.attachedViews.listIterator();
            while (itemIterator.hasNext()) {
                T item = itemIterator.next();
                boolean usedExistingView;
                View convertView;
                if (attachedViewIterator.hasNext()) {
                    convertView = attachedViewIterator.next();
                    usedExistingView = true;
                } else if (!this.recycledViews.isEmpty()) {
                    convertView = this.recycledViews.removeFirst();
                    usedExistingView = false;
                } else {
                    usedExistingView = false;
                    convertView = null;
                }
                // Only a newly created view gets a binder; pooled views already carry theirs under
                // the same tag key read below.
                if (convertView == null) {
                    convertView = createItemView(item);
                    if (convertView != null) {
                        ItemBinder<T> binder = createBinder(item, convertView);
                        if (binder != null) {
                            convertView.setTag(67108864, binder);
                        }
                    }
                }
                // An item whose view could not be created is skipped and gets no child.
                if (convertView == null) {
                    continue;
                }
                Object tmp = convertView.getTag(67108864);
                ItemBinder viewHolder = null;
                if ((tmp instanceof ItemBinder)) {
                    viewHolder = (ItemBinder) tmp;
                }
                if (viewHolder != null) {
                    viewHolder.bind(item);
                }
                // An already attached view is only rebound; pooled and new views are appended to
                // attachedViews and added as children.
                if (usedExistingView) {
                    continue;
                }
                // 新视图加到已绑定列表的末尾
                attachedViewIterator.add(convertView);
                if (attachedViewIterator.hasNext()) {
                    attachedViewIterator.next();
                }
                addView(convertView);
            }
            // Example: 5 attached views and 3 items rebind the first three, then move views 4 and
            // 5 out of the layout into the pool.
            if (size < attachedViewCount) {
                ListIterator<View> viewIterator = this.attachedViews.listIterator(size);
                while (viewIterator.hasNext()) {
                    size++;
                    View view = viewIterator.next();
                    viewIterator.remove();
                    if (view != null) {
                        removeView(view);
                        this.recycledViews.addLast(view);
                    }
                }
            }
        }
    }

    /**
     * Inflates getItemViewLayout with this view as parent for layout params but without attaching;
     * a null context yields null and setItems then skips the item.
     */
    public View createItemView(T item) {
        View itemView = null;
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 10938, new Class[]{Object.class}, View.class)) {
            itemView = (View) PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 10938, new Class[]{Object.class}, View.class);
        } else {
            Context context = getContext();
            if (context != null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                itemView = layoutInflater.inflate(getItemViewLayout(), this, false);
            }
        }
        return itemView;
    }

    public abstract ItemBinder<T> createBinder(T item, View itemView);

    public abstract int getItemViewLayout();

    public interface ItemBinder<T> {

        void bind(T item);
    }
}
