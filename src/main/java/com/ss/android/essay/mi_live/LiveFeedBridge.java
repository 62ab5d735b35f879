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

/**
 * Feed-side counterpart of LiveService, bound through the same class and package strings. It
 * parses JSON into FeedItem and FeedRequest, builds cells, views and fragments for a feed
 * category, and opens items and activities.
 */
@ModuleService(className = "com.ss.android.essay.module_live.service.LiveModule", packageName = "com.ss.android.essay.module_live")
public interface LiveFeedBridge {
    /**
     * Returns a long id; openItem takes an id of the same long type.
     */
    long getItemId(FeedItem feedItem);

    Intent buildIntent(Activity activity, Uri uri, Intent intent);

    View getItemView(Context context, View convertView, ViewGroup parent, FeedItem feedItem, int position,
            String category);

    AbsFragment createFragment();

    FeedRequest parseRequest(JSONObject jsonObject, FeedRequest feedRequest, String category);

    FeedItem convertItem(FeedItem feedItem, String category, FeedCallback feedCallback);

    FeedItem parseItem(JSONObject jsonObject);

    BaseFeedCell createCell(FeedItem feedItem, String category, int position, AbsFragment absFragment, int type);

    BaseEssayView createEssayView(LayoutInflater layoutInflater);

    void openFromActivity(Activity activity, int n, int n2);

    void openItem(Context context, long itemId, int n);

    void startIntent(Context context, Intent intent);

    void openFromFragment(Fragment fragment, int n, int n2);

    boolean canOpen(Activity activity);

    boolean handleAction(Activity activity, JSONObject jsonObject);

    AbsFragment getFragment();

    void finishActivity(Activity activity);
}
