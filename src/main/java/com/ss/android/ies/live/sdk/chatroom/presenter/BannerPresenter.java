/*
 * Fetches the banner list for the current live room and hands it to an attached BannerView.
 * attachView reads the room from RoomHolder and calls setRoom, which keeps the room id and calls
 * loadBanners when the id is positive; it then registers on EventBus so a later RoomOwnerEvent
 * runs setRoom again. BannerFetcher delivers its result through the WeakHandler, and handleMsg
 * sends it to onError or onBannersLoaded. Each method first asks PatchProxy whether a redirect is
 * registered for its id and, if so, dispatches there and skips its own body.
 */
package com.ss.android.ies.live.sdk.chatroom.presenter;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.mvp.MvpView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.banner.room.BannerFetcher;
import com.ss.android.ies.live.sdk.chatroom.event.RoomOwnerEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BannerPresenter extends BasePresenter<BannerPresenter.BannerView>
		implements WeakHandler.HandlerCallback {

	public interface BannerView extends MvpView {
		void onError(Exception e);

		void onBannersLoaded(List<Banner> data);
	}

	public static ChangeQuickRedirect redirect;

	private long roomId;
	private WeakHandler handler;
	/**
	 * Passed unchanged as the last argument of every banner request.
	 */
	private final boolean anchorMode;

	public BannerPresenter(boolean anchorMode) {
		this.anchorMode = anchorMode;
		// Created here so that setRoom can fetch even before attachView runs; attachView then
		// replaces it.
		this.handler = new WeakHandler(this);
	}

    public void onEvent(RoomOwnerEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, redirect, false, 8399, new Class[]{RoomOwnerEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, redirect, false, 8399, new Class[]{RoomOwnerEvent.class}, Void.TYPE);
            return;
        }
        setRoom(event.room);
    }

    public void setRoom(Room room) {
        if (PatchProxy.isSupport(new Object[]{room}, this, redirect, false, 8400, new Class[]{Room.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{room}, this, redirect, false, 8400, new Class[]{Room.class}, Void.TYPE);
            return;
        }
        // A null room maps to id 0, which suppresses the fetch here and also makes loadBanners do
        // nothing.
        roomId = room != null ? room.getId() : 0;
		if (roomId > 0) {
			loadBanners();
		}
	}

	@Override
	public void attachView(BannerView view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, 8401, new Class[]{BannerView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, 8401, new Class[]{BannerView.class}, Void.TYPE);
            return;
        }
        super.attachView(view);
        handler = new WeakHandler(this);
        // The initial load uses the room already in RoomHolder. Registering afterwards means later
        // room changes come only from RoomOwnerEvent.
        this.setRoom(RoomHolder.getInstance().getRoom());
        EventBus.getDefault().register(this);
    }

	@Override
	public void detachView() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 8402, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 8402, new Class[0], Void.TYPE);
            return;
        }
        super.detachView();
		// After this, RoomOwnerEvent no longer reaches onEvent, so room changes stop triggering
		// fetches.
		EventBus.getDefault().unregister(this);
	}

    public void loadBanners() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 8403, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 8403, new Class[0], Void.TYPE);
            return;
        }
        if (roomId > 0) {
			// The 1 is the message tag that handleMsg checks as msg.what, so changing one requires
			// changing the other.
			BannerFetcher.fetchBannerWithUserType(handler, 1, roomId, "live", anchorMode);
		}
	}

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, redirect, false, 8405, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, redirect, false, 8405, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Success and failure share what 1, so the Exception test must come first; otherwise an
        // Exception would be cast to List<Banner>.
        if (msg.obj instanceof Exception) {
			// A result that arrives after the view is detached is dropped.
			if (msg.what == 1 && getView() != null) {
				getView().onError((Exception) msg.obj);
			}
			return;
		}
		if (msg.what == 1 && getView() != null) {
			getView().onBannersLoaded((List<Banner>) msg.obj);
		}
	}
}
