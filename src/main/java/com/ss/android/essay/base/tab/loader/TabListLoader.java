/*
 * Runs on a background thread to load the post-list tab categories, either from ChannelManager's
 * cache or from the server. It reports back to the WeakHandler with tabData as the message object.
 * The cache path sends 99, a successful or not-modified fetch sends 100, and a failed fetch sends
 * 101. tabData is shared state: eTag, categories and notModified are written into it before the
 * message is sent, so the receiver sees the updated values.
 */
package com.ss.android.essay.base.tab.loader;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.base.channel.data.CategoryInfo;
import com.ss.android.essay.base.channel.data.CategoryResponse;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.HeaderIterator;
import com.ss.android.http.legacy.message.BasicHeader;
import com.ss.android.http.legacy.message.HeaderGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载帖子tab列表的线程类
 */
public class TabListLoader extends ThreadPlus {
    public static ChangeQuickRedirect patchRedirect;

    private Context context;
    /**
     * Every result is sent through this handler; no result is returned from run.
     */
    private WeakHandler handler;

    /**
     * Its loadFromCache flag picks the path, and it is also the object carried by every message
     * sent.
     */
    private CategoryResponse tabData;

    public TabListLoader(Context context, WeakHandler handler, CategoryResponse tabData) {
        this.context = context;
        this.handler = handler;
        this.tabData = tabData;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1533, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1533, new Class[0], Void.TYPE);
        } else {
            super.run();
            // The cache path sends its own message inside loadCachedTabs.
            if (tabData.loadFromCache) {
                loadCachedTabs();
            } else {
                boolean success = fetchTabs();
                // 100 covers both fresh data and a 304 response; 101 covers every other failure.
                Message msg = handler.obtainMessage(success ? 100 : 101);
                msg.obj = tabData;
                msg.sendToTarget();
            }
        }
    }

    /**
     * 请求服务器获取帖子的Tab数据
     * @return 数据加载成功
     */
    private boolean fetchTabs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1534, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1534, new Class[0],
                    Boolean.TYPE)).booleanValue();
        }
        // Becomes true only on a JSON success response or an HTTP 304; any other exception leaves
        // it false.
        boolean result = false;
        try {
            List<Header> headers = new ArrayList<Header>(1);
            // A stored ETag is sent with the request so the server can answer 304 when the tabs
            // are unchanged.
            if (!StringUtils.isEmpty(tabData.eTag)) {
                headers.add(new BasicHeader("", tabData.eTag));
            }
            // Receives the response headers, which are scanned for a new ETag after a successful
            // reply.
            HeaderGroup response = new HeaderGroup();
            UrlBuilder builder = new UrlBuilder("https://api.example/neihan/service/personal_tabs/");
            builder.addParam("essence", 1);
            String content = NetworkUtils.executeGet(
                    0,
                    builder.build(),
                    true, true, headers, response, true);
            JSONObject jsonResponse = new JSONObject(content);
            // A response not marked successful leaves tabData untouched and the result false.
            if (JsonCommonParams.isSuccess(jsonResponse)) {
                // etag
                HeaderIterator headerIterator = response.iterator();
                // Every header is scanned, so the last non-empty ETag wins.
                while (headerIterator.hasNext()) {
                    Header header = headerIterator.nextHeader();
                    if ("ETag".equals(header.getName())
                            && !StringUtils.isEmpty(header.getValue())) {
                        tabData.eTag = header.getValue();
                    }
                }
                JSONArray tabsArray = jsonResponse.getJSONArray("data");
                tabData.categories = parseTabs(tabsArray);

                // When saving fails the ETag is cleared, so the next fetch sends none and cannot
                // get a 304 for tabs that were never stored.
                if (!ChannelManager.getInstance(context).saveTabs(tabData.categories)) {
                    tabData.eTag = "";
                }

                result = true;
            }
        } catch (HttpResponseException e) {
            // On 304 the categories are left as they were, notModified is set, and the fetch
            // counts as a success.
            if (e.getStatusCode() == 304) {
                tabData.notModified = true;
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取缓存的Tab列表
     */
    private void loadCachedTabs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1535, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1535, new Class[0], Void.TYPE);
        } else {
            ChannelManager instance = ChannelManager.getInstance(context);
            // With no manager the method returns without sending any message.
            if (instance == null) {
                return;
            }
            try {
                // A failed cache read keeps the previous categories, but message 99 is still sent.
                tabData.categories = instance.getCachedTabs();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = handler.obtainMessage(99);
            msg.obj = tabData;
            msg.sendToTarget();
        }
    }

    private List<CategoryInfo> parseTabs(JSONArray array) throws JSONException {
        if (PatchProxy.isSupport(new Object[]{array}, this, patchRedirect, false, 1536,
                new Class[]{JSONArray.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{array}, this, patchRedirect, false, 1536,
                    new Class[]{JSONArray.class}, List.class);
        }
        // A null or empty array yields null rather than an empty list, so a successful fetch can
        // leave categories null.
        if (array == null) {
            return null;
        }
        int length = array.length();
        if (length == 0) {
            return null;
        }
        List<CategoryInfo> tabs = new ArrayList<CategoryInfo>(length);
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // type and name are required; if either is missing, getInt or getString throws, the
            // whole parse fails and fetchTabs returns false.
            int type = jsonObject.getInt("type");
            String name = jsonObject.getString("name");
            // The remaining fields are optional. When absent they take the opt defaults: zero for
            // numbers, false for the two flags, and optString's default for the strings.
            int list_id = jsonObject.optInt("list_id");
            String url = jsonObject.optString("url");
            String umeng_event = jsonObject.optString("umeng_event");
            long refresh_interval = jsonObject.optLong("refresh_interval", 0L);
            boolean default_tab = jsonObject.optBoolean("is_default_tab", false);
            boolean double_col_mode = jsonObject.optBoolean("double_col_mode", false);
            CategoryInfo tabInfo = new CategoryInfo(type, name, list_id, url, umeng_event, refresh_interval,
                    default_tab, double_col_mode);
            tabs.add(tabInfo);
        }
        return tabs;
    }
}
