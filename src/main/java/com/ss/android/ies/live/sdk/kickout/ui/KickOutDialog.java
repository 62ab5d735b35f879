/*
 * Shows a confirm dialog whose yes button hands KickoutManager a block request for userId along
 * with this dialog's WeakHandler. The outcome comes back to handleMsg as a MSG_BLOCK message.
 * handleMsg shows a success toast or the error, then posts a KickOutResultEvent.
 */
package com.ss.android.ies.live.sdk.kickout.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.kickout.api.KickoutManager;
import com.ss.android.ies.live.sdk.kickout.event.KickOutResultEvent;
import com.ss.android.ies.live.sdk.toast.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Asks the anchor (or an admin) to confirm kicking a viewer out; on yes the viewer is blocked
 * (KickoutManager's block request, the kicked-out list's entry) and everyone listening hears a
 * {@link KickOutResultEvent}.
 */
public class KickOutDialog extends AlertDialog implements WeakHandler.HandlerCallback {
    /** The code KickoutManager gives the outcome of a block request. */
    static final int MSG_BLOCK = 1;

    private final long userId;
    private final WeakHandler handler = new WeakHandler(this);

    public KickOutDialog(Context context, long userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMessage(getContext().getString(R.string.live_kick_out_confirm));
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.live_kick_out), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KickoutManager.getInstance().scheduleBlock(handler, true, userId);
            }
        });
        // With a null listener, the cancel button only closes the dialog and sends nothing.
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.cancel), (OnClickListener) null);
        // The message and buttons are set before super.onCreate because AlertDialog lays out its
        // content and buttons from those stored values there.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what != MSG_BLOCK) {
            return;
        }
        // Any Exception in obj counts as failure; anything else counts as success, so an obj of
        // null gives success true.
        boolean success = !(msg.obj instanceof Exception);
        if (success) {
            ToastUtil.showToast(getContext(), R.string.live_kick_out_success);
        } else {
            ApiErrorHandler.showErrorCode(getContext(), (Exception) msg.obj, R.string.live_kick_out_failed);
        }
        // The event is posted in both cases, so listeners hear about failures too. It carries the
        // dialog's own userId, not anything from the message.
        EventBus.getDefault().post(new KickOutResultEvent(success, userId));
    }
}
