/*
 * Builds the pages of a ViewPager for the more-actions dialog; each page is a GridView bound to
 * one PagerItem's MoreItemAdapter and click listener. instantiateItem takes a page view from the
 * recycled queue when one is there, and configurePage binds it to the page at that position.
 * destroyItem removes views from the container and queues them again, so a few inflated grids are
 * reused across swipes. The page view itself serves as the key object, which is why
 * isViewFromObject compares by identity. Each grid's column count is the configured count capped
 * at that page's item count.
 */
package com.ss.android.essay.base.share.base.more;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MorePagerAdapter extends PagerAdapter {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Configured column count, never changed; configurePage derives a per-page value from it.
     */
    private int columns;
    private LayoutInflater inflater;
    private List<PagerItem> pages = new ArrayList<>();
    /**
     * Page views released by destroyItem and taken from the front by instantiateItem; each still
     * carries its PagerHolder tag.
     */
    private LinkedList<View> recycled = new LinkedList<>();

    private static class PagerHolder {
        public GridView grid;

        private PagerHolder() {
        }
    }

    /**
     * Content of one page; either field may be null, in which case the grid gets no adapter or no
     * click listener.
     */
    public static class PagerItem {
        public MoreItemAdapter adapter;
        public AdapterView.OnItemClickListener listener;
    }

    public MorePagerAdapter(Context context, List<PagerItem> pages, int columns) {
        this.inflater = LayoutInflater.from(context);
        this.columns = columns;
        // Null or empty input gives zero pages.
        if (pages != null && !pages.isEmpty()) {
            this.pages.addAll(pages);
        }
    }

    @Override
    public int getCount() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4907, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4907, new Class[0], Integer.TYPE)).intValue() : this.pages.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // instantiateItem returns the page view itself, so identity is the match.
        return v == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object obj) {
        if (PatchProxy.isSupport(new Object[]{container, new Integer(pos), obj}, this, patchRedirect, false, 4908, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{container, new Integer(pos), obj}, this, patchRedirect, false, 4908, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
        } else if (obj instanceof View) {
            View view = (View) obj;
            container.removeView(view);
            this.recycled.add(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        if (PatchProxy.isSupport(new Object[]{container, new Integer(pos)}, this, patchRedirect, false, 4909, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{container, new Integer(pos)}, this, patchRedirect, false, 4909, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
        }
        // Reuse a page view released by destroyItem when one is available
        View page = configurePage(this.recycled.isEmpty() ? null : this.recycled.removeFirst(), pos, container);
        container.addView(page);
        return page;
    }

    private View configurePage(View view, int pos, ViewGroup container) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(pos), container}, this, patchRedirect, false, 4910, new Class[]{View.class, Integer.TYPE, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{view, new Integer(pos), container}, this, patchRedirect, false, 4910, new Class[]{View.class, Integer.TYPE, ViewGroup.class}, View.class);
        }
        PagerHolder holder;
        if (view == null) {
            // Inflated without a parent; instantiateItem adds it to the container afterwards.
            view = this.inflater.inflate(R.layout.detail_more_pager_adapter, null, false);
            holder = new PagerHolder();
            holder.grid = (GridView) view.findViewById(R.id.grid_view);
            view.setTag(holder);
        } else {
            holder = (PagerHolder) view.getTag();
        }
        PagerItem pager = this.pages.get(pos);
        int cols = this.columns;
        // With a null adapter the configured column count is used unchanged.
        if (pager.adapter != null) {
            int items = pager.adapter.getCount();
            // A page with fewer items than columns shrinks the grid so that no column stays empty;
            // for example, 4 columns and 3 items give 3. Only this page is affected; the field
            // keeps the configured count for later pages.
            if (cols > items) {
                // An adapter with no items brings the count down to 0.
                cols = items;
            }
        }
        holder.grid.setNumColumns(cols);
        holder.grid.setAdapter(pager.adapter);
        holder.grid.setOnItemClickListener(pager.listener);
        if (pager.adapter != null) {
            // Notifying after binding makes the grid redraw its cells from the adapter's current
            // data, also when a recycled view gets the same adapter again.
            pager.adapter.notifyDataSetChanged();
        }
        return view;
    }
}
