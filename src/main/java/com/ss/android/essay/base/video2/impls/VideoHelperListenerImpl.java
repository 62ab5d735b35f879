/*
 * Connects the player module's helper callbacks to app-wide services. URL parameters come from
 * EventTracker, and video log entries go to AppLog. Comment-count and night-mode changes are
 * posted as events on the default EventBus. Image load results are reported to EssayMonitor. The
 * class keeps no state, so calls may come in any order.
 */
package com.ss.android.essay.base.video2.impls;

import android.content.Context;

import com.ss.android.common.applog.AppLog;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.mi_comment.model.CommentCounter;
import com.ss.android.essay.mi_detail.state.FlagHolder;
import com.ss.android.essay.mi_videoplay.callback.IVideoHelperListener;
import com.ss.android.sdk.EssayMonitor;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;

public class VideoHelperListenerImpl implements IVideoHelperListener {
    private static final String TAG = "VideoHelperListenerImpl";

    @Override
    public String addCommonParams(String url, boolean needSec) {
        return EventTracker.getInstance().addCommonParams(url, needSec);
    }

    @Override
    public void recordSDKVideoLog(Context context, JSONArray logArray) {
        if (logArray != null && context != null) {
            Context ctx = context.getApplicationContext();
            // Each array element is logged as its own "video_playq" entry. An element that is not
            // a JSON object throws JSONException, which is printed and skipped, and later elements
            // are still logged. A null array or context logs nothing.
            for (int i = 0; i < logArray.length(); i++) {
                try {
                    AppLog.recordMiscLog(ctx, "video_playq", logArray.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void postCommentBtnVisibilityEvent(int count) {
        // A fresh CommentCounter is posted on every call, so subscribers get each count, including
        // zero, as a separate event.
        CommentCounter commentCounter = new CommentCounter();
        commentCounter.count = count;
        EventBus.getDefault().post(commentCounter);
    }

    @Override
    public void postFloatModelEvent(boolean isNightModel) {
        FlagHolder holder = new FlagHolder(isNightModel);
        EventBus.getDefault().post(holder);
    }

    /**
     * Status 0 is recorded here and status 1 in onFailure, under the same key for each image kind.
     * Together they give a failure rate for gif images and one for static images.
     */
    @Override
    public void onFinalImageSet(boolean isGif) {
        // Image (gif or static) loaded successfully
        EssayMonitor.monitorStatusRate(isGif? "essay_load_gif_image":"essay_load_static_image", 0, null);
    }

    @Override
    public void onFailure(boolean isGif) {
        // Image (gif or static) failed to load
        EssayMonitor.monitorStatusRate(isGif? "essay_load_gif_image":"essay_load_static_image", 1, null);

    }
}
