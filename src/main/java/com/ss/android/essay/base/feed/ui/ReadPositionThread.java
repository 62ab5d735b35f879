package com.ss.android.essay.base.feed.ui;

import android.content.Context;

import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports, off the main thread, where the user stopped reading a list: the item at the top of the
 * list when it was left, with its place in the list, as a "feed_read_position" event.
 */
public class ReadPositionThread extends Thread {
    private final Context context;
    private final String category;
    private final int listIndex;
    private final FeedItem item;
    private final int position;

    ReadPositionThread(EssayBaseFragment fragment, int listIndex, FeedItem item) {
        super("feed-read-position");
        this.context = fragment.getActivity() != null ? fragment.getActivity().getApplicationContext() : null;
        this.category = fragment.getCategoryName();
        this.listIndex = listIndex;
        this.item = item;
        this.position = fragment.items != null ? fragment.items.indexOf(item) : -1;
    }

    @Override
    public void run() {
        if (context == null || item == null || item.essay == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("list_id", listIndex);
            extra.put("position", position);
            extra.put("behot_time", item.getBehotTime());
        } catch (JSONException e) {
            // the keys are plain strings
        }
        EventTracker.getInstance().onEvent(context, "feed_read_position", category,
                item.essay.mGroupId, position, extra);
    }
}
