/*
 * Opens a chat by handing a conversation id and a source string to the startChat callback held by
 * the ImManager singleton. openChat passes 0L for both the user and the message id, while
 * openChatById first turns the push user id string into a number. Both check changeQuickRedirect
 * through PatchProxy first and run a patched version instead when one is dispatched.
 */
package com.ss.android.essay.module_im.ui.group.util;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im.manager.ImManager;

public class ChatNavigator {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Passes null as the last startChat argument, the same as openChatById.
     */
    public static final void openChat(Context context, String conversationId, String fromChat) {
        if (PatchProxy.isSupport(new Object[]{context, conversationId, fromChat}, null, changeQuickRedirect, true, 9486, new
                Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, conversationId, fromChat}, null, changeQuickRedirect, true, 9486,
                    new Class[]{Context.class, String.class, String.class}, Void.TYPE);
        } else {
            ImManager.getInstance().getCallback().startChat(context, conversationId, fromChat, 0L, 0L, null);
        }
    }

    public static final void openChatById(Context context, String conversationId, String fromChat, String
            pushUserId, long messageId) {
        if (PatchProxy.isSupport(new Object[]{context, conversationId, fromChat, pushUserId, new Long(messageId)}, null,
                changeQuickRedirect, true, 9487, new Class[]{Context.class, String.class, String.class, String.class,
                        Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, conversationId, fromChat, pushUserId, new Long(messageId)},
                    null, changeQuickRedirect, true, 9487, new Class[]{Context.class, String.class, String.class,
                            String.class, Long.TYPE}, Void.TYPE);
        } else {
            // Any exception, whether from a null, empty or non-numeric pushUserId or from the
            // callback itself, is swallowed, and no chat opens. Example: "u12345" becomes 12345.
            try {
                // the id carries a one-character prefix before the number
                long userId = Long.parseLong(pushUserId.substring(1));
                ImManager.getInstance().getCallback().startChat(context, conversationId, fromChat, userId, messageId, null);
            } catch (Exception e) {
            }
        }
    }
}
