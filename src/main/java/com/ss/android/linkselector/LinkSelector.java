package com.ss.android.linkselector;

import com.ss.android.linkselector.c.LinkSelectorEvent;
import com.ss.android.linkselector.c.RequestResult;

/**
 * The door of uploads and downloads to the link selector (LinkSelectorDispatcher): a request that
 * failed is reported as a finished-request event (type 0) carrying a failed result for its url.
 */
public class LinkSelector {
    private static final LinkSelector INSTANCE = new LinkSelector();

    public static LinkSelector getInstance() {
        return INSTANCE;
    }

    public void reportFailure(String url, Throwable error) {
        long now = System.currentTimeMillis();
        String trace = error != null ? error.getClass().getSimpleName() : "";
        LinkSelectorDispatcher.getInstance().dispatchEvent(new LinkSelectorEvent(0, new RequestResult(0L, now, url, trace, -1, false)));
    }
}
