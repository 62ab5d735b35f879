package com.bytedance.ies.uikit.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of plain views that reuses the views of pages that left: getView gets a recycled view
 * (or null) to fill, as a ListView adapter does.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final List<View> recycledViews = new ArrayList<View>();

    public RecyclingPagerAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
        onViewRecycled(view);
    }

    /** A page's view was taken off the pager. */
    protected void onViewRecycled(View view) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
