package com.ss.android.essay.mi_detail;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.essay.mi_detail.contract.DetailDataSource;

import java.util.List;

/**
 * Records where the reader left a feed list from the detail page: the list kept under the feed id
 * (DetailDataSource.computeOffset) takes the position of the item last shown, so the feed comes
 * back at it.
 */
public class ReadRecorder {
    private final DetailDataSource dataSource;

    public ReadRecorder(DetailDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** An item that the list no longer holds leaves the position as it was. */
    public void record(int feedId, long itemId) {
        if (dataSource == null) {
            return;
        }
        FeedListData list = dataSource.getEssayAt(feedId);
        if (list == null) {
            return;
        }
        List<FeedItem> items = list.feedItems;
        for (int i = 0; i < items.size(); i++) {
            FeedItem item = items.get(i);
            if (item != null && item.essay != null && item.essay.mItemId == itemId) {
                list.position = i;
                return;
            }
        }
    }
}
