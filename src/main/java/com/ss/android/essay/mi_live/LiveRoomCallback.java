package com.ss.android.essay.mi_live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.ItemStatus;
import com.ss.android.essay.basemodel.essay.model.FeedResponse;
import com.ss.android.essay.baseview.feed.cell.FeedCell;
import com.ss.android.essay.baseview.feed.widget.FeedHeaderWidget;

import org.json.JSONObject;

/**
 * The live module's feed, view and routing entry points as the live feed list (LiveFeedAdapter)
 * reaches them through LiveServiceImpl2: live refs in a feed response, their cells and views, the
 * live and record fragments, and opening, closing and checking a live room.
 */
public interface LiveRoomCallback {
    FeedResponse appendLiveRefs(JSONObject data, FeedResponse response, String requestId);

    FeedItem configureLiveRef(FeedItem item, String requestId, ItemStatus status);

    FeedItem parseLiveRef(JSONObject data);

    FeedCell createLiveFeedItem(FeedItem item, String requestId, int position, AbsFragment fragment, int cellType);

    View bindLiveView(Context context, View convertView, ViewGroup parent, FeedItem item, int position, String category);

    FeedHeaderWidget createLiveCellView(LayoutInflater inflater);

    AbsFragment createLiveFragment();

    AbsFragment createRecordFragment();

    long getLiveRefId(FeedItem item);

    boolean isLiveRunning(Activity activity);

    void closeLiveRoom(Activity activity);

    Intent buildLiveRoomIntent(Activity activity, Uri data, Intent intent);

    void showLiveToast(Context context, Intent intent);

    boolean checkLiveOpen(Activity activity, JSONObject json);

    void openLiveProfile(Context context, long userId, int source);
}
