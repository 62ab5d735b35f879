package com.ss.android.essay.base.topic.data;

import android.content.Context;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the channels a post can go to (the discovery list's categories) from the server, for the
 * publish screen's channel chooser. Runs the request on the calling thread: call it off the main
 * thread. An empty list when offline or when the server does not answer.
 */
public class HotChannelBuilder {
    static final String HOT_CHANNEL_URL = "https://i.api.example/2/essay/discovery/v3/";

    private final Context context;

    public HotChannelBuilder(Context context) {
        this.context = context;
    }

    public List<ChannelItem> build() {
        List<ChannelItem> channels = new ArrayList<>();
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            return channels;
        }
        try {
            JSONObject json = new JSONObject(NetworkUtils.executeGet(0, HOT_CHANNEL_URL));
            if (!"success".equals(json.optString("message"))) {
                return channels;
            }
            JSONObject data = json.optJSONObject("data");
            JSONObject categories = data == null ? null : data.optJSONObject("categories");
            JSONArray list = categories == null ? null : categories.optJSONArray("category_list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject one = list.optJSONObject(i);
                if (one == null || one.optInt("id") <= 0) {
                    continue;
                }
                ChannelItem item = new ChannelItem(one.optInt("id"));
                item.extractFileds(one);
                channels.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channels;
    }
}
