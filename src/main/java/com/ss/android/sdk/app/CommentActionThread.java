/*
 * Runs in the background to post an action on a single comment and report the outcome to a Handler
 * through a CommentActionInfo. The comment's id is read at construction, and the comment itself is
 * held only weakly. A spam reply sends 1068, and a successful reply fills in the counts and sends
 * 1011. Every other path sends 1012 with an error code.
 */
package com.ss.android.sdk.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.ApiErrorHelper;
import com.ss.android.sdk.ItemIdInfo;
import com.ss.android.sdk.data.CommentItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class CommentActionThread extends JsonApiThread {
    private final Context context;
    private final Handler handler;
    private final ItemIdInfo itemIdInfo;
    private final CommentActionInfo actionInfo;

    public CommentActionThread(Context context, Handler handler, String action, 
            CommentItem comment, long itemId) {
        // Wraps the bare item id in an ItemIdInfo and passes everything on to the other
        // constructor.
        this(context, handler, action, comment, new ItemIdInfo(itemId));
    }

    public CommentActionThread(Context context, Handler handler, String action,
                               CommentItem comment, ItemIdInfo idInfo) {
        super("CommentActionThread");
        this.context = context.getApplicationContext();
        this.handler = handler;
        WeakReference<CommentItem> commentRef = new WeakReference<CommentItem>(comment);
        // comment must be non-null, because its id is read here.
        this.actionInfo = new CommentActionInfo(action, comment.mId, commentRef);
        this.itemIdInfo = idInfo;
    }
    public void run() {
        // Stays 18 for an empty action, an empty response or a failed success check; only an
        // exception replaces it.
        int errorCode = 18;
        try {
            if(!StringUtils.isEmpty(actionInfo.action)){
                String url = AccountManager.COMMENT_ACTION_URL;
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("comment_id", String.valueOf(actionInfo.commentId)));
                params.add(new BasicNameValuePair("action", actionInfo.action));
                // Group and item ids are sent only when a positive group id is known.
                if (itemIdInfo != null && itemIdInfo.mGroupId > 0L) {
                    params.add(new BasicNameValuePair("group_id", String.valueOf(itemIdInfo.mGroupId)));
                    params.add(new BasicNameValuePair("item_id", String.valueOf(itemIdInfo.mItemId)));
                }
                String responseData = 
                    NetworkUtils.executePost(8192, url, params);

                if((responseData != null) && (responseData.length() != 0)){                    
                    JSONObject object = new JSONObject(responseData);
                    String message = object.optString("message");
                    if("spam".equals(message)){
                        if(handler != null){
                            // A spam reply sends no object and skips the failure message.
                            Message msg = handler.obtainMessage(1068);
                            handler.sendMessage(msg);
                        }
                        return;
                    }
                    else{                        
                        // A failed check falls through to the 1012 message below.
                        actionInfo.succeeded = isSuccess(object);
                        if(!actionInfo.succeeded)
                            Logger.d("snssdk", "comment_action error: " + responseData);
                        else{
                            actionInfo.actionExist = object.optString("action_exist");
                            // A non-empty action_exist marks the result as not succeeded, yet it
                            // is still sent as 1011 along with the counts.
                            if(!StringUtils.isEmpty(actionInfo.actionExist))
                                actionInfo.succeeded = false;
                            actionInfo.diggCount = object.optInt("digg_count", -1);
                            actionInfo.buryCount = object.optInt("bury_count", -1);
                            actionInfo.userDigg = object.optInt("user_digg", -1);
                            actionInfo.userBury = object.optInt("user_bury", -1);

                            if(handler != null){
                                Message msg = handler.obtainMessage(1011, actionInfo);
                                handler.sendMessage(msg);
                            }
                            return;
                        }
                    }
                }
            }
            
        } catch (Throwable t) {
            errorCode = ApiErrorHelper.getErrorCode(context, t);
        }
        if(handler != null){
            // errorCode is written only when there is a handler to receive it.
            actionInfo.errorCode = errorCode;
            Message msg = handler.obtainMessage(1012, actionInfo);
            handler.sendMessage(msg);
        }
    }
}
