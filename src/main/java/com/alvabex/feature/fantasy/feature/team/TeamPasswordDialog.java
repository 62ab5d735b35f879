/*
 * Collects a new password for an existing team and sends it to FantasyLiveManager.updateTeam. On
 * success the listener's onNameSelected receives the submitted text; on failure the error message
 * is shown as a toast.
 */
package com.alvabex.feature.fantasy.feature.team;

import android.content.Context;
import android.text.TextUtils;

import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.alvabex.feature.fantasy.request.callback.ErrorCallback;
import com.alvabex.feature.fantasy.utils.FantasyToast;
import com.alvabex.feature.fantasy.widget.dialog.InputDialog;

public class TeamPasswordDialog extends InputDialog {

    private long teamId;
    private CreateTeamActivity.TeamNameCallback joinListener;
    /** The manager holds the update callback weakly: the dialog (kept by its team page) keeps it. */
    private ErrorCallback updateCallback;

    public TeamPasswordDialog(Context context, long teamId) {
        super(context);
        this.teamId = teamId;
    }

    public void setJoinListener(CreateTeamActivity.TeamNameCallback listener) {
        this.joinListener = listener;
    }

    @Override
    public void onSubmit(final String password) {
        // Empty and whitespace-only input is ignored and leaves the dialog open.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(password.trim())) {
            joinTeam(password);
        }
    }

    private void joinTeam(final String code) {
        // The dialog closes before the request is sent, so the result reaches the user only
        // through the listener or the toast.
        dismiss();
        FantasyLiveManager.getInstance().updateTeam(teamId, code, updateCallback = new ErrorCallback() {

            @Override
            public void onSuccess() {
                if (joinListener != null) {
                    joinListener.onNameSelected(code);
                }
            }


            // Inside onError, code is the error code parameter, which shadows the submitted
            // password.
            @Override
            public void onError(int code, String msg) {
                FantasyToast.show(context, msg);
            }
        });
    }
}
