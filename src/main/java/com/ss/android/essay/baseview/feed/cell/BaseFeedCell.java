package com.ss.android.essay.baseview.feed.cell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.adapter.MultiPartViewAdapter;

/**
 * One part (row) of a feed item in a multi-part feed list: a header, the content, the bottom
 * bar, an ad, a live cell. The cells name the row's four steps in different words: the view
 * type is getViewType, getItemType or getItemViewType; the holder class getHolderClass or
 * getViewHolderClass; creating the view createView or createViewHolder; binding bindView or
 * bindViewHolder. Each cell writes one name of each step, and the other names lead to it.
 */
public abstract class BaseFeedCell implements MultiPartViewAdapter.Row {
    protected final FeedItem feedItem;

    protected BaseFeedCell(FeedItem feedItem) {
        this.feedItem = feedItem;
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    @Override
    public int getViewType() {
        return getItemType();
    }

    public int getItemType() {
        return getItemViewType();
    }

    public int getItemViewType() {
        return getViewType();
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getHolderClass() {
        return getViewHolderClass();
    }

    public Class<? extends RecyclerView.ViewHolder> getViewHolderClass() {
        return getHolderClass();
    }

    @Override
    public Pair<View, ? extends RecyclerView.ViewHolder> createView(Context context, LayoutInflater inflater,
                                                                   ViewGroup parent) {
        return createViewHolder(context, inflater, parent);
    }

    public Pair<View, ? extends RecyclerView.ViewHolder> createViewHolder(Context context, LayoutInflater inflater,
                                                                         ViewGroup parent) {
        return createView(context, inflater, parent);
    }

    @Override
    public boolean bindView(Object holder) {
        return bindViewHolder(holder);
    }

    public boolean bindViewHolder(Object holder) {
        return bindView(holder);
    }
}
