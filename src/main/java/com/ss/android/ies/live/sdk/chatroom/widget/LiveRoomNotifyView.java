/*
 * Shows room notification banners that slide in from the right edge and builds their text with
 * colored ranges taken from the message. setRoom must run before anything else. It records the
 * room and caller data, measures the screen width, builds the two animator sets and sets ready.
 * showMessage accepts only messages of notify type 1 while ready. It reports each rejected one to
 * ChatRoomDispatcher, and for the rest it sets the text, attaches two click listeners and starts
 * slideInSet. Taps reach onNotifyClick, which logs the click and hands a room link to
 * ChatRoomDispatcher. Detaching calls release, which stops further messages.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomDispatcher;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomNotifyMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomNotifyMessageHighlighted;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;

import java.util.List;

public class LiveRoomNotifyView extends RelativeLayout implements com.bytedance.common.utility.collection.WeakHandler.IHandler {

    public static ChangeQuickRedirect changeQuickRedirect;
    View notifyView;
    private ImageView giftIcon;
    HorizontalScrollView scrollView;
    TextView notifyText;
    /**
     * Text size of notifyText captured in setRoom; package-private, like notifyView, scrollView
     * and slideOutSet, so other classes in this package can reach them.
     */
    float textSize;

    private AnimatorSet slideInSet;

    AnimatorSet slideOutSet;
    private Room room;
    /**
     * Passed on as the globalNotification flag of each room link.
     */
    private boolean flagFromCaller;
    /**
     * Room id used in click analytics when room is null.
     */
    private long fallbackRoomId;

    /**
     * Weak handler created in setRoom with this view as target; handleMsg is empty and release
     * clears its queue.
     */
    com.bytedance.common.utility.collection.WeakHandler handler;
    private int screenWidth;
    /**
     * True from the end of setRoom until release; showMessage and onNotifyClick act only while it
     * is true.
     */
    boolean ready;
    /**
     * While true, onNotifyClick logs the tap and then returns without starting another link.
     */
    boolean requesting;

    public LiveRoomNotifyView(Context context) {
        super(context);
        initViews();
    }

    public LiveRoomNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveRoomNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8198, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8198, new Class[0], Void.TYPE);
            return;
        }
        inflate(getContext(), R.layout.module_live_room_notify, this);
        notifyView = findViewById(R.id.global_notification);
        giftIcon = (ImageView) findViewById(R.id.gas);
        scrollView = (HorizontalScrollView) findViewById(R.id.notification_scroll);
        notifyText = (TextView) findViewById(R.id.notification_text);
    }

    public void setRoom(Room room, long fallbackRoomId, boolean flagFromCaller) {
        if (PatchProxy.isSupport(new Object[]{room, Long.valueOf(fallbackRoomId), Byte.valueOf(flagFromCaller ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8199, new Class[]{Room.class, Long.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{room, Long.valueOf(fallbackRoomId), Byte.valueOf(flagFromCaller ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8199, new Class[]{Room.class, Long.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.room = room;
        this.fallbackRoomId = fallbackRoomId;
        this.flagFromCaller = flagFromCaller;
        // Width and text size are read before startAnimations because the slide distances use
        // screenWidth, which is still 0 on the first call until set here.
        screenWidth = UIUtils.getScreenWidth(getContext());
        textSize = notifyText.getTextSize();
        handler = new com.bytedance.common.utility.collection.WeakHandler(this);
        // ready is set only after the animators exist, because showMessage starts slideInSet once
        // ready is true.
        startAnimations();
        ready = true;
    }

    private void startAnimations() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8200, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8200, new Class[0], Void.TYPE);
            return;
        }
        // Slide-in moves translationX from screenWidth to 0 over 1000 ms, e.g. from 1080 px off
        // the right edge to rest on a 1080 px screen; slide-out moves 0 to -screenWidth over 1000
        // ms after a 1000 ms delay, leaving to the left.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(notifyView, "translationX", screenWidth, 0);
        objectAnimator.setDuration(1000);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(notifyView, "translationX", 0, -screenWidth);
        objectAnimator2.setDuration(1000);
        objectAnimator2.setStartDelay(1000);
        slideInSet = new AnimatorSet();
        slideOutSet = new AnimatorSet();
        slideInSet.playSequentially (objectAnimator);
        slideOutSet.playSequentially (objectAnimator2);
        // The slide-in set reports to NotifyScrollAnimatorListener and the slide-out set to
        // NotifyHideListener; this method builds both sets but starts neither.
        slideInSet.addListener(new NotifyScrollAnimatorListener(this));
        slideOutSet.addListener(new NotifyHideListener(this));
    }

    public void showMessage(RoomNotifyMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 8201, new Class[]{RoomNotifyMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 8201, new Class[]{RoomNotifyMessage.class}, Void.TYPE);
            return;
        }
        // Every early exit reports the message through ChatRoomDispatcher.onMessageHandled, so a
        // skipped message is still accounted for.
        if (!ready || message == null) {
            ChatRoomDispatcher.onMessageHandled();
            return;
        }
        if (message.getNotifyType() != 1) {
            ChatRoomDispatcher.onMessageHandled();
            return;
        }
        String url = message.getSchema();
        User user = message.getUser();
        // The target room id comes from the base message's messageId and the current room id from
        // its roomId; both go to the click listeners unchanged.
        long targetRoomId = message.getBaseMessage().messageId;
        long currentRoomId = message.getBaseMessage().roomId;

        List<RoomNotifyMessageHighlighted> highlights = message.getExtra().getHighlightedList();
        SpannableString spannableString = new SpannableString(message.getContent());

        if (!com.bytedance.common.utility.CollectionUtils.isEmpty(highlights)) {
            int highlightsSize = highlights.size();
            RoomNotifyMessageHighlighted roomNotifyMessageHighlighted;
            for (int i = 0; i < highlightsSize; i++) {
                roomNotifyMessageHighlighted = highlights.get(i);
                if (roomNotifyMessageHighlighted == null) {
                    continue;
                }
                // End is inclusive, so the span covers start to end + 1: for content "Hello world"
                // (length 11), start 6 and end 10 color "world", while end 11 is skipped because
                // 12 exceeds the length, as are negative starts, start after end and empty colors.
                if (roomNotifyMessageHighlighted.getStart() < 0 || roomNotifyMessageHighlighted.getStart() > roomNotifyMessageHighlighted.getEnd() || roomNotifyMessageHighlighted.getEnd() + 1 > spannableString.length()) {
                    continue;
                }
                if (TextUtils.isEmpty(roomNotifyMessageHighlighted.getColor())) {
                    continue;
                }
                int color;
                // Color.parseColor throws IllegalArgumentException for an unknown color string, so
                // a bad color skips only this highlight and the rest still apply.
                try {
                    color = Color.parseColor(roomNotifyMessageHighlighted.getColor());
                } catch (IllegalArgumentException e) {
                    continue;
                }
                if (!TextUtils.isEmpty(roomNotifyMessageHighlighted.getColor())) {
                    spannableString.setSpan(new ForegroundColorSpan(color), roomNotifyMessageHighlighted.getStart(), roomNotifyMessageHighlighted.getEnd() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        notifyText.setText(spannableString);

        // The banner and its text each get a listener built from the same url, user and room ids,
        // so tapping either ends in onNotifyClick.
        notifyView.setOnClickListener(new NotifyClickListener(this, url, user, targetRoomId, currentRoomId));
        notifyText.setOnClickListener(new NotifyActionClickListener(this, url, user, targetRoomId, currentRoomId));
        slideInSet.start();
        // The show event uses the bound room's id, or the message's own room id when no room is
        // set.
        LiveSDKContext.inst().getMobClick().onEventWithValues(getContext(), "roomnotifymessage", "show", CurrentUserManager.getInstance().getUserId(), room != null ? room.getId() : currentRoomId);
    }

    @Override
    public void handleMsg(Message msg) {
    }

    final void onNotifyClick(String url, User user, long targetRoomId, long currentRoomId) {
        if (PatchProxy.isSupport(new Object[]{url, user, Long.valueOf(targetRoomId), Long.valueOf(currentRoomId)}, this, changeQuickRedirect, false, 8202, new Class[]{String.class, User.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, user, Long.valueOf(targetRoomId), Long.valueOf(currentRoomId)}, this, changeQuickRedirect, false, 8202, new Class[]{String.class, User.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // The click is logged before the ready and requesting checks, so ignored taps are counted
        // too; here fallbackRoomId is used when room is null.
        if (getContext() != null) {
            LiveSDKContext.inst().getMobClick().onEventWithValues(getContext(), "roomnotifymessage", "click", CurrentUserManager.getInstance().getUserId(), room != null ? room.getId() : fallbackRoomId);
        }
        if (!ready || requesting) {
            return;
        }
        // A link needs a non-empty url, a user and positive ids; a target id of 0, for example,
        // drops the tap after it was logged.
        if (TextUtils.isEmpty(url) || user == null || targetRoomId <= 0 || currentRoomId <= 0) {
            return;
        }
        ChatRoomDispatcher.RoomLinkParams params = new ChatRoomDispatcher.RoomLinkParams();
        params.url = url;
        params.autoEnter = true;
        params.user = user;
        params.targetRoomId = targetRoomId;
        params.currentRoomId = currentRoomId;
        params.globalNotification = flagFromCaller;
        params.context = getContext();
        params.listener = new NotifyResetListener(this);

        // requesting is set before handleRoomLink so a second tap during the hand-off returns
        // early; NotifyResetListener gets this view as the link's listener.
        requesting = true;
        ChatRoomDispatcher.handleRoomLink(params);
    }

    /**
     * Replaces the room used by analytics only when ready and given a non-null room.
     */
    public void setCurrentRoomInfo(Room room) {
        if (ready && room != null) {
            this.room = room;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8203, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8203, new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        release();
    }

    /**
     * After release, ready is false, so later messages are reported as handled without being shown
     * and taps only log; handler is null if setRoom never ran, hence the check.
     */
    private void release() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8204, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8204, new Class[0], Void.TYPE);
            return;
        }
        ready = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
