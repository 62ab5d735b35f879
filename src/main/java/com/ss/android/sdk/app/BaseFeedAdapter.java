package com.ss.android.sdk.app;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list adapter whose rows are recorded as seen (impressions) by the recorder the subclass gives
 * (getImpressionListener, by default impressionListener): a row bound while the list is shown
 * (isVisibleToUser) starts being timed (recordImpression); startTracking / stopTracking resume and
 * pause every row recorded so far with the screen. A row holder bound again for another item first
 * closes the time of the item it showed before; a row the list puts aside (its holder is the row
 * view's tag) stops being timed.
 */
public abstract class BaseFeedAdapter extends BaseAdapter
        implements ImpressionProvider, ListViewBinder, AbsListView.RecyclerListener {
    /** The rows recorded, each with a copy of the item it was recorded for. */
    private final Map<ImpressionItem, ImpressionItem> recorded = new IdentityHashMap<>();
    /** The recorder of this list (null: nothing is recorded). */
    protected ImpressionListener impressionListener;
    /** The list this adapter feeds (bindListView). */
    protected AbsListView listView;
    /** Whether the list is on screen (the subclass follows its screen's start and stop). */
    protected boolean isVisibleToUser;

    public ImpressionListener getImpressionListener() {
        return impressionListener;
    }

    /** Whether a row bound at this position is to be recorded now. */
    protected boolean isImpressionNeeded(int position, ImpressionItem item) {
        return item != null && item.key != null && canResumeImpressions() && shouldResumeImpression(position, item);
    }

    /** Starts timing the row (a row still showing the same item goes on being timed). */
    protected void recordImpression(ImpressionItem item) {
        ImpressionListener listener = getImpressionListener();
        if (listener == null || item == null) {
            return;
        }
        ImpressionItem before = recorded.get(item);
        if (before != null) {
            if (before.key != null && before.key.equals(item.key) && item.resumeTime > 0) {
                return;
            }
            // the holder shows another item now: the one it showed is paused under its own key
            before.resumeTime = item.resumeTime;
            listener.pauseImpression(before);
            item.resumeTime = 0;
        }
        recorded.put(item, copyOf(item));
        listener.resumeImpression(item);
    }

    /** The list is shown: every row recorded is timed again. */
    protected void startTracking() {
        ImpressionListener listener = getImpressionListener();
        if (listener != null) {
            listener.resumeAll(this);
        }
    }

    /** The list is hidden: every row's time stops. */
    protected void stopTracking() {
        ImpressionListener listener = getImpressionListener();
        if (listener != null) {
            listener.pauseAll(this);
        }
    }

    /** The list's view is gone: the rows' time stops and they are forgotten. */
    public void onDestroyView() {
        stopTracking();
        recorded.clear();
    }

    @Override
    public void bindListView(AbsListView listView) {
        this.listView = listView;
    }

    /** A row left the screen: the item its holder shows stops being timed. */
    @Override
    public void onMovedToScrapHeap(View view) {
        Object tag = view == null ? null : view.getTag();
        ImpressionListener listener = getImpressionListener();
        if (listener != null && tag instanceof ImpressionItem && recorded.containsKey(tag)) {
            listener.pauseImpression((ImpressionItem) tag);
            recorded.remove(tag);
        }
    }

    @Override
    public boolean canResumeImpressions() {
        return isVisibleToUser;
    }

    @Override
    public List<ImpressionItem> getImpressionItems() {
        return new ArrayList<>(recorded.keySet());
    }

    @Override
    public boolean shouldResumeImpression(int position, ImpressionItem impression) {
        return true;
    }

    private static ImpressionItem copyOf(ImpressionItem item) {
        ImpressionItem copy = new ImpressionItem();
        copy.type = item.type;
        copy.id = item.id;
        copy.key = item.key;
        copy.value = item.value;
        copy.extraName = item.extraName;
        copy.extraLongValue = item.extraLongValue;
        copy.extraName2 = item.extraName2;
        copy.extraIntValue = item.extraIntValue;
        copy.duration = item.duration;
        return copy;
    }
}
