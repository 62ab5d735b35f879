/*
 * Opens a conversation when a row in the session list is tapped. The Conversation comes from the
 * row's SessionItemHolder tag rather than from the position or id arguments. Its id, nickname and
 * avatar URL go into an intent for PMSessionActivity, which is started with request code 1.
 * PMSessionListFragment.onActivityResult checks that code before it refreshes the list.
 */
package com.ss.android.essay.base.pm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.pm.PMSessionActivity;
import com.ss.android.essay.base.pm.message.SessionItemHolder;
import com.ss.android.essay.base.pm.model.Conversation;

/**
 * 点击进入私信会话页
 * 
 */
public class SessionItemClickListener implements AdapterView.OnItemClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final PMSessionListFragment fragment;

    SessionItemClickListener(PMSessionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (PatchProxy.isSupport(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 305, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 305, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        Object tag = view.getTag();
        // A missing tag and a tag of any other type both end the click silently.
        if (tag == null || tag instanceof SessionItemHolder == false) {
            return;
        }
        SessionItemHolder holder = (SessionItemHolder) tag;
        Conversation session = holder.getSession();
        // A holder that holds no conversation also ignores the tap.
        if (session == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), PMSessionActivity.class);
        // The conversation id travels under the "user_id" key, next to "user_name" and
        // "user_avatar_url".
        intent.putExtra("user_id", session.getConversationId());
        intent.putExtra("user_name", session.getNickname());
        intent.putExtra("user_avatar_url", session.getAvatarUrl());
        // Starting from the fragment rather than its activity sends the result to
        // PMSessionListFragment.onActivityResult, where code 1 with RESULT_OK refreshes the list.
        fragment.startActivityForResult(intent, 1);
    }

}
