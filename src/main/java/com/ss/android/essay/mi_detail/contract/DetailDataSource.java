/*
 * Declares the essay list the detail code reads: FeedListData by index and in a String-keyed map,
 * a list id, position and count, and ways to replace, merge, remove and update essays.
 */
package com.ss.android.essay.mi_detail.contract;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;

import java.util.HashMap;
import java.util.List;

public interface DetailDataSource {
    int computeOffset(int position, int offset);

    FeedListData getEssayAt(int index);

    HashMap<String, FeedListData> getEssayMap();

    void setEssays(List<FeedItem> essays);

    String getListId();

    List<FeedItem> mergeEssays(List<FeedItem> existing, List<FeedItem> incoming);

    void removeEssayAt(int index);

    void updateEssayStat(String key, long value, int type);

    int getPosition();

    int getCount();
}
