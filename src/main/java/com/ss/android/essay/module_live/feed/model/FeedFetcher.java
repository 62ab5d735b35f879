/*
 * Loads one page of the live feed. It builds a GET on the feed endpoint with type, count and
 * optional time bounds, and attaches a local request tag. It then parses the response with a
 * FeedParser. The timestamp returned by the tag call is what links the two: the parser uses it to
 * look up the request id of this response. The call blocks and throws any request or parse
 * failure.
 */
package com.ss.android.essay.module_live.feed.model;

import com.bytedance.ies.api.ApiRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.basemodel.essay.source.FeedSource;
import com.ss.android.sdk.LocalRequestTags;

public class FeedFetcher {
    static final String
            URL_FEED = "https://api.live.example/live/feed/";

    public static ChangeQuickRedirect changeQuickRedirect;

    public static FeedResult fetchFeed(FeedSource feedSource, String type, int count, long maxTime, long minTime) throws Exception {
        if (PatchProxy.isSupport(new Object[]{feedSource, type, new Integer(count), new Long(maxTime), new Long(minTime)}, null, changeQuickRedirect, true, 5835, new Class[]{FeedSource.class, String.class, Integer.TYPE, Long.TYPE, Long.TYPE}, FeedResult.class)) {
            return (FeedResult) PatchProxy.accessDispatch(new Object[]{feedSource, type, new Integer(count), new Long(maxTime), new Long(minTime)}, null, changeQuickRedirect, true, 5835, new Class[]{FeedSource.class, String.class, Integer.TYPE, Long.TYPE, Long.TYPE}, FeedResult.class);
        } else {
            UrlBuilder builder = new UrlBuilder(URL_FEED);
            // A null type falls back to "recommend".
            builder.addParam("type", type == null ? "recommend" : type);
            builder.addParam("count", count);

            // A negative value leaves the bound out: maxTime -1 sends no max_time, while maxTime 0
            // sends max_time=0.
            if (maxTime >= 0) {
                builder.addParam("max_time", maxTime);
            }
            if (minTime >= 0) {
                builder.addParam("min_time", minTime);
            }

            // The returned timestamp must reach the parser, which redeems it with
            // takeLocalResponse.
            long timestamp = LocalRequestTags.attachRequestTag(builder);

            return ApiRequest.get(builder.build(), new FeedParser(timestamp, feedSource));
        }
    }

}
