/*
 * Groups live-room entries into one feed item. addRef keeps LiveRef items only, and getRefs
 * returns the internal list itself, so whatever is added is visible to every reader holding that
 * list.
 */
package com.ss.android.essay.module_live.feed.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class LiveRefList extends FeedItem {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<LiveRef> liveRefs;

    public LiveRefList() {
        this(8);
    }

    public LiveRefList(int displayMode) {
        super(displayMode);
        this.liveRefs = new ArrayList<>();
    }

    public void addRef(FeedItem feedItem) {
        if (PatchProxy.isSupport(new Object[]{feedItem}, this, changeQuickRedirect, false, 6639, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem}, this, changeQuickRedirect, false, 6639, new Class[]{FeedItem.class}, Void.TYPE);
        } else if (feedItem instanceof LiveRef) {
            this.liveRefs.add((LiveRef) feedItem);
        }
    }

    public List<LiveRef> getRefs() {
        return this.liveRefs;
    }
}
