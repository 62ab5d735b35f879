/*
 * Mutable, public-field settings passed to ChatManager.init. setLogLevel forwards straight to the
 * static Logger2 level rather than storing the value here.
 */
package com.ss.android.chat.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.log.Logger2;

public class ChatSettings {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Defaults are 1 for both levels and 0 for flags and state.
     */
    public int minLevel = 1;
    public int maxLevel = 1;
    public int flags = 0;
    public int state = 0;
    public String appKey;
    /** Base URL of the IM HTTP API (group sync, HTTP send), ending with '/'. */
    public String domain;
    /** App id sent with the IM HTTP requests. */
    public int aid;

    public void setLogLevel(int level) {
        if (PatchProxy.isSupport(new Object[]{new Integer(level)}, this, quickRedirect, false, 10836, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(level)}, this, quickRedirect, false, 10836, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            Logger2.setLevel(level);
        }
    }

    public boolean enabled = true;
    public int limit = 3;
    public int offset = 0;
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Returns the limit only while enabled: with the defaults it returns 3, and after setting
     * enabled to false it returns 0 whatever the limit is.
     */
    public int getEffectiveLimit() {
        return enabled ? limit : 0;
    }

    public int getOffset() {
        return offset;
    }
}
