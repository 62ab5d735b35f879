/*
 * Fills an ad's settings from a server JSON object and decides whether the ad is usable and
 * whether it should be hidden. fromJson sets the fields, turns the "type" string into actionType,
 * and reads the track and click-track URLs through parseTrackUrls and parseClickTrackUrls. Both of
 * those delegate to parseUrlList and hand back the raw text through a one-element array. isValid
 * and shouldHide then read only those fields. Each method first lets a registered Robust patch
 * replace its body.
 */
package com.ss.android.essay.module.ad;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.newmedia.message.SchemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AD数据
 *
 */
public class AdInfo {
    public static ChangeQuickRedirect changeRedirect;
    /** 唯一ID */
    public long id;

    /** 跳转类型 */
    public int actionType;

    /** 大于 0 时不检查应用是否已安装 */
    public long checkTime;

    /** track地址 */
    public List<String> trackUrls;

    /** trackUrl 的原始字符串 */
    public String trackUrlsRaw;

    /** click track地址 */
    public List<String> clickTrackUrls;

    /** clickTrackUrl 的原始字符串 */
    public String clickTrackUrlsRaw;

    /** 打开URL */
    public String openUrl;

    /** 网页标题 */
    public String webTitle;

    /** 网页地址 */
    public String webUrl;

    /** 横屏/竖屏 */
    public int orientation = 0;

    /** 打开应用 包名 */
    public String packageName;

    /** 打开应用 下载url */
    public String downloadUrl;

    /** 提示文字 */
    public String alertText;

    /** 应用名称 */
    public String appName;

    /** 打开应用  是否隐藏 */
    public boolean hideIfExists;

    /** 打开应用 只允许wifi 下载 */
    public boolean wifiOnly;

    /** 打开应用 版本号 */
    public String version;

    /** 按钮文字 */
    public String buttonText;

    /** log_extra */
    public String logExtra;

    /**
     * A null json changes nothing. Missing string keys become empty strings through optString
     * rather than null. An unrecognised type leaves actionType at its previous value (0 on a new
     * object), which isValid rejects.
     */
    public void fromJson(JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{json}, this, changeRedirect, false, 11454, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{json}, this, changeRedirect, false, 11454, new Class[]{JSONObject.class}, Void.TYPE);
        } else if (json != null) {
            if (json.isNull("")) {
                id = json.optLong("");
            } else {
                id = json.optLong("");
            }
            // "app" maps to 1 and "web" to 2, while "action" and "sdk" both map to 3.
            String action = json.optString("type");
            if ("app".equals(action)) {
                actionType = 1;
            } else if ("web".equals(action)) {
                actionType = 2;
            } else if("action".equals(action)) {
                actionType = 3;
            } else if("sdk".equals(action)) {
                actionType = 3;
            }

            // One array is reused as the out-parameter for both lists. parseUrlList resets out[0]
            // first, so a missing click-track field leaves clickTrackUrlsRaw null rather than
            // copying the track text.
            String[] out = new String[1];
            trackUrls = parseTrackUrls(json, out);
            trackUrlsRaw = out[0];

            clickTrackUrls = parseClickTrackUrls(json, out);
            clickTrackUrlsRaw = out[0];

            openUrl = SchemeUtils.normalizeUrl(json.optString("open_url"));

            webTitle = json.optString("web_title");
            webUrl = json.optString("web_url");
            orientation = json.optInt("orientation", 0);
            packageName = json.optString("package");
            downloadUrl = json.optString("download_url");
            alertText = json.optString("alert_text");
            appName = json.optString("app_name");
            hideIfExists = JsonCommonParams.optBoolean(json, "hide_if_exists", false);
            wifiOnly = JsonCommonParams.optBoolean(json, "wifi_only", false);
            version = json.optString("version");
            buttonText = json.optString("button_text");
            logExtra = json.optString("log_extra");
        }
    }

    /**
     * An ad is valid when it has a positive id and fromJson has set actionType to 1, 2 or 3.
     */
    public boolean isValid() {
        return id > 0 && (actionType == 1 || actionType == 2 || actionType == 3 || actionType == 3);
    }

    public boolean shouldHide(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeRedirect, false, 11455, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, changeRedirect, false, 11455, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        } else if (actionType != 1 || (!hideIfExists && !wifiOnly)) {
            return false;
        } else {
            // A positive checkTime skips the installed lookup and treats the app as not installed.
            // Example: with wifiOnly set, checkTime 0 and the app missing, a non-Wi-Fi network
            // hides the ad. Once the app is installed, wifiOnly no longer hides it, and the ad is
            // hidden only if hideIfExists is also set.
            boolean installed = (checkTime > 0) ? false : DownloadFileUtils.isAppInstalled(context, packageName);
            return (hideIfExists && installed) || (wifiOnly && !installed && !NetworkUtils.isWifi(context));
        }
    }

    /** 解析url 数组
     * @param contentObj 可能是 jsonArray or String
     * @param out 获取生成的原始字符串 */
    public static List<String> parseUrlList(Object contentObj, String[] out) {
        if (PatchProxy.isSupport(new Object[]{contentObj, out}, null, changeRedirect, true, 11458, new Class[]{Object.class, String[].class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{contentObj, out}, null, changeRedirect, true, 11458, new Class[]{Object.class, String[].class}, List.class);
        } else {
            // out[0] is cleared up front, so every null return also leaves the raw string null.
            if (out != null && out.length > 0)
                out[0] = null;
            if (contentObj == null)
                return null;
            try {
                // A plain string becomes a one-item list even when it is empty, and the string
                // itself is the raw text.
                if (contentObj instanceof String) {
                    List<String> urls = new ArrayList<String>();
                    String url = (String) contentObj;
                    urls.add(url);
                    if (out != null && out.length > 0)
                        out[0] = url;
                    return urls;
                } else if (contentObj instanceof JSONArray) {
                    JSONArray urlArray = (JSONArray) contentObj;
                    int size = urlArray.length();
                    if (size == 0)
                        return null;
                    List<String> urls = new ArrayList<>();
                    String url = null;
                    for (int i = 0; i < size; i++) {
                        url = urlArray.getString(i);
                        if (!StringUtils.isEmpty(url)) {
                            urls.add(url);
                        }
                    }
                    if (!urls.isEmpty()) {
                        if (out != null && out.length > 0)
                            out[0] = urlArray.toString();
                        return urls;
                    }
                }
            } catch (Exception e) {
                 // ignore
            }
            return null;
        }
    }
    /**展示地址
     */
    public static List<String> parseTrackUrls(JSONObject json, String[] out) {
        if (PatchProxy.isSupport(new Object[]{json, out}, null, changeRedirect, true, 11459, new Class[]{JSONObject.class, String[].class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{json, out}, null, changeRedirect, true, 11459, new Class[]{JSONObject.class, String[].class}, List.class);
        } else if (json == null) {
            return null;
        } else {
            // track_url_list takes priority; the single track_url key is read only when the list
            // key is absent.
            Object url = json.opt("track_url_list");
            if (url == null) {
                url = json.opt("track_url");
            }
            return parseUrlList(url, out);
        }
    }
    /**点击地址
     */
    public static List<String> parseClickTrackUrls(JSONObject json, String[] out) {
        if (PatchProxy.isSupport(new Object[]{json, out}, null, changeRedirect, true, 11460, new Class[]{JSONObject.class, String[].class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{json, out}, null, changeRedirect, true, 11460, new Class[]{JSONObject.class, String[].class}, List.class);
        } else if (json == null) {
            return null;
        } else {
            // The click-track keys follow the same rule: click_track_url is read only when
            // click_track_url_list is absent.
            Object url = json.opt("click_track_url_list");
            if (url == null) {
                url = json.opt("click_track_url");
            }
            return parseUrlList(url, out);
        }
    }
}
