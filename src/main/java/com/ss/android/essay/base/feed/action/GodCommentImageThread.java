/*
 * Fetches image details for one group's god comment from a worker thread and reports the outcome
 * through a WeakHandler. On success it sends message 4331 with the width in arg1, the height in
 * arg2 and the URL string in obj. Every failure path, including a thrown exception, goes through
 * notifyFailure, which sends 4332 with no payload.
 */
package com.ss.android.essay.base.feed.action;

import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import org.json.JSONObject;

/**
 * 神评论图片线程
 *
 */
public class GodCommentImageThread extends ThreadPlus {

    public static ChangeQuickRedirect patchRedirect; // patch包
    private long groupId;
    private WeakHandler handler; // handler

    public GodCommentImageThread(WeakHandler handler, long groupId) {
        this.groupId = groupId;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4184, new Class[0],
                void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4184,
                    new Class[0], void.class);
            return;
        }
        UrlBuilder builder = new UrlBuilder("https://i.api.example/"
                + "neihan/service/god_comment_image/");

        // The group id is the only query parameter.
        builder.addParam("group_id", groupId);
        try {
            // A null or non-JSON response throws when parsed below and is reported as failure by
            // the catch.
            String response = NetworkUtils.executeGet(512000, builder.build());
            if (Logger.debug())
                Logger.d(getClass().getSimpleName(), response);
            JSONObject jobj = new JSONObject(response);
            if (JsonCommonParams.isSuccess(jobj)) {
                JSONObject data = jobj.optJSONObject("data");
                // A missing data object gives a null URL. An absent url key makes optString return
                // "". Both count as empty and lead to failure.
                String imgUrl = data == null ? null : data.optString("url");
                if (StringUtils.isEmpty(imgUrl)) {
                    notifyFailure();
                } else {
                    int width = data.optInt("width", 0);
                    int height = data.optInt("height", 0);
                    // Both sizes must be positive: width 640 with height 0 still reports failure,
                    // because arg1 and arg2 are the only size data the receiver gets.
                    if (width > 0 && height > 0) {
                        Message msg = handler.obtainMessage(4331);
                        msg.arg1 = width;
                        msg.arg2 = height;
                        msg.obj = imgUrl;
                        msg.sendToTarget();
                    } else {
                        notifyFailure();

                    }
                }
            } else {
                notifyFailure();
            }
        } catch (Exception e) {
            if (Logger.debug())
                Logger.d(getClass().getSimpleName(), "exception = " + e.toString());
            notifyFailure();
        }
    }

    /**
     * Sends 4332 with no arguments or obj, so the receiver learns only that the fetch failed.
     */
    private void notifyFailure() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4185, new Class[0],
                void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4185,
                    new Class[0], void.class);
            return;
        }
        handler.obtainMessage(4332).sendToTarget();
    }
}
