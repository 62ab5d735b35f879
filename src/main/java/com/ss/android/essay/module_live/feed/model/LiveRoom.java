/*
 * Room model for the live feed that adds a selection flag and a getRequestId which turns a null
 * request id from Room into an empty string. FeedApi fills instances from JSON and stamps the
 * request id on each one.
 */
package com.ss.android.essay.module_live.feed.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

public class LiveRoom extends Room {
    public static ChangeQuickRedirect quickRedirect;
    private boolean selected;

    public LiveRoom() {
    }

    public String getRequestId() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6638, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6638, new Class[0], String.class) : super.getRequestId() == null ? "" : super.getRequestId();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
