/*
 * Connects follow and unfollow requests to a FollowCallback. follow and unfollow hand this
 * controller's WeakHandler to FollowManager, and the background result returns as a Message to
 * handleMsg. handleMsg passes an Exception to onFollowError, or passes a FollowPair to
 * onFollowResult, updates the current user's following count and posts a FollowEvent on EventBus.
 * showUnfollowDialog is a separate static helper that asks for confirmation and logs analytics
 * events.
 */
package com.ss.android.ies.live.sdk.follow;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the follow controller.
 */
public class FollowController implements WeakHandler.HandlerCallback {

    private FollowCallback callback;

    private WeakHandler handler;

    public FollowController(FollowCallback callback) {
        this.callback = callback;
        handler = new WeakHandler(this);
    }

    @Override
    public void handleMsg(Message msg) {
        // Message ids 0 and 1 are the follow and unfollow ids used by FollowManager; both are
        // handled the same way because the FollowPair carries the resulting status.
        switch (msg.what) {
            // follow and unfollow results
            case 0:
            case 1:
                // msg.obj is expected to be either an Exception or a FollowPair; any other object
                // is silently ignored.
                if (msg.obj instanceof Exception) {
                    callback.onFollowError((Exception) msg.obj);
                } else if (msg.obj instanceof FollowPair) {
                    FollowPair followPair = (FollowPair) msg.obj;
                    callback.onFollowResult(followPair);
                    // Runs after the callback and uses the status from the server's result to
                    // adjust the current user's following count.
                    CurrentUserManager.getInstance().updateFollowingCount(followPair.getFollowStatus());
                    EventBus.getDefault().post(new FollowEvent(followPair));
                }
                break;
            default:
                break;
        }
    }

    public void follow(long userId, String fromLabel) {
        FollowManager.getInstance().follow(handler, userId, fromLabel);
    }

    public void unfollow(long userId, String fromLabel) {
        FollowManager.getInstance().unfollow(handler, userId, fromLabel);
    }

    /**
     * Shows a confirm dialog with the message resId. listener runs only when the user confirms,
     * and a null context means nothing is shown or logged.
     */
    public static void showUnfollowDialog(int resId, final DialogInterface.OnClickListener listener, final Context context, final String source) {
        if(null == context) {
            return;
        }
        // The show event is logged before the dialog is built, once per call.
        MobClickCombiner.onEvent(context, "unfollow_popup","show");
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, R.style.UnFollowDialogStyle);
        alertBuilder.setMessage(resId).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Attaches the source to the confirm event; if put fails, the event is still
                    // sent with null extra data.
                    jsonObject.put("source", source);
                } catch (JSONException e) {
                    jsonObject = null;
                }

                MobClickCombiner.onEvent(context, "unfollow_popup","click_yes", 0, 0, jsonObject);
                // listener may be null, in which case confirming only logs the event.
                if(listener != null)
                    listener.onClick(dialog, which);
            }
        });
        alertBuilder.create().show();
    }

}
