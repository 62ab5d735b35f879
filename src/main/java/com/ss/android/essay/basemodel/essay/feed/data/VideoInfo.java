/*
 * Holds one resolution of a post's video, filled by fromJson from the feed JSON
 * (Essay.extractFields calls it for each resolution key) and written back by toJsonObj in the same
 * shape, so a stored essay can be read again. mUrlList and mUrlExpires are parallel lists kept
 * index by index, and getVideoCdnPathIfNotExpired checks only the first URL against its expiry.
 */
package com.ss.android.essay.basemodel.essay.feed.data;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One resolution of a post's video: its play URLs (main first, then the fallback), the expiry of
 * each URL (epoch seconds, 0 when it does not expire), its size and a download URL.
 */
public class VideoInfo implements Serializable {
    public String mKey;
    public int mWidth;
    public int mHeight;
    public String mDownLoadUrl;
    public List<String> mUrlList;
    /**
     * One expiry per URL at the same index; a VideoInfo built only through the constructor has
     * none, and toJsonObj then writes no "expires".
     */
    public List<Integer> mUrlExpires = new ArrayList<Integer>();
    public boolean mIsAd;

    public VideoInfo(String key, int width, int height, String downloadUrl, List<String> urlList) {
        this.mKey = key;
        this.mWidth = width;
        this.mHeight = height;
        this.mDownLoadUrl = downloadUrl;
        // A null list becomes an empty one, so toJsonObj can loop over it without a null check.
        this.mUrlList = urlList != null ? urlList : new ArrayList<String>();
    }

    public void setAd(boolean ad) {
        this.mIsAd = ad;
    }

    public boolean isEmpty() {
        return mUrlList == null || mUrlList.isEmpty();
    }

    /**
     * The first URL while it is still valid; null when there is none or it has expired (an ad's
     * URL never expires).
     */
    public String getVideoCdnPathIfNotExpired() {
        if (isEmpty()) {
            return null;
        }
        if (!mIsAd && mUrlExpires != null && !mUrlExpires.isEmpty()) {
            long expires = mUrlExpires.get(0);
            // Expiry is in seconds, so it is scaled to ms; for example, 1000 becomes 1,000,000 ms,
            // and once the clock passes that the URL counts as expired. A value of 0 or less never
            // expires.
            if (expires > 0 && expires * 1000L <= System.currentTimeMillis()) {
                return null;
            }
        }
        return mUrlList.get(0);
    }

    /** Reads {"uri", "width", "height", "download_url", "url_list": [{"url", "expires"}...]}. */
    public static VideoInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        List<String> urls = new ArrayList<String>();
        List<Integer> expires = new ArrayList<Integer>();
        JSONArray list = json.optJSONArray("url_list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // An entry may be an object with "url" or a plain string; a plain string gets
                // expiry 0.
                String url = item != null ? item.optString("url") : list.optString(i);
                // Empty URLs are skipped together with their expiry, so both lists stay the same
                // length.
                if (url != null && url.length() > 0) {
                    urls.add(url);
                    expires.add(item != null ? item.optInt("expires", 0) : 0);
                }
            }
        }
        VideoInfo info = new VideoInfo(json.optString("uri"), json.optInt("width"), json.optInt("height"),
                json.optString("download_url", null), urls);
        info.mUrlExpires = expires;
        return info;
    }

    public JSONObject toJsonObj() {
        JSONObject json = new JSONObject();
        try {
            json.put("uri", mKey);
            json.put("width", mWidth);
            json.put("height", mHeight);
            if (mDownLoadUrl != null) {
                json.put("download_url", mDownLoadUrl);
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < mUrlList.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("url", mUrlList.get(i));
                if (mUrlExpires != null && i < mUrlExpires.size()) {
                    item.put("expires", mUrlExpires.get(i));
                }
                list.put(item);
            }
            json.put("url_list", list);
        } catch (JSONException e) {
            // A failing put returns null rather than a partial object.
            return null;
        }
        return json;
    }
}
