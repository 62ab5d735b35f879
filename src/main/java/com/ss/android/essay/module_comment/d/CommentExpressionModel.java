/*
 * Fetches pages of animated expressions from two API endpoints, one for a hot list and one for
 * keyword search, and turns each reply into an ExpressionResult of ExpressionItem objects. Both
 * methods build the same query (gif, offset and limit, plus keyword for search). Each runs a GET
 * whose body is returned directly, so the calling thread waits on the network. Both parse the
 * reply the same way: a top-level message of success yields the items under data.result, any other
 * message yields a failure carrying the data field as text, and any exception yields
 * ExpressionResult.empty().
 */
package com.ss.android.essay.module_comment.d;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.mi_comment.dialog.ExpressionItem;
import com.ss.android.essay.mi_comment.dialog.ExpressionResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentExpressionModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Absolute endpoint URLs, built once by UrlBuilder.api when the class loads and reused as the
     * base of every request.
     */
    private static final String HOT_URL = UrlBuilder.api("/neihan/emoticon/hot/");
    private static final String SEARCH_URL = UrlBuilder.api("/neihan/emoticon/search/");

    /**
     * offset and pageSize are sent to the server unchanged as the offset and limit parameters.
     */
    public ExpressionResult<List<ExpressionItem>> fetchHot(int offset, int pageSize) {
        if (PatchProxy.isSupport(new Object[]{offset, pageSize}, this, changeQuickRedirect, false, 6448, new Class[]{Integer.TYPE, Integer.TYPE}, ExpressionResult.class)) {
            return (ExpressionResult) PatchProxy.accessDispatch(new Object[]{offset, pageSize}, this, changeQuickRedirect, false, 6448, new Class[]{Integer.TYPE, Integer.TYPE}, ExpressionResult.class);
        }
        ExpressionResult result = null;
        UrlBuilder builder = new UrlBuilder(HOT_URL);
        builder.addParam("gif", 1);
        builder.addParam("offset", offset);
        builder.addParam("limit", pageSize);

        try {
            // An error in this call, in the JSON parse below or while reading data.result goes to
            // the catch block. A reply whose message is success but which has no data object also
            // ends there, because dataObject is then null.
            String response = NetworkUtils.executeGet(1024, builder.build());
            JSONObject json = new JSONObject(response);
            // Only an exact, case-sensitive message of success counts as success. Any other value
            // produces a failure whose message is the data field read as a string.
            if ("success".equals(json.optString("message"))) {
                List<ExpressionItem> items = new ArrayList();
                JSONObject dataObject = json.optJSONObject("data");
                JSONArray resultArray = dataObject.optJSONArray("result");
                // A missing or non-array result still yields a success with an empty list. An
                // element that is not a JSON object becomes a null entry, because optJSONObject
                // returns null and fromJson passes null through.
                if (resultArray != null) {
                    for (int i = 0; i < resultArray.length(); ++i) {
                        ExpressionItem item = ExpressionItem.fromJson(resultArray.optJSONObject(i));
                        items.add(item);
                    }
                }
                result = new ExpressionResult(true, "", items);
            } else {
                result = new ExpressionResult(false, json.optString("data"), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = ExpressionResult.empty();
        }

        return result;
    }

    /**
     * Follows the same flow as fetchHot against the search endpoint, with query added as the
     * keyword parameter. The parsing is duplicated, so a change to it must be made in both
     * methods.
     */
    public ExpressionResult<List<ExpressionItem>> searchExpressions(String query, int offset, int pageSize) {
        if (PatchProxy.isSupport(new Object[]{query, offset, pageSize}, this, changeQuickRedirect, false, 6449, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, ExpressionResult.class)) {
            return (ExpressionResult) PatchProxy.accessDispatch(new Object[]{query, offset, pageSize}, this, changeQuickRedirect, false, 6449, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, ExpressionResult.class);
        }
        ExpressionResult result = null;
        UrlBuilder builder = new UrlBuilder(SEARCH_URL);
        builder.addParam("keyword", query);
        builder.addParam("gif", 1);
        builder.addParam("offset", offset);
        builder.addParam("limit", pageSize);

        try {
            String response = NetworkUtils.executeGet(1024, builder.build());
            JSONObject json = new JSONObject(response);
            if ("success".equals(json.optString("message"))) {
                List<ExpressionItem> items = new ArrayList();
                JSONObject dataObject = json.optJSONObject("data");
                JSONArray resultArray = dataObject.optJSONArray("result");
                if (resultArray != null) {
                    for (int i = 0; i < resultArray.length(); ++i) {
                        ExpressionItem item = ExpressionItem.fromJson(resultArray.optJSONObject(i));
                        items.add(item);
                    }
                }
                result = new ExpressionResult(true, "", items);
            } else {
                result = new ExpressionResult(false, json.optString("data"), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = ExpressionResult.empty();
        }

        return result;
    }
}
