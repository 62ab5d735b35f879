/*
 * Clickable text span for a user's name: it draws the text in a fixed color without an underline,
 * and a tap posts a UserClickEvent for that user on the default EventBus.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.event.UserClickEvent;
import com.ss.android.ies.live.sdk.user.model.User;

import de.greenrobot.event.EventBus;

public class UserNameSpan extends ClickableSpan {
    public static ChangeQuickRedirect patchRedirect;
    private User user;
    private int color;

    public UserNameSpan(User user, int color) {
        this.user = user;
        this.color = color;
    }
    @Override
    public void onClick(View widget) {
        if (PatchProxy.isSupport(new Object[]{widget}, this, patchRedirect, false, 7991, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{widget}, this, patchRedirect, false, 7991, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The span does not act on the click itself; it passes the stored user to any subscriber
        // of UserClickEvent, and the widget argument is not used.
        EventBus.getDefault().post(new UserClickEvent(user));

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (PatchProxy.isSupport(new Object[]{ds}, this, patchRedirect, false, 7992, new Class[]{TextPaint.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ds}, this, patchRedirect, false, 7992, new Class[]{TextPaint.class}, Void.TYPE);
            return;
        }
        // ClickableSpan's default drawing uses the link color with an underline, and this override
        // replaces both. color is an ARGB int passed straight to setColor, so an alpha of 0 would
        // make the name invisible.
        ds.setUnderlineText(false);
        ds.setColor(this.color);

    }
}
