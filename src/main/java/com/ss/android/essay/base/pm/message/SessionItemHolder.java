/*
 * Holds the views of one conversation row and fills them from a Conversation: nickname, last
 * message text, formatted last time, avatar and unread badge. bindViews must run once on the
 * inflated row before bindSession. bindSession may then run many times as the row is reused for
 * other conversations. recycle drops the conversation and unbinds the avatar from the loader,
 * which the adapter shares across rows.
 */
package com.ss.android.essay.base.pm.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.pm.manager.PrivateMessageManager;
import com.ss.android.essay.base.pm.model.Conversation;
import com.ss.android.image.ImageLoader;

public class SessionItemHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    protected TextView titleView;
    protected TextView timeView;
    protected ImageView avatarView;
    protected TextView contentView;
    protected Context context;
    protected ImageLoader imageLoader;
    /**
     * The conversation currently shown. It is null before the first bindSession and after recycle.
     */
    protected Conversation session;
    protected TextView badgeView;

    public SessionItemHolder(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public Conversation getSession() {
        return session;
    }

    public void bindViews(View root) {
        // With a hot patch registered in changeQuickRedirect, the patched body runs and this
        // method's own code is skipped.
        if (PatchProxy.isSupport(new Object[]{root}, this, changeQuickRedirect, false, 346, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{root}, this, changeQuickRedirect, false, 346, new Class[]{View.class}, void.class);
            return;
        }
        avatarView = (ImageView) root.findViewById(R.id.pm_session_avatar);
        titleView = (TextView) root.findViewById(R.id.pm_session_title);
        contentView = (TextView) root.findViewById(R.id.pm_session_content);
        timeView = (TextView) root.findViewById(R.id.pm_session_time);
        badgeView = (TextView) root.findViewById(R.id.pm_session_badge);

        AppData.inst();
    }

    public void bindSession(Conversation session) {
        if (PatchProxy.isSupport(new Object[]{session}, this, changeQuickRedirect, false, 347,
                new Class[]{Conversation.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{session}, this, changeQuickRedirect, false, 347,
                    new Class[]{Conversation.class}, void.class);
            return;
        }
        this.session = session;
        titleView.setText(session.getNickname());
        contentView.setText(session.getLastContent());
        // the last time is in seconds
        timeView.setText(PrivateMessageManager.getInstance().formatTime(session.getLastTime() * 1000L));
        // recycle unbinds this same view from the loader.
        imageLoader.bindImage(avatarView, session.getAvatarUrl());
        int unreadCount = session.getUnreadCount();
        // Zero or a negative count hides the badge. INVISIBLE keeps its space, so the row layout
        // does not shift.
        if(unreadCount > 0) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(String.valueOf(unreadCount));
        } else {
            badgeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called when the row moves to the scrap heap. The next bindSession sets session again.
     */
    public void recycle() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 348, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 348, new Class[0], void.class);
            return;
        }
        session = null;
        imageLoader.unbindImage(avatarView);
    }
}
