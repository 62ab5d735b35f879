/*
 * Declares the operations other modules use to reach live-streaming features. These cover parsing
 * and binding live entries found in feed JSON, building feed cells, cell views and holders, and
 * creating the live fragment. They also cover opening live rooms and verification pages, querying
 * a user's live status and finishing a live activity. The @ModuleService annotation names a class
 * and package in the live module, and the interface holds no state of its own.
 */
package com.ss.android.essay.mi_live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ies.sm.service.ModuleService;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.data.FeedCallback;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.cell.BaseFeedCell;
import com.ss.android.essay.baseview.feed.widget.BaseEssayView;

import org.json.JSONObject;

@ModuleService(className = "com.ss.android.essay.module_live.service.LiveModule", packageName = "com.ss.android.essay.module_live")
public interface LiveFeedBridge {
    FeedItem parseLiveRef(JSONObject data);

    FeedRequest fillLiveList(JSONObject data, FeedRequest request, String requestId);

    FeedItem bindLiveRef(FeedItem feed, String requestId, FeedCallback feedListener);

    /**
     * Returns the live ref's long id; requestLiveStatus takes a user id of the same long type.
     */
    long getItemId(FeedItem feed);

    BaseFeedCell createCellItem(FeedItem feed, String requestId, int position, AbsFragment fragment, int feedType);

    /**
     * Takes a convertView and a parent as an adapter's getView does, plus the feed item, its
     * position and a category string.
     */
    View bindCellView(Context context, View convertView, ViewGroup parent, FeedItem feed, int position,
            String category);

    AbsFragment createFragment();

    BaseEssayView createCellHolder(LayoutInflater inflater);

    void requestLiveStatus(Context context, long userId, int source);

    Intent buildIntent(Activity activity, Uri data, Intent intent);

    void showLiveToast(Context context, Intent intent);

    boolean tryOpenLive(Activity activity, JSONObject jsonObject);

    AbsFragment getFragment();

    boolean isLiveRoomAvailable(Activity activity);

    void finishActivity(Activity activity);

    void openVerifyPage(Activity activity, int from, int requestCode);

    /**
     * Counterpart of openVerifyPage for callers that start the page from a support Fragment rather
     * than an Activity, with the same from and requestCode arguments.
     */
    void openVerifyPageFromFragment(Fragment fragment, int from, int requestCode);
}
