package com.ss.android.image;

import java.io.Serializable;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * An image as the server describes it: its uri (its id on the image servers), the list of urls it
 * can be fetched from (kept as the JSON text of "url_list"), its size and whether it is a gif or a
 * video cover. mKey names it in the local caches.
 */
public class ImageInfo implements Serializable {
    public final String mUri;
    public final String mUrlList;
    public final String mKey;
    public int mWidth;
    public int mHeight;
    public boolean mIsGif;
    public boolean mIsVideo;

    public ImageInfo(String uri, String urlList) {
        this(uri, urlList, 0, 0);
    }

    public ImageInfo(String uri, String urlList, int width, int height) {
        this(uri, urlList, width, height, false);
    }

    public ImageInfo(String uri, String urlList, int width, int height, boolean isGif) {
        mUri = uri;
        mUrlList = urlList;
        mWidth = width;
        mHeight = height;
        mIsGif = isGif;
        mKey = keyOf(!TextUtils.isEmpty(uri) ? uri : firstUrl(urlList));
    }

    private static String firstUrl(String urlList) {
        List<ImageUrlInfo> list = extractImageUrlList(null, urlList);
        return list.isEmpty() ? null : list.get(0).url;
    }

    /** The cache key of an image uri or url: its MD5 in hex, or null for none. */
    public static String keyOf(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mUri) || !extractImageUrlList(null, mUrlList).isEmpty();
    }

    /**
     * The urls of an image: those of the url list (a JSON array of {"url": ..} objects or of plain
     * strings), else the uri itself when it is an http(s) url.
     */
    public static List<ImageUrlInfo> extractImageUrlList(String uri, String urlList) {
        List<ImageUrlInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(urlList)) {
            try {
                JSONArray array = new JSONArray(urlList);
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.opt(i);
                    String url = null;
                    String extra = null;
                    if (item instanceof JSONObject) {
                        url = ((JSONObject) item).optString("url", null);
                        extra = ((JSONObject) item).optString("extra", null);
                    } else if (item instanceof String) {
                        url = (String) item;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        list.add(new ImageUrlInfo(url, extra));
                    }
                }
            } catch (Exception ignored) {
                // not a list: no urls from it
            }
        }
        if (list.isEmpty() && uri != null && (uri.startsWith("http://") || uri.startsWith("https://"))) {
            list.add(new ImageUrlInfo(uri, null));
        }
        return list;
    }

    /** An image from the server's JSON: {"uri", "url_list", "width", "height"}; null without uri or urls. */
    public static ImageInfo fromJson(JSONObject json, boolean isGif) {
        if (json == null) {
            return null;
        }
        String uri = json.optString("uri", "");
        JSONArray urls = json.optJSONArray("url_list");
        String urlList = urls == null ? json.optString("url_list", "") : urls.toString();
        if (TextUtils.isEmpty(uri) && TextUtils.isEmpty(urlList)) {
            return null;
        }
        ImageInfo info = new ImageInfo(uri, urlList, json.optInt("width"), json.optInt("height"),
                isGif || json.optBoolean("is_gif", false));
        info.mIsVideo = json.optBoolean("is_video", false);
        return info;
    }

    /** An image from the text that toJsonObj gives; null for none. */
    public static ImageInfo fromJsonStr(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return fromJson(new JSONObject(text), false);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject toJsonObj() {
        JSONObject json = new JSONObject();
        try {
            json.put("uri", mUri == null ? "" : mUri);
            if (!TextUtils.isEmpty(mUrlList)) {
                try {
                    json.put("url_list", new JSONArray(mUrlList));
                } catch (Exception e) {
                    json.put("url_list", mUrlList);
                }
            }
            json.put("width", mWidth);
            json.put("height", mHeight);
            json.put("is_gif", mIsGif);
            json.put("is_video", mIsVideo);
        } catch (Exception ignored) {
        }
        return json;
    }
}
