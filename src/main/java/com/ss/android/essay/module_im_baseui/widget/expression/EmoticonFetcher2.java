/*
 * Loads emoticon lists and hot tags from the emoticon API with GET requests and returns once each
 * JSON reply is parsed into a LoadResult or a string. Every list method takes the same path. It
 * builds the URL, sends it with NetworkUtils.executeGet and requires message to equal "success".
 * It then maps each entry of the result array through ImageContent.fromJson and stamps it with a
 * position value for its source. A reply with any other message gives a failed LoadResult whose
 * message is the data field, and in the list methods any exception, including a parse error or a
 * missing JSON object, gives LoadResult.empty(). The class keeps no instance state, so one
 * instance can serve calls in any order.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmoticonFetcher2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Endpoint URLs are computed once, when the class loads. fetchByType uses imUrl for both the
     * neihan and the hot sets, and hotUrl serves only fetchHotPage.
     */
    private static final String imUrl = com.ss.android.common.util.UrlBuilder.api("/neihan/emoticon/im/");
    private static final String hotUrl = com.ss.android.common.util.UrlBuilder.api("/neihan/emoticon/hot/");
    private static final String searchUrl = com.ss.android.common.util.UrlBuilder.api("/neihan/emoticon/search/");
    private static final String hotTagsUrl = com.ss.android.common.util.UrlBuilder.api("/neihan/emoticon/hot_tags/");

    /**
     * Returns the neihan set from the im endpoint, with each item stamped with position 1.
     */
    public LoadResult<List<ImageContent>> fetchNeihan() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10184, new Class[0], LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10184, new Class[0], LoadResult.class);
        } else {
            return this.fetchByType("neihan");
        }
    }

    /**
     * Returns the hot set from the same im endpoint as fetchNeihan, with each item stamped with
     * position 2.
     */
    public LoadResult<List<ImageContent>> fetchHot() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10185, new Class[0], LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10185, new Class[0], LoadResult.class);
        } else {
            return this.fetchByType("hot");
        }
    }

    /**
     * The type string only selects the branch data.result.<type>.emoticons of the reply. No query
     * parameter carries it, so both types send the same request.
     */
    private LoadResult<List<ImageContent>> fetchByType(String type) {
        if (PatchProxy.isSupport(new Object[]{type}, this, changeQuickRedirect, false, 10186, new Class[]{String.class}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{type}, this, changeQuickRedirect, false, 10186, new Class[]{String.class}, LoadResult.class);
        } else {
            UrlBuilder builder = new UrlBuilder(this.imUrl);


            try {
                String response = NetworkUtils.executeGet(1024, builder.build());
                JSONObject object = new JSONObject(response);
                if ("success".equals(object.optString("message"))) {
                    ArrayList list = new ArrayList();
                    // If data, result or the type object is missing, optJSONObject returns null
                    // and the next call throws a NullPointerException, which the catch turns into
                    // LoadResult.empty(). A missing emoticons array instead gives a successful
                    // empty list.
                    JSONArray array = object.optJSONObject("data").optJSONObject("result").optJSONObject(type).optJSONArray("emoticons");
                    ImageContent content;
                    if (array != null) {
                        for (int i = 0; i < array.length(); ++i) {
                            content = ImageContent.fromJson(array.optJSONObject(i));
                            // Only "neihan" and "hot" set a position. Any other type leaves the
                            // position as fromJson produced it.
                            if (!TextUtils.isEmpty(type) && type.equals("neihan")) {
                                content.setPosition(1);
                            } else if (!TextUtils.isEmpty(type) && type.equals("hot")) {
                                content.setPosition(2);
                            }
                            list.add(content);
                        }
                    }
                    return new LoadResult(true, "", list);

                } else {
                    // On a reply that is not a success, the data field is read as a string and
                    // becomes the error message, and no list is returned.
                    return new LoadResult(false, object.optString("data"), null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return LoadResult.empty();
            }
        }
    }

    /**
     * Fetches one page from the hot endpoint. offset and limit go to the server unchanged as query
     * parameters, and this method checks neither of them.
     */
    public LoadResult<List<ImageContent>> fetchHotPage(int offset, int limit) {
        if (PatchProxy.isSupport(new Object[]{new Integer(offset), new Integer(limit)}, this, changeQuickRedirect, false, 10187, new Class[]{int.class, int.class}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{new Integer(offset), new Integer(limit)}, this, changeQuickRedirect, false, 10187, new Class[]{int.class, int.class}, LoadResult.class);
        } else {
            UrlBuilder builder = new UrlBuilder(this.hotUrl);

            builder.addParam("offset", offset);
            builder.addParam("limit", limit);

            try {
                String response = NetworkUtils.executeGet(1024, builder.build());
                JSONObject object = new JSONObject(response);
                if ("success".equals(object.optString("message"))) {
                    ArrayList list = new ArrayList();
                    // Here result is the array itself, unlike the nested object read by
                    // fetchByType. A missing data object throws, and the method ends in
                    // LoadResult.empty().
                    JSONArray array = object.optJSONObject("data").optJSONArray("result");
                    if (array != null) {
                        for (int i = 0; i < array.length(); ++i) {
                            ImageContent content = ImageContent.fromJson(array.optJSONObject(i));
                            content.setPosition(2);
                            list.add(content);
                        }
                    }
                    return new LoadResult(true, "", list);

                } else {
                    return new LoadResult(false, object.optString("data"), null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return LoadResult.empty();
            }
        }
    }

    /**
     * Uses the same parsing as fetchHotPage against the search endpoint, with the keyword added as
     * a parameter and items stamped with position 4. The declared return type is Object, but the
     * body below returns a LoadResult on every branch.
     */
    public Object searchEmoticons(String keyword, int offset, int limit) {
        if (PatchProxy.isSupport(new Object[]{keyword, new Integer(offset), new Integer(limit)}, this, changeQuickRedirect, false, 10188, new Class[]{String.class, int.class, int.class}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{keyword, new Integer(offset), new Integer(limit)}, this, changeQuickRedirect, false, 10188, new Class[]{String.class, int.class, int.class}, Object.class);
        } else {
            UrlBuilder builder = new UrlBuilder(this.searchUrl);

            builder.addParam("keyword", keyword);
            builder.addParam("offset", offset);
            builder.addParam("limit", limit);

            try {
                String response = NetworkUtils.executeGet(1024, builder.build());
                JSONObject object = new JSONObject(response);
                if ("success".equals(object.optString("message"))) {
                    ArrayList list = new ArrayList();
                    JSONArray array = object.optJSONObject("data").optJSONArray("result");
                    if (array != null) {
                        for (int i = 0; i < array.length(); ++i) {
                            ImageContent content = ImageContent.fromJson(array.optJSONObject(i));
                            content.setPosition(4);
                            list.add(content);
                        }
                    }

                    return new LoadResult(true, "", list);
                } else {
                    return new LoadResult(false, object.optString("data"), null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return LoadResult.empty();
            }
        }
    }


    /**
     * Returns data.result as a raw string for the caller to parse. It gives null on a reply that
     * is not a success or on any exception, and an empty string when result is absent from data.
     */
    public String fetchHotTags() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10189, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10189, new Class[0], String.class);
        } else {
            UrlBuilder builder = new UrlBuilder(this.hotTagsUrl);

            try {
                String response = NetworkUtils.executeGet(1024, builder.build());
                JSONObject object = new JSONObject(response);
                return "success".equals(object.optString("message")) ? object.optJSONObject("data").optString("result") : null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }
}
