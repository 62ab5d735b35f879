package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.base2.BaseComponent;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DiggMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MemberMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.helper.LiveMessageConverter;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;
import com.ss.ugc.live.cocos2dx.model.LiveDiggMessage;

/**
 * The room's likes and head count: a tap on the room shows a heart at once (in the colour the
 * room gave on entering) and the taps of a short window go to the server together; other viewers'
 * likes are drawn as they arrive, and each member message tells the host how many are in the room.
 * The anchor of a link-mic room does not like their own room.
 */
public class KickViewModule extends BaseComponent implements MessageListener {
    public interface Callback {
        void onTotalUpdated(long total);

        boolean isLoginDialogShown();
    }

    /** Taps within this window are sent as one count. */
    static final int REPORT_DELAY_MS = 2000;

    private final boolean interactLive;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int diggColor;
    int diggCount;
    boolean reportScheduled;
    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            reportScheduled = false;
            Room room = RoomHolder.getInstance().getRoom();
            if (room != null && diggCount > 0) {
                ChatRoomManager.getInstance().updateRoomStatus(null, room.getId(), diggCount, REPORT_DELAY_MS);
            }
            diggCount = 0;
        }
    };

    public KickViewModule(boolean interactLive, Callback callback) {
        this.interactLive = interactLive;
        this.callback = callback;
    }

    @Override
    public void attach(Context context, View view, Bundle args) {
        super.attach(context, view, args);
        MessageDispatcher.getInstance().addListener(MessageType.MEMBER, this);
        MessageDispatcher.getInstance().addListener(MessageType.DIGG, this);
    }

    @Override
    public void detach() {
        MessageDispatcher.getInstance().removeListenerFromAll(this);
        handler.removeCallbacks(reportTask);
        if (diggCount > 0) {
            reportTask.run();
        }
        super.detach();
    }

    /** The heart colour the room's enter reply gave. */
    public void setKickCount(int color) {
        this.diggColor = color;
    }

    /** A tap on the room: true when it became a like (shown at once, sent with the window's others). */
    public boolean isKickPanelShowing() {
        if (!attached || interactLive || callback.isLoginDialogShown()
                || !LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            return false;
        }
        LiveCocos2dEngine.getInstance().dispatchDiggMessage(LiveMessageConverter.createDiggMessage(1L, diggColor));
        diggCount++;
        if (!reportScheduled) {
            reportScheduled = true;
            handler.postDelayed(reportTask, REPORT_DELAY_MS);
        }
        return true;
    }

    /** The current user's own likes were drawn when tapped; their echoes are skipped. */
    private static boolean isCurrentUser(DiggMessage message) {
        return message.getUser() != null && message.getUser().getId() == CurrentUserManager.getInstance().getUserId();
    }

    @Override
    public void onMessage(BaseMessage message) {
        if (!attached) {
            return;
        }
        if (message instanceof MemberMessage) {
            callback.onTotalUpdated(((MemberMessage) message).getMemberCount());
        } else if (message instanceof DiggMessage && !isCurrentUser((DiggMessage) message)) {
            LiveDiggMessage digg = LiveMessageConverter.convertDiggMessage((DiggMessage) message);
            if (digg != null) {
                LiveCocos2dEngine.getInstance().dispatchDiggMessage(digg);
            }
        }
    }
}
