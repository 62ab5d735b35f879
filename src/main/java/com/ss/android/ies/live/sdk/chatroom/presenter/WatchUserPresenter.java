/*
 * Pages through a room's audience and keeps the accumulated list, reporting it to an
 * AudienceListener. loadUsers asks ChatRoomManager for 20 users, starting at offset 0 on refresh
 * or at the current list size otherwise. The reply reaches handleMsg as what 0, which replaces or
 * extends the list and then pushes the whole list and the online total to the listener.
 * loadUsersDelayed refreshes and schedules a what-1 message that calls loadUsersDelayed again, so
 * refreshes repeat until cancelLoad or a next-page load removes it. isLoading allows one request
 * in flight.
 */
package com.ss.android.ies.live.sdk.chatroom.presenter;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.model.Extra;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;
import com.ss.android.ies.live.sdk.chatroom.model.WatchUser;
import com.ss.android.ies.live.sdk.chatroom.listener.AudienceListener;
import com.ss.android.ies.live.sdk.user.model.User;

import java.util.ArrayList;
import java.util.List;

public class WatchUserPresenter implements WeakHandler.HandlerCallback {

	public static ChangeQuickRedirect redirect;

	private AudienceListener view;
	private WeakHandler handler;
	private boolean isLoading;
	/**
	 * Only the first sendRoomSignal call gets true; every later call gets false.
	 */
	private boolean isFirstLoad = true;
	/**
	 * 是否本次加载是请求第一页的数据
	 */
	private boolean isRefresh;

	private List<User> users = new ArrayList<>();

	public WatchUserPresenter(AudienceListener view) {
		this.view = view;
		this.handler = new WeakHandler(this);
	}

    public void loadUsers(long roomId, boolean refresh) {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), new Byte(refresh ? (byte) 1 : (byte) 0)}, this, redirect, false, 8408, new Class[]{Long.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(roomId), new Byte(refresh ? (byte) 1 : (byte) 0)}, this, redirect, false, 8408, new Class[]{Long.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Further calls are ignored until a what-0 reply clears the flag in handleMsg; if a
        // request never replies, loading stays blocked.
        if (isLoading) {
			return;
		}
		isLoading = true;
		isRefresh = refresh;
		if (!refresh) {
			// Asking for the next page stops the periodic refresh cycle.
			cancelLoad();
		}
		// With 40 users held, a next-page load asks for offset 40 and count 20; a refresh asks for
		// offset 0.
		final int offset = refresh ? 0 : users.size();
		ChatRoomManager.getInstance().sendRoomSignal(handler,
				0, roomId, offset, 20, isFirstLoad);
		isFirstLoad = false;
	}

    public void loadUsersDelayed(long roomId, int delayTimeMillis) {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), new Integer(delayTimeMillis)}, this, redirect, false, 8409, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(roomId), new Integer(delayTimeMillis)}, this, redirect, false, 8409, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // The pending message is removed before a new one is posted, so at most one repeat
            // message is pending.
            handler.removeMessages(1);
            // If a load is already in flight this returns without a request, but the next repeat
            // is still scheduled.
            loadUsers(roomId, true);
            Message message = handler.obtainMessage(1);
            message.arg1 = delayTimeMillis;
            // roomId is boxed to Long here, and handleMsg casts it back.
            message.obj = roomId;
            handler.sendMessageDelayed(message, delayTimeMillis);
        }
    }

    public void cancelLoad() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 8410, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 8410, new Class[0], Void.TYPE);
        } else {
            handler.removeMessages(1);
        }
    }

	@Override
	public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, redirect, false, 8411, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, redirect, false, 8411, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
		case 0:
			// Cleared before the error branch, so a failed load still allows the next one.
			isLoading = false;
			if (msg.obj instanceof Exception) {
				view.onError((Exception) msg.obj);
				return;
			}
			WatchUser userRsp = (WatchUser) msg.obj;
			List<User> data = userRsp.getData();
			// isRefresh belongs to the last loadUsers call that got past the loading guard.
			if (isRefresh) {
				users.clear();
			}
			users.addAll(data);
			view.updateAudience(users);
			Extra extra = userRsp.getExtra();
			if (extra != null) {
				// The total is narrowed to int before it reaches the listener.
				view.onOnlineCountChanged((int) extra.getTotal());
			}
			break;
		case 1:
			// Re-enters loadUsersDelayed with the same room and delay, which keeps the cycle
			// going.
			loadUsersDelayed((Long) msg.obj, msg.arg1);
			break;
		}
	}
}
