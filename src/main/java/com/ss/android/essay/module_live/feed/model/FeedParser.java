/*
 * Turns a live feed response into a FeedResult. Each element of the data array becomes a LiveRef
 * of part type LIVE holding its parsed LiveRoom, its type and its optional tags. The request id
 * tied to the constructor's timestamp is written onto the shared FeedSource and onto each room.
 * The extra object is parsed into Extra.
 */
package com.ss.android.essay.module_live.feed.model;

import com.bytedance.ies.api.ApiRequest;
import com.bytedance.ies.api.JsonParser;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.source.FeedSource;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.ies.live.sdk.app.model.Extra;
import com.ss.android.sdk.LocalRequestTags;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Built by FeedFetcher with the timestamp returned when the request was tagged.
 */
public final class FeedParser implements ApiRequest.ResponseParser {

    public static ChangeQuickRedirect changeQuickRedirect;
    final long timestamp;
    /**
     * Mutated during parsing: its requestId is overwritten with this response's id.
     */
    final FeedSource feedSource;

    FeedParser(long timestamp, FeedSource feedSource) {
        this.timestamp = timestamp;
        this.feedSource = feedSource;
    }


    /**
     * Delegates so callers get the typed FeedResult from parseFeed.
     */
    @Override
    public Object parse(Object data, Object extra) throws Exception {
        return parseFeed(data, extra);
    }

    public FeedResult parseFeed(Object data, Object extra) throws Exception {
        if (PatchProxy.isSupport(new Object[]{data, extra}, this, changeQuickRedirect, false, 5834, new Class[]{Object.class, Object.class}, FeedResult.class))
            return (FeedResult) PatchProxy.accessDispatch(new Object[]{data, extra}, this, changeQuickRedirect, false, 5834, new Class[]{Object.class, Object.class}, FeedResult.class);

        FeedResult result = new FeedResult();
        // Data must be a JSONArray, or the cast throws.
        JSONArray array = (JSONArray) data;

        //1. parse live
        List<FeedItem> items = new ArrayList<FeedItem>(array.length());
        // Taken once per response and shared by the source and every room parsed below.
        String requestId = LocalRequestTags.takeLocalResponse(timestamp);
        feedSource.requestId = requestId;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            LiveRef liveRef = new LiveRef();
            // getInt and getJSONObject throw if "type" or "data" is missing, which aborts the
            // whole page and not just this element.
            int type = obj.getInt("type");
            LiveRoom liveRoom = JsonParser.parseObject(obj.getJSONObject("data").toString(), LiveRoom.class);
            liveRoom.setRequestId(requestId);
            // Tags are optional: with no array the ref keeps null tags.
            JSONArray tags = obj.optJSONArray("tags");
            if (tags != null)
                liveRef.setTags(JsonParser.parseArray(tags.toString(), String.class));
            liveRef.setType(type);
            liveRef.setPartType(LiveRef.PartType.LIVE);
            liveRef.setRoom(liveRoom);
            items.add(liveRef);
        }
        result.setItems(items);

        //2. parse extra
        result.setExtra(JsonParser.parseObject(extra.toString(), Extra.class));

        // The items keep the order of the array. An empty array gives an empty list, but the extra
        // is still parsed.
        return result;
    }

}
