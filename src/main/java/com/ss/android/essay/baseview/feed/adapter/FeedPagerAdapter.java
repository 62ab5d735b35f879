package com.ss.android.essay.baseview.feed.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A pager adapter that builds its pages like a list adapter: getView(position, convertView,
 * container) gets a page view of the same type that left the pager earlier, so the detail pages
 * reuse their views. The holders' callbacks (FeedAdapterListener) are named in FeedAdapterCallbacks.
 */
public abstract class FeedPagerAdapter extends PagerAdapter implements FeedAdapterCallbacks {

    /** Views that left the pager, by view type, waiting to be reused. */
    private final SparseArray<LinkedList<View>> recycled = new SparseArray<LinkedList<View>>();
    /** The views now in the pager, with their view type. */
    private final Map<View, Integer> activeTypes = new IdentityHashMap<View, Integer>();
    private final List<View> activeViews = new ArrayList<View>();

    /** The page view of the position; convertView is a view of the same type to reuse, or null. */
    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    /** A page's view left the pager and waits in the pool; subclasses let go of its content. */
    public void onViewRecycled(View view, int position) {
    }

    /** The page views now in the pager (a copy, so callers may change the pager while walking it). */
    public Iterable<View> getActiveViews() {
        return new ArrayList<View>(activeViews);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int type = getItemViewType(position);
        LinkedList<View> pool = recycled.get(type);
        View convertView = pool != null ? pool.poll() : null;
        View view = getView(position, convertView, container);
        if (view.getParent() == null) {
            container.addView(view);
        }
        activeTypes.put(view, type);
        activeViews.add(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        activeViews.remove(view);
        Integer type = activeTypes.remove(view);
        onViewRecycled(view, position);
        if (type != null) {
            LinkedList<View> pool = recycled.get(type);
            if (pool == null) {
                pool = new LinkedList<View>();
                recycled.put(type, pool);
            }
            pool.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
