package com.ss.android.ies.live.sdk.interact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.base2.BaseComponent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.interact.data.InteractPlayerHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;
import com.ss.android.ies.live.sdk.toast.ToastUtil;

import java.util.List;

/**
 * A viewer's link-mic in the room: the guest list, or the server's leave to ask (the apply window),
 * opens the apply panel, an accepted apply joins
 * the room's link-mic channel, and the end of a link shows what the viewer earned. Its dialogs are
 * closed with the room.
 */
public class AudienceInteractModule extends BaseComponent implements LinkMicPresenter.LinkMicView {
    /** The dialog showing now (the apply panel). */
    Dialog activeDialog;
    /** The last link's settlement. */
    Dialog confirmDialog;
    private LinkMicPresenter presenter;

    @Override
    public void attach(Context context, View view, Bundle args) {
        super.attach(context, view, args);
        // the room's link-mic windows listen to the viewer's session as soon as the presenter finds link-mic on
        if (RtcInteractManager.getInstance() == null) {
            RtcInteractManager.setInstance(new RtcInteractManager(context.getApplicationContext()));
        }
        presenter = new LinkMicPresenter();
        presenter.attachView(this);
    }

    @Override
    public void detach() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.detach();
    }

    /** The room's context (BaseComponent's), for the module's dialog listeners. */
    final Context getContext() {
        return context;
    }

    final void onDialogDismissed(Dialog dialog) {
        removeDialog(dialog);
    }

    private void show(Dialog dialog) {
        addDialog(dialog);
        dialog.show();
    }

    @Override
    public void onUsersLoaded(List<InteractUserInfo> data) {
        showApplyPanel();
    }

    private void showApplyPanel() {
        if (!attached || activeDialog != null) {
            return;
        }
        activeDialog = new ConnectionDialog(context, presenter);
        activeDialog.setOnDismissListener(new DialogDismissClearListener(this));
        show(activeDialog);
    }

    @Override
    public void onLoadUsersFailed() {
        if (attached) {
            ToastUtil.showToast(context, R.string.live_interact_get_list_failed);
        }
    }

    @Override
    public void onApplySucceeded() {
        if (attached) {
            ToastUtil.showToast(context, R.string.live_interact_applied);
        }
    }

    @Override
    public void onApplyFailed(Exception ex) {
        if (attached) {
            ApiErrorHandler.showError(context, ex);
        }
    }

    /** The anchor let this viewer in: the viewer joins the room's link-mic channel. */
    @Override
    public void onPermitted() {
        if (!attached) {
            return;
        }
        Room room = RoomHolder.getInstance().getRoom();
        if (room == null) {
            return;
        }
        RtcInteractManager.getInstance().startInteract(String.valueOf(room.getId()), null);
        InteractPlayerHolder.inst().postValue(InteractPlayerHolder.STATE_ONLINE);
    }

    /**
     * The server let this viewer ask to link (the check the apply window's tap sends while the viewer
     * is idle): the apply panel opens.
     */
    @Override
    public void onLeaveSucceeded() {
        showApplyPanel();
    }

    @Override
    public void onLeaveFailed(Exception ex) {
        if (attached) {
            ApiErrorHandler.showError(context, ex);
        }
    }

    /** The link ended (the anchor let the viewer go when kickout): what the viewer's share came to. */
    @Override
    public void onTicketSettled(boolean kickout, long amount, int percent) {
        if (!attached) {
            return;
        }
        String message = context.getString(kickout ? R.string.live_interact_ended_by_anchor : R.string.live_interact_ended)
                + "\n" + context.getString(R.string.live_interact_end_income_total_p) + ": " + amount
                + "\n" + context.getString(R.string.live_interact_end_income_share_p) + ": " + percent + "%";
        confirmDialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.i_have_known, new DialogDismissClickListener(this))
                .create();
        confirmDialog.setOnDismissListener(new DialogDismissRefreshListener(this));
        show(confirmDialog);
    }
}
