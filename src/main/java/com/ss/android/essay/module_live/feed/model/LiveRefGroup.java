/*
 * Feed item that gathers several LiveRefs into one group. addRef accepts any FeedItem but keeps
 * only LiveRefs, in the order they were added.
 */
package com.ss.android.essay.module_live.feed.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class LiveRefGroup extends FeedItem {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Starts empty and grows only through addRef.
     */
    private List<LiveRef> refs = new ArrayList<LiveRef>();

    public LiveRefGroup() {
        this(8);
    }

    public LiveRefGroup(int type) {
        super(type);
    }

    /**
     * PatchProxy runs a patched version first when one is loaded, and the method then returns
     * without adding.
     */
    public void addRef(FeedItem ref) {
        if (PatchProxy.isSupport(new Object[]{ref}, this, changeQuickRedirect, false, 5849, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ref}, this, changeQuickRedirect, false, 5849, new Class[]{FeedItem.class}, Void.TYPE);
            return;
        }
        // Items that are not LiveRef are dropped silently, with no error.
        if (ref instanceof LiveRef)
            refs.add((LiveRef) ref);
    }

    /**
     * Returns the group's own list, so changes made by the caller change the group.
     */
    public List<LiveRef> getRefs() {
        return refs;
    }
}
