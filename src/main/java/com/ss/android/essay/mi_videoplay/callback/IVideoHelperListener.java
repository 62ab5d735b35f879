package com.ss.android.essay.mi_videoplay.callback;

import android.content.Context;

import org.json.JSONArray;

/** What the player module asks of the app: common URL params, logs, events, image results. */
public interface IVideoHelperListener {
    String addCommonParams(String url, boolean needSec);

    void recordSDKVideoLog(Context context, JSONArray logArray);

    void postCommentBtnVisibilityEvent(int count);

    void postFloatModelEvent(boolean isNightModel);

    void onFinalImageSet(boolean isGif);

    void onFailure(boolean isGif);
}
