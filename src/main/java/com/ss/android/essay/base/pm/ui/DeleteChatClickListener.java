/*
 * Confirms deletion of the open private-message session. It deletes the session through the
 * fragment and logs an analytics event. It then finishes the hosting activity with RESULT_OK and
 * an intent carrying the conversation id under "session_id", so the screen that launched it can
 * react.
 */
package com.ss.android.essay.base.pm.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;

/**
 * 删除私信会话
 * 
 */
public class DeleteChatClickListener implements DialogInterface.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final PMSessionFragment fragment;

    DeleteChatClickListener(PMSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 293, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 293, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Activity activity = fragment.getActivity();
        // Deletion runs first, and messageStore is read again afterwards for the id, so the store
        // must still answer getConversationId after deleteSession.
        fragment.deleteSession();
        EventTracker.getInstance().onEvent(activity, "chat", "delete_chat");
        Intent data = new Intent();
        data.putExtra("session_id", fragment.messageStore.getConversationId());
        // The result is set before finish() so it reaches the launcher; PMSessionListFragment
        // refreshes on request code 1 with RESULT_OK, which SessionItemClickListener uses.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

}
