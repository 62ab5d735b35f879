/*
 * Base of every chat-line formatter. It wraps one message and builds its styled text through the
 * subclass's buildSpannable, which getSpannable calls lazily and caches. getIcon follows hasUser,
 * then getUser, then the user's honor, and returns null at the first missing step. isHighlighted
 * defaults to false for subclasses to override.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.image.ImageModel;
import com.ss.android.ies.live.sdk.user.model.User;

public abstract class MessageText<T extends BaseMessage> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled by the first getSpannable. A null result from buildSpannable is not kept, so such a
     * message is rebuilt on every call.
     */
    private Spannable cachedSpannable;
    protected T message;

    public abstract Spannable buildSpannable();

    public abstract User getUser();

    public abstract boolean hasUser();

    public MessageText(T message) {
        this.message = message;
    }

    public ImageModel getIcon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8468, new Class[0], ImageModel.class)) {
            return (ImageModel) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8468, new Class[0], ImageModel.class);
        }
        // hasUser is checked first, so getUser is never called on formatters that report no user.
        if (!hasUser()) {
            return null;
        }
        User user = getUser();
        if (user == null || user.getUserHonor() == null) {
            return null;
        }
        return user.getUserHonor().getImIconWithLevel();
    }

    public boolean isHighlighted() {
        return false;
    }

    public T getMessage() {
        return this.message;
    }

    public Spannable getSpannable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8469, new Class[0], Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8469, new Class[0], Spannable.class);
        } else if (this.cachedSpannable != null) {
            return this.cachedSpannable;
        } else {
            this.cachedSpannable = buildSpannable();
            return this.cachedSpannable;
        }
    }
}
