/*
 * Base row holder for private chat messages. initViews captures the row view with its time, avatar
 * and username views and attaches the avatar click handler. bind stores the message and position
 * and fills the time and avatar, and onDeleteClick later uses that stored pair to notify the
 * session listener and delete the message. The listener sits behind a weak reference, so this
 * holder does not keep it reachable. initViews must run before bind, and bind before
 * onDeleteClick, since each reads fields the earlier call sets.
 */
package com.ss.android.essay.base.pm.message;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.pm.manager.PrivateMessageManager;
import com.ss.android.essay.base.pm.model.PrivateMessage;

import java.lang.ref.WeakReference;

public class MessageHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected View itemView;
    protected PrivateMessage message;
    protected WeakReference<PMSessionListener> listenerRef;
    /**
     * Position from the last bind, reported to the listener on delete and on image tap.
     */
    protected int position;
    private SimpleDraweeView avatarView;
    private TextView sendTimeView;
    private TextView usernameView;

    public void initViews(View view) {
        // When PatchProxy accepts this redirect for the call, the arguments are forwarded and the
        // body below is skipped; every guard in this class follows the same pattern.
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 351, new Class[]{View.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 351, new Class[]{View.class},
                    void.class);
            return;
        }
        this.itemView = view;
        this.sendTimeView = (TextView) view.findViewById(R.id.send_time);
        this.avatarView = (SimpleDraweeView) view.findViewById(R.id.pm_avatar);
        // The click listener reads holder.message only when clicked, so this one listener serves
        // every later bind.
        this.avatarView.setOnClickListener(new AvatarClickListener(this));
        this.usernameView = (TextView) view.findViewById(R.id.pm_username);
    }

    public void bind(PrivateMessage message, boolean needShowTime, int position) {
        if (PatchProxy.isSupport(new Object[]{message, new Byte(needShowTime ? (byte) 1 : (byte) 0), new Integer(position)},
                this, changeQuickRedirect, false, 352,
                new Class[]{PrivateMessage.class, boolean.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{message, new Byte(needShowTime ? (byte) 1 : (byte) 0), new Integer(position)},
                    this, changeQuickRedirect, false, 352,
                    new Class[]{PrivateMessage.class, boolean.class, int.class}, void.class);
            return;
        }
        this.message = message;
        this.position = position;
        if (needShowTime) {
            // A hidden (GONE) time takes no space in the row.
            this.sendTimeView.setVisibility(View.VISIBLE);
            // The 1000L literal makes the scaled createTime a long before it reaches the
            // formatter.
            this.sendTimeView.setText(PrivateMessageManager.getInstance().formatTime(message.createTime * 1000L));
        } else {
            this.sendTimeView.setVisibility(View.GONE);
        }
        // The avatar comes from fromUser on every bind, whoever sent the message.
        this.avatarView.setImageURI(Uri.parse(this.message.fromUser.avatarUrl));
        // Rows whose layout has a username label get it hidden on every bind; layouts without one
        // are allowed.
        if (this.usernameView != null) {
            this.usernameView.setVisibility(View.GONE);
        }
    }

    public void setListener(PMSessionListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 353,
                new Class[]{PMSessionListener.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 353,
                    new Class[]{PMSessionListener.class}, void.class);
        } else {
            // A new weak reference replaces any listener set earlier.
            this.listenerRef = new WeakReference<>(listener);
        }
    }

    public void onDeleteClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 354, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 354, new Class[0], void.class);
            return;
        }
        // The listener receives the position from the last bind and drops that row first; the
        // message is then deleted here and on the server even when no listener is attached.
        if (this.listenerRef != null) {
            PMSessionListener listener = this.listenerRef.get();
            if (listener != null) {
                listener.onMessageUpdated(this.position);
            }
        }
        PrivateMessageManager.getInstance().deleteMessage(this.message);
    }

    /**
     * The base holds nothing to free; ImageMessageHolder overrides this to close its popup menu.
     */
    public void release() {
    }

    public PrivateMessage getMessage() {
        return this.message;
    }

    public void openPage(String page) {
        if (PatchProxy.isSupport(new Object[]{page}, this, changeQuickRedirect, false, 355, new Class[]{String.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{page}, this, changeQuickRedirect, false, 355,
                    new Class[]{String.class}, void.class);
        } else {
            // The event is tagged chat and carries the given page name, using the row's context.
            EventTracker.getInstance().onEvent(this.itemView.getContext(), "chat", page);
        }
    }
}
