/*
 * Shows the private-message conversations held by PrivateMessageManager and keeps the list
 * current. onActivityCreated binds a SessionListAdapter to the manager's conversation list and
 * registers SessionUpdateListener. If the list is empty, it also triggers a first fetch. onResume
 * starts polling, and onPause stops it and hands unread counts to ChannelManager. A tapped row
 * opens a session through SessionItemClickListener with request code 1. Returning with RESULT_OK,
 * or a manager event of type 0, calls refreshAdapter, which only runs notifyDataSetChanged.
 */
package com.ss.android.essay.base.pm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.pm.event.MessageEventListener;
import com.ss.android.essay.base.pm.event.MessageRequest;
import com.ss.android.essay.base.pm.manager.PrivateMessageManager;
import com.ss.android.essay.base.pm.message.SessionListAdapter;
import com.ss.android.essay.base.pm.model.Conversation;
import com.ss.android.essay.base.store.ChannelManager;

import java.util.ArrayList;

public class PMSessionListFragment extends AbsFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set in onCreateView; onActivityCreated relies on it already being assigned.
     */
    private ListView listView;
    /**
     * Built in onActivityCreated, which Android runs before onResume, so refreshAdapter in
     * onResume finds it set.
     */
    private SessionListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener = new SessionItemClickListener(this);
    /**
     * One instance for the fragment's lifetime, so removeMessageListener in onDestroy gets the
     * same object that addMessageListener received.
     */
    private MessageEventListener sessionListener = new SessionUpdateListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 295, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 295, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_pm_session_list, container, false);
        listView = (ListView) view.findViewById(R.id.pm_session_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 296, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 296, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        adapter = new SessionListAdapter(getActivity());
        // The adapter joins the fragment's lifecycle monitors and also acts as the ListView's
        // RecyclerListener, which ListView notifies when a row view goes to its recycle bin.
        registerLifeCycleMonitor(adapter);
        listView.setRecyclerListener(adapter);
        PrivateMessageManager dataManager = PrivateMessageManager.getInstance();
        // The listener is added only after the adapter exists, because an incoming event calls
        // refreshAdapter, which uses the adapter.
        dataManager.addMessageListener(sessionListener);
        ArrayList<Conversation> sessions = dataManager.getConversations();
        // setSessions is called only here; every later update reaches the screen only through
        // notifyDataSetChanged in refreshAdapter.
        adapter.setSessions(sessions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // A fetch starts only when CollectionUtils.isEmpty(sessions) holds.
        if (CollectionUtils.isEmpty(sessions)) {
            // A cursor of -1 leads to syncMessages; any other cursor value uses loadConversations
            // instead.
            if (-1L == dataManager.getCursor()) {
                dataManager.syncMessages();
            } else {
                dataManager.loadConversations();
            }
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 297, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 297, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        PrivateMessageManager dataManager = PrivateMessageManager.getInstance();
        MessageRequest request = new MessageRequest();
        // Each resume builds a fresh request starting from the manager's cursor at that moment.
        request.cursor = PrivateMessageManager.getInstance().getCursor();
        long time = AppData.inst().getPmPullIntervalNoPush();
        // A zero or negative configured interval falls back to 30: for example, 0 or -5 polls with
        // 30, while 60 is passed on unchanged.
        if (time <= 0L) {
            time = 30L;
        }
        dataManager.startPolling(request, time);
        // Redraws on every resume so rows reflect anything the manager changed while the screen
        // was paused.
        refreshAdapter();
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 298, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 298, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // Polling therefore runs only between onResume and onPause, not while the list is in the
        // background.
        PrivateMessageManager.getInstance().stopPolling();
        clearUnreadCounts();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 299, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 299, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        PrivateMessageManager dataManager = PrivateMessageManager.getInstance();
        // Unregistering here stops the manager from calling back into a destroyed fragment.
        dataManager.removeMessageListener(sessionListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, 300, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, 300, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the one SessionItemClickListener uses to open a session; a cancelled
        // return, or any other code, leaves the list as it is.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            refreshAdapter();
        }
    }

    /**
     * 将每个会话的未读数交给 ChannelManager 处理
     */
    public void clearUnreadCounts() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 301, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 301, new Class[0], Void.TYPE);
            return;
        }
        PrivateMessageManager dataManager = PrivateMessageManager.getInstance();
        ArrayList<Conversation> mSessionList = dataManager.getConversations();
        // This iterates the manager's current list, the same one the adapter shows, not a snapshot
        // taken when the screen opened.
        for (Conversation session : mSessionList) {
            long id = session.getConversationId();
            int unread = session.getUnreadCount();
            // Only positive counts are passed on: for example, sessions with 2, 0 and 5 unread
            // lead to two ChannelManager calls, with 2 and 5.
            if (unread > 0) {
                ChannelManager.getInstance(getActivity()).clearUnreadCount(id, unread);
            }
        }
    }

    /**
     * Package-private so listeners in this package can trigger a redraw; it reloads nothing from
     * the manager.
     */
    final void refreshAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 302, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 302, new Class[0], Void.TYPE);
            return;
        }
        adapter.notifyDataSetChanged();
    }

}
