/*
 * Converts the banner endpoint's JSON array into a list of Banner models for ApiClient. Each array
 * element supplies the title, uri, size, schema URL and url_list of one banner, read in array
 * order. A payload that is not a JSONArray is rejected with ResponseWrongFormatException.
 */
package com.ss.android.essay.module_live.feed.model;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerParser implements ApiClient.ResponseParser {
    public static ChangeQuickRedirect quickRedirect;

    public BannerParser() {
    }

    public List<Banner> parse(Object data, Object extra) throws Exception {
        if (PatchProxy.isSupport(new Object[]{data, extra}, this, quickRedirect, false, 6640, new Class[]{Object.class, Object.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{data, extra}, this, quickRedirect, false, 6640, new Class[]{Object.class, Object.class}, List.class);
        } else if (!(data instanceof JSONArray)) {
            throw new ResponseWrongFormatException();
        } else {
            JSONArray array = (JSONArray) data;
            ArrayList banners = new ArrayList();

            // The output keeps the array order; an empty array yields an empty list rather than
            // null.
            for (int i = 0; i < array.length(); ++i) {
                JSONObject bannerJson = array.getJSONObject(i);
                Banner banner = new Banner();
                // optString and optInt fall back to defaults instead of throwing, so a missing
                // title, uri or size does not abort parsing.
                banner.setTitle(bannerJson.optString("title"));
                banner.setUri(bannerJson.optString("uri"));
                banner.setHeight(bannerJson.optInt("height"));
                banner.setWidth(bannerJson.optInt("width"));
                banner.setId(bannerJson.optInt(""));
                banner.setSchemaUrl(bannerJson.optString("schema_url"));
                // Unlike the fields above, url_list is required: getJSONArray throws JSONException
                // when it is absent, which fails the whole parse.
                JSONArray urlArray = bannerJson.getJSONArray("url_list");
                ArrayList urls = new ArrayList();

                for (int j = 0; j < urlArray.length(); ++j) {
                    urls.add(urlArray.getString(j));
                    banner.setUrlList(urls);
                }

                banners.add(banner);
            }

            return banners;
        }
    }
}
