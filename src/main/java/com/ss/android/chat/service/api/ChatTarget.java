/*
 * Value object naming a chat session by id and token, with an optional creation time. equals and
 * hashCode both cover all three fields, so instances act consistently as map or set keys. Each
 * method first checks whether PatchProxy supports the call and, if so, returns its dispatched
 * result.
 */
package com.ss.android.chat.service.api;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ChatTarget {
    public static ChangeQuickRedirect quickRedirect;
    public long sessionId;
    public String token;
    public long createdAt;

    /**
     * Leaves createdAt at 0, so this target equals one built with the three-argument constructor
     * and createdAt 0.
     */
    public ChatTarget(long sessionId, String token) {
        this.sessionId = sessionId;
        this.token = token;
    }

    public ChatTarget(long sessionId, String token, long createdAt) {
        this(sessionId, token);
        this.createdAt = createdAt;
    }

    public boolean isValid() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10832, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10832, new Class[0], Boolean.TYPE);
        }
        // Needs a positive id and a non-empty token: ChatTarget(0, "a") and ChatTarget(5, "") are
        // both invalid.
        return sessionId > 0 && !TextUtils.isEmpty(token);
    }

    @Override
    public boolean equals(Object o) {
        if (PatchProxy.isSupport(new Object[]{o}, this, quickRedirect, false, 10833, new Class[]{Object.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{o}, this, quickRedirect, false, 10833, new Class[]{Object.class}, Boolean.TYPE);
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatTarget target = (ChatTarget) o;

        if (sessionId != target.sessionId) return false;
        if (createdAt != target.createdAt) return false;
        // Two null tokens count as equal, and a null token never equals a non-null one.
        return token != null ? token.equals(target.token) : target.token == null;

    }

    @Override
    public int hashCode() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10834, new Class[0], Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10834, new Class[0], Integer.TYPE);
        }
        // Folds each 64-bit long into an int by XORing its high and low halves, then combines the
        // fields with the usual factor of 31.
        int result = (int) (sessionId ^ (sessionId >>> 32));
        result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
        result = 31 * result + (token != null ? token.hashCode() : 0);
        return result;
    }
}
