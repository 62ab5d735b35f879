package com.ss.android.essay.base.feed.adapter.multipart;

import android.app.Activity;

import com.ss.android.essay.base.feed.adapter.multipart.bottombar.MultiPartFeedAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the feed adapters that are alive, so the tab activity's resume and pause reach the rows of
 * every feed list it hosts (the lists of pages not shown included): their players, timers and
 * exposure reports stop with the activity and come back with it.
 */
public class MultipartFeedManager {
    private static MultipartFeedManager instance;

    private final List<WeakReference<MultiPartFeedAdapter>> adapters = new ArrayList<WeakReference<MultiPartFeedAdapter>>();

    public static synchronized MultipartFeedManager getInstance() {
        if (instance == null) {
            instance = new MultipartFeedManager();
        }
        return instance;
    }

    /** A new tab activity starts: adapters of an earlier one are forgotten. */
    public synchronized void init() {
        adapters.clear();
    }

    public synchronized void register(MultiPartFeedAdapter adapter) {
        adapters.add(new WeakReference<MultiPartFeedAdapter>(adapter));
    }

    public synchronized void onResume(Activity activity) {
        for (MultiPartFeedAdapter adapter : live()) {
            if (adapter.getContext() == activity) {
                adapter.onAdapterResume();
            }
        }
    }

    public synchronized void onPause() {
        for (MultiPartFeedAdapter adapter : live()) {
            adapter.onAdapterDestroy();
        }
    }

    private List<MultiPartFeedAdapter> live() {
        List<MultiPartFeedAdapter> result = new ArrayList<MultiPartFeedAdapter>();
        Iterator<WeakReference<MultiPartFeedAdapter>> it = adapters.iterator();
        while (it.hasNext()) {
            MultiPartFeedAdapter adapter = it.next().get();
            if (adapter == null) {
                it.remove();
            } else {
                result.add(adapter);
            }
        }
        return result;
    }
}
