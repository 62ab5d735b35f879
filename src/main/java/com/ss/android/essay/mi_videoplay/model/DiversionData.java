package com.ss.android.essay.mi_videoplay.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app recommended under a video (diversion): its text, icon, pictures, package and download
 * URL, and the tracking URLs for a click and a valid impression.
 */
public class DiversionData {
    public long mId;
    public long mGroupId;
    public int mType;
    public String mTitle;
    public String mContent;
    public String mIconUrl;
    public String mCoverVideoUrl;
    public final List<String> mImgList = new ArrayList<String>();
    public String mAppDisplayName;
    public String mAppPkgName;
    public String mDownloadUrl;
    public String mAckClick;
    public String mAckValidImpr;

    /** How the diversion strip shows (the app setting "diversion_conf"). */
    public static class DiversionConfig {
        public static final int STYLE_NONE = 0;
        /** style: 0 none, 1 a strip at the end of the video, 2 a strip while it plays. */
        public int mStyle;
        /** The part of the video (percent) played before the strip is queried and shown. */
        public int mShowPercent = 80;

        /** Parses {"style": n, "show_percent": p}; an empty or bad value gives the defaults. */
        public static DiversionConfig getDiversionConfig(String conf) {
            DiversionConfig config = new DiversionConfig();
            if (TextUtils.isEmpty(conf)) {
                return config;
            }
            try {
                JSONObject json = new JSONObject(conf);
                config.mStyle = json.optInt("style", config.mStyle);
                config.mShowPercent = json.optInt("show_percent", config.mShowPercent);
            } catch (JSONException e) {
                // keeps the defaults
            }
            return config;
        }
    }
}
