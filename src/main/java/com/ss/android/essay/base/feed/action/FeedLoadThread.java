/*
 * Control runs one way: run calls load, load calls parse, and parse calls parseItem for each cell.
 * Every step writes its outcome into the shared request, which is also the message's obj, so the
 * handler reads items or errorCode from the object it passed in. The static lastPages map is
 * shared by every loader thread and is only touched while holding its own lock. A cached answer
 * skips the network entirely. A server answer replaces the cached page only when it was not a load
 * of older items.
 */
package com.ss.android.essay.base.feed.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.http.legacy.client.HttpResponseException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of a feed list from the feed endpoint, fills the request with the answer and
 * posts it to handler: MSG_OK (10) on success, MSG_ERROR (11) with request.errorCode set
 * otherwise. A request marked fromCache is answered from the last page loaded for the same list
 * in this process; with none, the server is asked.
 */
public class FeedLoadThread extends ThreadPlus {
    /**
     * These are the message "what" values; in both cases the message obj is the request itself.
     */
    public static final int MSG_OK = 10;
    public static final int MSG_ERROR = 11;

    /**
     * Values put in request.errorCode. Codes 12 to 17 come from the network check, errorCodeOf and
     * parse, and 105 comes from a non-success answer whose data names "session_expired".
     */
    public static final int ERROR_NO_CONNECTION = 12;
    public static final int ERROR_CONNECT_TIMEOUT = 13;
    public static final int ERROR_NETWORK_TIMEOUT = 14;
    public static final int ERROR_NETWORK = 15;
    public static final int ERROR_SERVER = 16;
    public static final int ERROR_API = 17;
    public static final int ERROR_SESSION_EXPIRED = 105;

    static final String FEED_URL = "https://i.feed-api.example/neihan/stream/mix/v1/";

    /** The last page each list (feed style, category) got from the server. */
    private static final Map<String, List<FeedItem>> lastPages = new HashMap<String, List<FeedItem>>();

    /**
     * Fixed for the thread's life; each instance loads exactly one request.
     */
    private final Context context;
    private final Handler handler;
    private final FeedRequest request;

    public FeedLoadThread(Context context, Handler handler, FeedRequest request) {
        super("FeedLoadThread");
        // Keeping only the application context means a running load does not pin the calling
        // activity; a null context stays null and makes load skip its network check.
        this.context = context != null ? context.getApplicationContext() : null;
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void run() {
        // The handler is told only after load has finished writing to the request, so it never
        // sees a half-filled request.
        boolean ok = load();
        if (handler != null) {
            Message msg = handler.obtainMessage(ok ? MSG_OK : MSG_ERROR, request);
            handler.sendMessage(msg);
        }
    }

    /**
     * The key joins feed style and channel with a slash, so feedStyle 2 with categoryId 0 and
     * mixType 3 gives "2/3".
     */
    private static String listKey(FeedRequest request) {
        return request.feedStyle + "/" + channelOf(request);
    }

    /**
     * The channel the endpoint is asked for: a category list names it by its category id, a mixed
     * list (the home tabs, which have no category id) by its mix type.
     */
    static long channelOf(FeedRequest request) {
        // For example, categoryId 0 with mixType 3 asks for channel 3, while categoryId 7 asks for
        // 7 whatever the mix type.
        return request.categoryId != 0 ? request.categoryId : request.mixType;
    }

    boolean load() {
        // A cache hit copies the stored page, so changes to request.items do not alter it. hasMore
        // is forced to true because the cache does not record it, which lets the list go on
        // loading from the server. A miss falls through to a normal network load.
        if (request.fromCache) {
            List<FeedItem> cached;
            synchronized (lastPages) {
                cached = lastPages.get(listKey(request));
            }
            if (cached != null) {
                request.items = new ArrayList<FeedItem>(cached);
                request.fromLocal = true;
                request.hasCache = true;
                request.hasMore = true;
                return true;
            }
        }
        // This check is skipped when there is no context.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            request.errorCode = ERROR_NO_CONNECTION;
            return false;
        }
        String response;
        try {
            UrlBuilder builder = new UrlBuilder(FEED_URL);
            builder.addParam("category_id", channelOf(request));
            // A count of zero or less asks for 20 items. The time bounds are sent only when they
            // are positive, while mix_type and list_type are always sent.
            builder.addParam("count", request.count > 0 ? request.count : 20);
            if (request.minTime > 0) {
                builder.addParam("min_time", request.minTime);
            }
            if (request.maxTime > 0) {
                builder.addParam("max_time", request.maxTime);
            }
            builder.addParam("mix_type", request.mixType);
            builder.addParam("list_type", request.feedStyle);
            response = NetworkUtils.executeGet(-1, builder.build());
        } catch (Exception e) {
            // Any failure while building or running the request becomes an error code rather than
            // an exception on this thread.
            request.errorCode = errorCodeOf(e);
            return false;
        }
        try {
            // Both a malformed body and a missing field reached during parsing end as ERROR_API.
            return parse(new JSONObject(response));
        } catch (JSONException e) {
            request.errorCode = ERROR_API;
            return false;
        } catch (NullPointerException e) {
            request.errorCode = ERROR_API;
            return false;
        }
    }

    static int errorCodeOf(Exception e) {
        // For example, status 503 gives ERROR_SERVER and 404 gives ERROR_API. The timeout and
        // connect cases must come before the IOException test, because those exceptions are
        // IOExceptions and would otherwise all map to ERROR_NETWORK.
        if (e instanceof HttpResponseException) {
            return ((HttpResponseException) e).getStatusCode() >= 500 ? ERROR_SERVER : ERROR_API;
        }
        if (e instanceof SocketTimeoutException) {
            return ERROR_NETWORK_TIMEOUT;
        }
        if (e instanceof UnknownHostException || e instanceof java.net.ConnectException) {
            return ERROR_CONNECT_TIMEOUT;
        }
        if (e instanceof IOException) {
            return ERROR_NETWORK;
        }
        return ERROR_API;
    }

    /**
     * {"message": "success", "data": {"has_more", "tip", "min_time", "max_time",
     * "data": [{"type": 1, "display_time", "group": {...}} | {"type": 5, "ad": {...}}]}}
     */
    boolean parse(JSONObject json) throws JSONException {
        // On failure, data may hold an error object whose "name" picks the code; without one, the
        // name is empty and the code is ERROR_API.
        if (!"success".equals(json.optString("message"))) {
            JSONObject error = json.optJSONObject("data");
            String name = error != null ? error.optString("name") : "";
            request.errorCode = "session_expired".equals(name) ? ERROR_SESSION_EXPIRED : ERROR_API;
            return false;
        }
        JSONObject data = json.getJSONObject("data");
        request.hasMore = data.optBoolean("has_more", false);
        // A refresh (items newer than minTime) that did not reach them all leaves a gap to fill.
        request.continueLoading = request.minTime > 0 && request.hasMore;
        request.tip = data.optString("tip", null);
        request.extra = data.optJSONObject("extra");
        request.requestId = data.optString("request_id", null);
        // a channel's list names its channel (ChannelEssayListFragment's header reads it)
        JSONObject channel = data.optJSONObject("category");
        if (channel != null) {
            request.channelItem = new ChannelItem(channel.optInt("id"));
            request.channelItem.extractFileds(channel);
        }
        // Cells that parseItem rejects are dropped, so items can be shorter than the answer's
        // array and can be empty.
        List<FeedItem> items = new ArrayList<FeedItem>();
        JSONArray array = data.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                FeedItem item = parseItem(array.optJSONObject(i));
                if (item != null) {
                    items.add(item);
                }
            }
        }
        request.items = items;
        // Times are read from the first and last items as the server ordered them. An empty page
        // leaves the request's earlier time fields untouched.
        if (!items.isEmpty()) {
            request.firstBehotTime = items.get(0).getBehotTime();
            request.lastBehotTime = items.get(items.size() - 1).getBehotTime();
            request.lastTime = request.firstBehotTime;
        }
        request.fromLocal = false;
        // Only a first page or a refresh (no maxTime) is cached, so paging into older items never
        // replaces the stored top of the list; a copy is stored for the same reason as on read.
        if (request.maxTime <= 0) {
            synchronized (lastPages) {
                lastPages.put(listKey(request), new ArrayList<FeedItem>(items));
            }
        }
        return true;
    }

    /** An essay (type 1) or an ad (type 5); other cells are left out. */
    static FeedItem parseItem(JSONObject cell) {
        // A cell with no type counts as an essay; an essay cell needs a group object, and an ad
        // needs an ad object that passes isValid.
        if (cell == null) {
            return null;
        }
        int type = cell.optInt("type", FeedItem.TYPE_ESSAY);
        long displayTime = cell.optLong("display_time", 0);
        Essay essay;
        if (type == FeedItem.TYPE_ESSAY) {
            JSONObject group = cell.optJSONObject("group");
            if (group == null) {
                return null;
            }
            essay = new Essay(group.optLong("group_id"));
            essay.extractFields(group);
        } else if (type == FeedItem.TYPE_AD) {
            JSONObject adJson = cell.optJSONObject("ad");
            if (adJson == null) {
                return null;
            }
            EssayAd ad = new EssayAd(adJson.optLong("id"));
            ad.extractFields(adJson);
            if (!ad.isValid()) {
                return null;
            }
            essay = ad;
        } else {
            return null;
        }
        // When the item carries no hot time of its own, the cell's display_time fills it in, so
        // the time fields parse sets are taken from it.
        if (essay.mBehotTime <= 0) {
            essay.mBehotTime = displayTime;
        }
        return new FeedItem(essay.getItemKey(), essay, null);
    }
}
