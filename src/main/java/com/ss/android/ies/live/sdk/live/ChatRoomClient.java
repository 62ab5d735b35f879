package com.ss.android.ies.live.sdk.live;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.message.RemindMessage;

/**
 * The broadcaster's side of the room's reminders that the interaction layer hands on (notice
 * types 2 and 3). A warning (2) is shown in a dialog whose confirm button stays disabled while
 * it counts down, so it is read before it is confirmed; a closing notice (3) ends the broadcast.
 */
public class ChatRoomClient implements WeakHandler.IHandler {

    /** What the broadcasting screen does for a reminder. */
    public interface ChatRoomListener {
        /** Shows (with the warning text) or hides the warning dialog. */
        void showStickerDialog(boolean isShow, String text);

        /** Sets the warning dialog's confirm button. */
        void updateStickerButton(boolean isPositiveEnabled, String text);

        /** The room was closed by the platform: the broadcast ends. */
        void buildToast();
    }

    static final int NOTICE_WARNING = 2;
    static final int NOTICE_CLOSE = 3;
    /** Seconds the warning is shown before it may be confirmed. */
    static final int WARNING_SECONDS = 5;
    private static final int MSG_TICK = 1;

    private final long roomId;
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    private ChatRoomListener listener;
    private int secondsLeft;

    public ChatRoomClient(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setListener(ChatRoomListener listener) {
        this.listener = listener;
    }

    public void handleRemind(RemindMessage remind) {
        if (remind == null || listener == null) {
            return;
        }
        if (remind.getNoticeType() == NOTICE_CLOSE) {
            stopCountdown();
            listener.buildToast();
        } else if (remind.getNoticeType() == NOTICE_WARNING && !TextUtils.isEmpty(remind.getContent())) {
            listener.showStickerDialog(true, remind.getContent());
            secondsLeft = WARNING_SECONDS;
            handler.removeMessages(MSG_TICK);
            tick();
        }
    }

    /** The broadcaster confirmed the warning: the dialog goes. */
    public void confirmWarning() {
        stopCountdown();
        if (listener != null) {
            listener.showStickerDialog(false, null);
        }
    }

    public void release() {
        stopCountdown();
        listener = null;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_TICK) {
            secondsLeft--;
            tick();
        }
    }

    private void tick() {
        if (listener == null) {
            return;
        }
        Context context = LiveSDKContext.inst().getContext();
        if (secondsLeft > 0) {
            listener.updateStickerButton(false, context.getString(R.string.live_warning_confirm_countdown, secondsLeft));
            handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
        } else {
            listener.updateStickerButton(true, context.getString(R.string.live_warning_confirm));
        }
    }

    private void stopCountdown() {
        handler.removeMessages(MSG_TICK);
        secondsLeft = 0;
    }
}
