/*
 * Plain holder for one fetched feed page: the item list and the Extra metadata that came with it.
 * FeedApi's parser fills both fields and FeedLoadTask reads them. The fields are package-private
 * and stay null until set.
 */
package com.ss.android.essay.module_live.feed.model;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.ies.live.sdk.app.model.Extra;

import java.util.List;

public class FeedResult {
    List<FeedItem> items;
    Extra extra;

    public FeedResult() {
    }

    public Extra getExtra() {
        return this.extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public List<FeedItem> getItems() {
        return this.items;
    }

    public void setItems(List<FeedItem> items) {
        this.items = items;
    }
}
