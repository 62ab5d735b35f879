/*
 * Holds four message-count TextViews plus the current user id and device id for chat room
 * debugging. Each constructor reaches initView, which inflates the layout, finds the TextViews,
 * creates a MessageCounter with a DebugInfoCountListener bound to this view, and resets it for the
 * current user. onDetachedFromWindow unregisters that counter when the view leaves its window.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.stats.MessageCounter;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

public class DebugInfoView extends LinearLayout {

    public static ChangeQuickRedirect patchRedirect;
    TextView diggMsgNumber;
    TextView giftMsgNumber;
    TextView memberMsgNumber;
    TextView chatMsgNumber;
    private MessageCounter messageCounter;

    public DebugInfoView(Context context) {
        // Passes null attrs, and the next constructor passes style 0, so initView runs exactly
        // once on every construction path.
        this(context, null);
    }

    public DebugInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        // A registered patch redirect takes over the call, and then neither the super call nor the
        // unregister runs.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8289, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8289, new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        // Runs after the super call. It relies on initView having created messageCounter.
        messageCounter.unregister();
    }

    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8290, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8290, new Class[0], Void.TYPE);
            return;
        }
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.debug_chatroom_message_info, this);
        diggMsgNumber = (TextView) findViewById(R.id.digg_msg_number);
        giftMsgNumber = (TextView) findViewById(R.id.gift_msg_number);
        memberMsgNumber = (TextView) findViewById(R.id.member_msg_number);
        chatMsgNumber = (TextView) findViewById(R.id.chat_msg_number);

        messageCounter = new MessageCounter();
        // The listener is attached before reset, so it is already in place for anything reset
        // reports.
        messageCounter.addListener(new DebugInfoCountListener(this));
        messageCounter.reset(CurrentUserManager.getInstance().getUserId());

        TextView did = (TextView) findViewById(R.id.did);
        TextView uid = (TextView) findViewById(R.id.uid);
        uid.setText(String.valueOf(CurrentUserManager.getInstance().getUserId()));
        // The device id is read from the app log held by the SDK context, while the user id comes
        // from CurrentUserManager.
        did.setText(LiveSDKContext.inst().getAppLog().getDid());
    }
}
