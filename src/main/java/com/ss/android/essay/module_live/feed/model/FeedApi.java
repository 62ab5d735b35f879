/*
 * Fetches one page of the live feed and turns it into a FeedResult of LiveRef items plus the
 * page's Extra metadata. fetchFeed builds the query from type, count and the optional time bounds,
 * tags the URL with a request id and runs the GET. The inline parser wraps each returned room in a
 * LiveRef, stamps the request id on the room and on the passed FeedRequest, and maps extra onto an
 * Extra. FeedLoadTask calls it from its background work.
 */
package com.ss.android.essay.module_live.feed.model;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.JsonConverter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.ies.live.sdk.app.model.Extra;
import com.ss.android.sdk.RequestIdUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedApi {
    public static ChangeQuickRedirect quickRedirect;

    public FeedApi() {
    }

    /**
     * Runs the request synchronously and returns the parsed page; any exception from the request
     * or the parser reaches the caller.
     */
    public static FeedResult fetchFeed(final FeedRequest request, final String type, int count, long maxTime, long minTime) throws Exception {
        if (PatchProxy.isSupport(new Object[]{request, type, new Integer(count), new Long(maxTime), new Long(minTime)}, null, quickRedirect, true, 6644, new Class[]{FeedRequest.class, String.class, Integer.TYPE, Long.TYPE, Long.TYPE}, FeedResult.class)) {
            return (FeedResult) PatchProxy.accessDispatch(new Object[]{request, type, new Integer(count), new Long(maxTime), new Long(minTime)}, null, quickRedirect, true, 6644, new Class[]{FeedRequest.class, String.class, Integer.TYPE, Long.TYPE, Long.TYPE}, FeedResult.class);
        } else {
            UrlBuilder urlBuilder = new UrlBuilder("https://api.example/feed/");
            // A null type falls back to recommend.
            urlBuilder.addParam("type", type == null ? "recommend" : type);
            urlBuilder.addParam("count", count);
            // A negative bound is left out of the query; for example maxTime -1 with minTime 1000
            // sends only min_time=1000.
            if (maxTime >= 0L) {
                urlBuilder.addParam("max_time", maxTime);
            }

            if (minTime >= 0L) {
                urlBuilder.addParam("min_time", minTime);
            }

            // The key returned here is kept so the parser can format the same request id and
            // attach it to every room in the response.
            final long requestKey = RequestIdUtil.attachRequestId(urlBuilder);
            return (FeedResult) ApiClient.executeGet(urlBuilder.build(), new ApiClient.ResponseParser() {
                public static ChangeQuickRedirect quickRedirect;

                public FeedResult parse(Object data, Object extra) throws Exception {
                    if (PatchProxy.isSupport(new Object[]{data, extra}, this, quickRedirect, false, 6647, new Class[]{Object.class, Object.class}, FeedResult.class)) {
                        return (FeedResult) PatchProxy.accessDispatch(new Object[]{data, extra}, this, quickRedirect, false, 6647, new Class[]{Object.class, Object.class}, FeedResult.class);
                    } else {
                        FeedResult result = new FeedResult();
                        // The cast assumes the response data is a JSON array; any other type
                        // throws ClassCastException, which propagates out of fetchFeed.
                        JSONArray array = (JSONArray) data;
                        List<FeedItem> items = new ArrayList<>(array.length());
                        String requestId = RequestIdUtil.formatRequestId(requestKey);
                        // Writing the id into the caller's FeedRequest makes it available to
                        // whoever holds that request after loading.
                        request.requestId = requestId;

                        for (int i = 0; i < array.length(); ++i) {
                            JSONObject itemJson = array.getJSONObject(i);
                            LiveRef ref = new LiveRef();
                            // type and data are required on every item: getInt and getJSONObject
                            // throw when either is missing, which aborts the whole page, while
                            // tags is optional.
                            int itemType = itemJson.getInt("type");
                            LiveRoom room = JsonConverter.parseObject(itemJson.getJSONObject("data").toString(), LiveRoom.class);
                            room.setRequestId(requestId);
                            JSONArray tags = itemJson.optJSONArray("tags");
                            if (tags != null) {
                                ref.setTags(JsonConverter.parseArray(tags.toString(), String.class));
                            }

                            ref.setType(itemType);
                            // Every item from this endpoint is marked as a live part whatever its
                            // numeric type; that numeric type is kept for FeedLoadTask, which
                            // keeps only type 1 for logged-in users.
                            ref.setPartType(LiveRef.PartType.LIVE);
                            ref.setRoom(room);
                            items.add(ref);
                        }

                        result.setItems(items);
                        // extra is turned into its string form and parsed again by JsonConverter
                        // to map it onto Extra.
                        result.setExtra(JsonConverter.parseObject(extra.toString(), Extra.class));
                        return result;
                    }
                }
            });
        }
    }
}
