/*
 * Runs in the background to post an item action or web action to the action endpoint and report
 * the result to a Handler. Single mode sends one ActionData. Batch mode, built from an
 * ActionBatch, sends each entry in turn and then one summary message. performAction builds the
 * form parameters and posts them. It retries only on certain error codes, up to retryCount
 * attempts, and writes the parsed counts and status flags back into the ActionData that the
 * handler receives.
 */
package com.ss.android.sdk.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.ApiErrorHelper;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.data.PlatformItem;
import com.ss.android.sdk.data.WebItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActionThread extends JsonApiThread {
	private final Context context;
	private final Handler handler;
	private ActionData actionData;
	private ActionBatch actionBatch;
	private boolean batchMode = false;
	/**
	 * The number of attempts performAction makes; the batch constructor keeps the default of 1. A
	 * value of zero or less means no request is made and the action reports failure.
	 */
	private int retryCount = 1;
	
	public ActionThread(Context context, Handler handler, String action, long groupId, 
            SpipeItem item, long adId, List<PlatformItem> itemList, int label,
            CommentItem comment) {
        super("ActionThread2");
        this.context = context.getApplicationContext();
        this.handler = handler;
        actionData = new ActionData(action, groupId, item, itemList, comment);
        // adId is stored in extra and is sent as ad_id only when it is positive.
        actionData.extra = adId;
        this.retryCount = label;
    }

    public ActionThread(Context context, Handler handler, String action,
            long groupId, WebItem item, int label) {
        this.context = context;
        this.handler = handler;
        actionData = new ActionData(action, groupId, item);
        this.retryCount = label;
    }
	
	public ActionThread(Context context, Handler handler, String action,
            long groupId, List<? extends SpipeItem> itemList, List<PlatformItem> platformList) {
        super("ActionThread2");
        this.context = context.getApplicationContext();
        this.handler = handler;
        actionBatch = new ActionBatch(action, groupId, itemList, platformList);
        // batchMode decides whether run() uses actionBatch or actionData; the other one stays
        // null.
        batchMode = true;
    }

    /**
     * Joins platform names with commas, so names a and b give "a,b". A null or empty list gives
     * "", which makes performAction leave out the platform parameter.
     */
    private static String joinPlatforms(List<PlatformItem> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            boolean b = true;
            for (PlatformItem d : list) {
                if (!b) {
                    builder.append(",");
                }
                builder.append(d.name);
                b = false;
            }
        }
        return builder.toString();
    }
    
	/**
	 * Only has an effect in single mode, since actionData is null in batch mode. A non-empty value
	 * is sent as source, for item actions only.
	 */
	public void setSource(String source){
	    if (actionData != null) {
	        actionData.subtitle = source;
	    }
	}

	public void run() {
	    if (batchMode) {
	        int size = actionBatch.actions.size();
	        for (int i = 0; i < size; i++) {
	            ActionData action = actionBatch.actions.get(i);
	            // Each entry's position records its own outcome, 1005 for success and 1006 for
	            // failure, before the whole batch is sent once as message 1033.
	            action.position = performAction(action, context, retryCount) ? 1005 : 1006;
	        }
	        if (handler != null) {
	            Message msg = handler.obtainMessage(1033, actionBatch);
	            handler.sendMessage(msg);
	        }
	    } else {
	        int position;
	        // The message's what is the outcome code, and its obj is the same ActionData, now
	        // carrying the server's counts and flags.
	        if(performAction(actionData, context, retryCount)) {
	            position = 1005;
	        } else {
	            position = 1006;
	        }
	        if (handler != null) {
	            Message msg = handler.obtainMessage(position, actionData);
	            handler.sendMessage(msg);
	        }
	    }
	}

	/**
	 * Returns true only when a non-empty response is parsed and either platforms were sent or the
	 * base isSuccess check passed. On failure, state stays 18 unless an exception sets it from
	 * ApiErrorHelper.
	 */
	private static boolean performAction(ActionData data, Context context, int retry) {
	    boolean success = false;
	    for (int k = 0; k < retry; k++) {
	        // Reset on every attempt so that a retried attempt starts from the default failure
	        // state.
	        data.state = 18;
	        try {
	            // An empty tag skips the request, and the loop then breaks with success still
	            // false.
	            if (!StringUtils.isEmpty(data.tag)) {
	                ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
	                list.add(new BasicNameValuePair("action", data.tag));

	                boolean hasPlatforms = false;
	                // Web actions send only action and url. Item actions send the item's ids and
	                // the optional fields below.
	                if (ActionData.ActionType.WebItemAction.equals(data.type)) {
	                    list.add(new BasicNameValuePair("url", data.webItem.getUrl()));
	                } else {
	                    list.add(new BasicNameValuePair("group_id", String.valueOf(data.item.mGroupId)));
	                    if (!StringUtils.isEmpty(data.subtitle)){
	                        list.add(new BasicNameValuePair("source", data.subtitle));
	                    }

	                    list.add(new BasicNameValuePair("item_id", String.valueOf(data.item.mItemId)));
	                    String tag2 = data.item.getTag();
	                    if (!StringUtils.isEmpty(tag2)) {
	                        list.add(new BasicNameValuePair("tag", tag2));
	                    }
	                    if (data.extra > 0L) {
	                        list.add(new BasicNameValuePair("ad_id", String.valueOf(data.extra)));
	                    }

	                    addCommentId(list, data.comment);

	                    String metainfo = joinPlatforms(data.items);
	                    if (!StringUtils.isEmpty(metainfo)) {
	                        hasPlatforms = true;
	                        list.add(new BasicNameValuePair("platform", metainfo));
	                    }
	                    if (!TextUtils.isEmpty(data.label)) {
	                        list.add(new BasicNameValuePair("extra", data.label));
	                    }
	                }

	                String response = NetworkUtils.executePost(20480, 
	                        AccountManager.ACTION_URL, list);
	                // A null or empty response leaves success false and state at 18, and ends the
	                // loop without a retry.
	                if ((response != null) && (response.length() != 0)) {
	                    JSONObject object = new JSONObject(response);
	                    boolean platformSuccess = isSuccess(object);
	                    // isSuccess starts as true and is cleared when action_exist is non-empty.
	                    // It is separate from the value this method returns.
	                    data.isSuccess = true;
	                    data.title = object.optString("action_exist");
	                    if (!StringUtils.isEmpty(data.title)) {
	                        data.isSuccess = false;
	                    }
	                    // Each count defaults to -1 when absent: digg_count goes into sourceType,
	                    // bury_count into sourceId, repin_count into actionType, comment_count
	                    // into errorCode and like_count into resultCode.
	                    data.sourceType = object.optInt("digg_count", -1);
	                    data.sourceId = object.optInt("bury_count", -1);
	                    data.actionType = object.optInt("repin_count", -1);
	                    data.errorCode = object.optInt("comment_count", -1);
	                    data.resultCode = object.optInt("like_count", -1);
	                    JSONObject extraInfo = object.optJSONObject("extra_info");
	                    if (extraInfo != null) {
	                        data.extraInfo = new ActionData.ExtraInfo(extraInfo.optInt("type"), extraInfo.optString("value", null));
	                    }
	                    // Without platforms, the base success check decides the result. With
	                    // platforms, the call counts as done even if the platform part failed, and
	                    // that failure is reported through isEnabled and count.
	                    if (!hasPlatforms && !platformSuccess) {
	                        data.isSuccess = false;
	                    } else {
	                        if (hasPlatforms) {
	                            data.isEnabled = platformSuccess;
	                            data.url = object.optString("expired_platform", null);
	                            // count defaults to 18. A session_expired error sets it to 108
	                            // when expired_platform is present and to 105 when it is not.
	                            if (!data.isEnabled) {
	                                data.count = 18;
	                                JSONObject err = object.optJSONObject("data");
	                                if (err != null) {
	                                    if ("session_expired".equals(err.optString("name"))) {
	                                        if (!StringUtils.isEmpty(data.url)) {
	                                            data.count = 108;
	                                        } else {
	                                            data.count = 105;
	                                        }
	                                    } else {
	                                        Logger.e("snssdk", "item action error: " + response);
	                                    }
	                                }
	                            }
	                        }
	                        success = true;
	                    }
	                }
	            }
	        } catch (Throwable t) {
	            // Another attempt follows only while attempts remain. For example, with retryCount
	            // 2, a first failure with code 13 gives one more try; if that also fails with 13,
	            // the loop ends with state still 18.
	            int statusCode = ApiErrorHelper.getErrorCode(context, t);
	            boolean shouldRetry = statusCode == 13 || 
	                statusCode == 14;
	            // only these error codes lead to another attempt
	            if (shouldRetry) {
	                continue;
	            }
	            // Any other error ends the loop with its code stored in state.
	            data.state = ApiErrorHelper.getErrorCode(context, t);
	        }
	        // Reached after any attempt that did not throw a retryable error, so a parsed response
	        // is never retried.
	        break;
	    }
	    return success;
	}

	protected static void addCommentId(ArrayList<BasicNameValuePair> params, CommentItem comment) {
	    // comment_id is sent only for a non-null comment with a positive id.
	    if ((comment != null) && (comment.mId > 0L)) {
	        params.add(new BasicNameValuePair("comment_id", String.valueOf(comment.mId)));
	    }
	}
}
