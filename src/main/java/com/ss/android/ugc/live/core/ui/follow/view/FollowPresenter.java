/*
 * Connects the live SDK's follow controller to the follow request path. follow sends a request
 * through FollowManager with this presenter's WeakHandler, and handleMsg turns the message that
 * comes back into listener callbacks. A FollowPair result is also posted as a FollowEvent on the
 * default EventBus and updates the current user's following count.
 */
package com.ss.android.ugc.live.core.ui.follow.view;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.ies.live.sdk.chatroom.listener.FollowListener;
import com.ss.android.ies.live.sdk.follow.FollowController;
import com.ss.android.ies.live.sdk.follow.FollowEvent;
import com.ss.android.ies.live.sdk.follow.FollowPair;
import com.ss.android.ugc.live.core.ui.follow.request.FollowManager;
import com.ss.android.ies.live.sdk.user.profile.CurrentUserManager;

import de.greenrobot.event.EventBus;

public class FollowPresenter implements WeakHandler.Callback, FollowController {
    private FollowListener chatListener;

    private WeakHandler handler = new WeakHandler(this);

    public FollowPresenter(FollowListener listener) {

        this.chatListener = listener;
    }

    @Override
    public void follow(long userId,String showSource){
        FollowManager.getInstance().sendFollowRequest(this.handler,userId,showSource);
    }

    @Override
    public void handleMsg(Message msg) {
        // msg.obj is either an Exception, reported as a failure, or a FollowPair; these are the
        // two outcomes of FollowTask.call. Any other object is ignored.
        if((msg.obj instanceof Exception)){
            if(this.chatListener != null){
                this.chatListener.onFollowFailed((Exception)msg.obj);
            }
        }else if ((msg.obj instanceof FollowPair)) {
            FollowPair followPair = (FollowPair)msg.obj;

            // The listener may be null; the event post and the following-count update below run
            // even without one.
            if (this.chatListener != null) {
                this.chatListener.onFollowStatusChanged(followPair.getFollowStatus());
            }

            EventBus.getDefault().post(new FollowEvent(followPair));
            CurrentUserManager.getInstance().updateFollowingCount(followPair.getFollowStatus());
        }

    }
}
