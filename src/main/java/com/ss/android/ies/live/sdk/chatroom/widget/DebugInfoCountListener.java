/*
 * Mirrors message counts from MessageCounter into the debug panel: each onCountChanged call writes
 * the new count for gift, chat, member or digg messages into the matching text field of the
 * DebugInfoView given at construction.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.chatroom.stats.MessageCounter;

public class DebugInfoCountListener implements MessageCounter.CountListener {
    public static ChangeQuickRedirect patchRedirect;

    final DebugInfoView debugInfo;

    DebugInfoCountListener(DebugInfoView view) {
        this.debugInfo = view;
    }

    @Override
    public void onCountChanged(MessageType type, long count) {
        // When PatchProxy reports a redirect for method id 8287, the call goes to accessDispatch
        // and the switch below is skipped; the long count is boxed so it fits the Object argument
        // array.
        if (PatchProxy.isSupport(new Object[]{type, new Long(count)}, this, patchRedirect, false, 8287, new Class[]{MessageType.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, new Long(count)}, this, patchRedirect, false, 8287, new Class[]{MessageType.class, Long.TYPE}, Void.TYPE);
        } else {
            switch (type) {
                case GIFT:
                    debugInfo.giftMsgNumber.setText(String.valueOf(count));
                    break;
                case CHAT:
                    debugInfo.chatMsgNumber.setText(String.valueOf(count));

                    break;
                case MEMBER:
                    debugInfo.memberMsgNumber.setText(String.valueOf(count));
                    break;
                case DIGG:
                    debugInfo.diggMsgNumber.setText(String.valueOf(count));
                    break;
                // Counts for any other message type are dropped here and do not appear on the
                // panel.
                default:
                    break;
            }
        }
    }
}
