/*
 * Parses the JSON reply for a live stream into main and backup URL maps keyed by resolution type,
 * then picks a starting stream with ensurePlayUrl. The chosen targetType, targetUrl and the
 * isMainUrl side are shared state: getRetryUrl switches between the main and backup URL of the
 * same type, and getDowngradeUrl moves the target to a lower quality. parse has to run first;
 * before it, every getter sees empty maps and a null target. Log lines record each choice.
 */
package com.alvabex.feature.fantasy.model;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.feature.fantasy.utils.FantasyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveInfo {
    public int errorCode;
    public String msg;

    public String version;
    public long traceId;

    public String app;

    public String defaultRes;
    public long defaultBufferMs;
    public String targetUrl;
    public String targetType;
    /**
     * Keyed by resolution type; parse stores only non-empty URLs, and only under the names listed
     * in resTypes.
     */
    public Map<String, String> mainUrls = new HashMap<>();
    public Map<String, String> backupUrls = new HashMap<>();

    /**
     * Tells which map the current URL came from; ensurePlayUrl sets it for the chosen stream and
     * getRetryUrl flips it between attempts.
     */
    private boolean isMainUrl = true;

    public List<String> resTypes = new ArrayList<>();

    public LiveInfo() {
        // The order here is the fallback priority in ensurePlayUrl, medium first, and these four
        // names are the only keys read from main_url and backup_url.
        resTypes.add("medium");
        resTypes.add("high");
        resTypes.add("low");
        resTypes.add("onlyaudio");
    }

    public void parse(JSONObject data) {
        if (data != null) {
            try {
                errorCode = data.optInt("error");
                msg = data.optString("msg");
                // A non-zero error returns at once, before ensurePlayUrl, so targetType and
                // targetUrl keep their earlier values, null on a fresh object.
                if (errorCode != 0) {
                    return;
                }
                version = data.optString("version");
                traceId = data.optLong("traceid");

                // From here data refers to the nested data object; the outer fields are already
                // read.
                data = data.optJSONObject("data");
                if (data != null) {
                    app = data.optString("app");
                    JSONObject playListData = data.optJSONObject("play_list");
                    if (playListData != null) {
                        defaultRes = playListData.optString("default_res");
                        defaultBufferMs = playListData.optLong("default_buffer_ms", 0);
                        if (playListData.has("main_url")) {
                            JSONObject streamDataObj = playListData.optJSONObject("main_url");
                            if (streamDataObj != null) {
                                // Types missing from the JSON or holding empty strings are
                                // skipped, so looking them up in the map gives null.
                                for (int i = 0; i < resTypes.size(); i++) {
                                    if (streamDataObj.has(resTypes.get(i))) {
                                        String url = streamDataObj.optString(resTypes.get(i));
                                        if (!TextUtils.isEmpty(url)) {
                                            mainUrls.put(resTypes.get(i), url);
                                        }
                                    }
                                }
                            }

                        }

                        if (playListData.has("backup_url")) {
                            JSONObject streamDataObj = playListData.optJSONObject("backup_url");
                            if (streamDataObj != null) {
                                for (int i = 0; i < resTypes.size(); i++) {
                                    if (streamDataObj.has(resTypes.get(i))) {
                                        String url = streamDataObj.optString(resTypes.get(i));
                                        if (!TextUtils.isEmpty(url)) {
                                            backupUrls.put(resTypes.get(i), url);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure is only printed; ensurePlayUrl still runs on whatever URLs were
                // collected before it.
                e.printStackTrace();
            }
            ensurePlayUrl();
        }
    }

    /**
     * Alternates between the main and backup URL of the current type. Example: with isMainUrl true
     * and both maps holding high, it returns the backup URL and sets isMainUrl false; the next
     * call returns the main URL again. If the other side has no URL it stays on the same side and
     * returns that side's URL, which may be null. targetType and targetUrl are not changed.
     */
    public String getRetryUrl() {
        String res = null;
        FantasyLogger.log("getRetryUrlWhenError isMainUrl: " + isMainUrl + "; targetType: " + targetType + "; targetUrl: " + targetUrl);
        if (TextUtils.isEmpty(targetType)) {
            return res;
        }

        if (isMainUrl) {
            if (!TextUtils.isEmpty(backupUrls.get(targetType))) {
                isMainUrl = false;
                res = backupUrls.get(targetType);
            } else {
                isMainUrl = true;
                res = mainUrls.get(targetType);
            }

        } else {
            if (!TextUtils.isEmpty(mainUrls.get(targetType))) {
                isMainUrl = true;
                res = mainUrls.get(targetType);
            } else {
                isMainUrl = false;
                res = backupUrls.get(targetType);
            }
        }
        return res;
    }

    /**
     * Moves the target one quality step down and makes it the new targetType and targetUrl: high
     * goes to medium, or to low when medium has no URL; medium goes to low. low, onlyaudio, any
     * other type including null, and a missing lower URL all return null and leave the target as
     * it was.
     */
    public String getDowngradeUrl() {
        String res = null;
        FantasyLogger.log("getDowngradeUrl targetType: " + targetType);
        if ("low".equals(targetType)
                || "onlyaudio".equals(targetType)) {
            return res;
        }

        if ("high".equals(targetType)) {
            res = getUrlByType("medium");
            if (!TextUtils.isEmpty(res)) {
                FantasyLogger.log("getDowngradeUrl high to medium");
                targetType = "medium";
                targetUrl = res;
            } else {
                res = getUrlByType("low");
                if (!TextUtils.isEmpty(res)) {
                    FantasyLogger.log("getDowngradeUrl high to low");
                    targetType = "low";
                    targetUrl = res;
                    return res;
                }
            }
        } else if ("medium".equals(targetType)) {
            res = getUrlByType("low");
            if (!TextUtils.isEmpty(res)) {
                FantasyLogger.log("getDowngradeUrl medium to low");
                targetType = "low";
                targetUrl = res;
            }
        }
        return res;
    }

    /**
     * Prefers the main URL for the type and falls back to the backup one; null when neither map
     * has it.
     */
    private String getUrlByType(String resType) {
        if (TextUtils.isEmpty(resType)) {
            return null;
        }
        String url = mainUrls.get(resType);
        if (TextUtils.isEmpty(url)) {
            url = backupUrls.get(resType);
        }
        return url;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isOnlyAudio() {
        return "onlyaudio".equals(targetType);
    }

    /**
     * Returns the stream chosen by ensurePlayUrl or by the last downgrade; null when the response
     * failed or held no URL.
     */
    public String getSupportLiveUrl() {
        FantasyLogger.log("LiveInfo getSupportLiveUrl targetType: " + targetType + "; targetUrl: " + targetUrl);
        return targetUrl;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (errorCode != 0) {
            builder.append(", error=").append(errorCode);
        }

        if (msg != null) {
            builder.append(", msg=").append(msg);
        }

        if (version != null) {
            builder.append(", version=").append(version);
        }

        if (traceId != 0) {
            builder.append(", traceId=").append(traceId);
        }

        if (app != null) {
            builder.append(", app=").append(app);
        }

        if (defaultRes != null) {
            builder.append(", defaultRes=").append(defaultRes);
        }

        if (defaultBufferMs != 0) {
            builder.append(", defaultBufferMS=").append(defaultBufferMs);
        }

        if (targetUrl != null) {
            builder.append(", targetUrl=").append(targetUrl);
        }

        if (targetType != null) {
            builder.append(", targetType=").append(targetType);
        }

        if (mainUrls != null) {
            builder.append(", mainUrl=").append(mainUrls);
        }

        if (backupUrls != null) {
            builder.append(", backupUrl=").append(backupUrls);
        }

        if (resTypes != null) {
            builder.append(", resType=").append(resTypes);
        }
        builder.append(", isMainUrl=").append(isMainUrl);
        return builder.toString();
    }

    /**
     * Picks the starting stream after parse: the defaultRes type if either map has it, otherwise
     * the first type in resTypes order that has a URL, checking main before backup each time.
     */
    private void ensurePlayUrl() {
        // && binds tighter than ||, so the target is cleared when the response failed or when both
        // maps are empty.
        if (!isSuccess() || mainUrls.size() <= 0 && backupUrls.size() <= 0) {
            targetType = null;
            targetUrl = null;
            return;
        }

        // Below API 21 the default is forced to low, overriding the server's default_res.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            FantasyLogger.log("ensurePlayUrl api: " + Build.VERSION.SDK_INT);
            defaultRes = "low";
        }

        String url = null;
        if (!TextUtils.isEmpty(defaultRes)) {
            url = mainUrls.get(defaultRes);
            isMainUrl = true;
            if (TextUtils.isEmpty(url)) {
                isMainUrl = false;
                url = backupUrls.get(defaultRes);
            }
            if (!TextUtils.isEmpty(url)) {
                targetType = defaultRes;
                targetUrl = url;

                Logger.d("LiveInfo ensurePlayUrl targetType: " + targetType + "; targetUrl: " + targetUrl);
                return;
            }
        }

        // Example: defaultRes high with no high URL and only a backup low URL; medium and high
        // find nothing, low takes the backup URL, so targetType becomes low and isMainUrl false.
        for (int i = 0; i < resTypes.size(); i++) {
            url = mainUrls.get(resTypes.get(i));
            isMainUrl = true;
            if (TextUtils.isEmpty(url)) {
                isMainUrl = false;
                url = backupUrls.get(resTypes.get(i));
            }
            if (!TextUtils.isEmpty(url)) {
                targetType = resTypes.get(i);
                targetUrl = url;

                Logger.d("LiveInfo ensurePlayUrl targetType: " + targetType + "; targetUrl: " + targetUrl);
                return;
            }
        }
    }
}
