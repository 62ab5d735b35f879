/*
 * Turns the code typed into the input dialog into a join request to FantasyLiveManager. When a
 * team comes back it opens CreateTeamActivity for that team, marking the user as captain if the
 * team's captainId is the host's current user id.
 */
package com.alvabex.feature.fantasy.feature.team;

import android.content.Context;

import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.alvabex.feature.fantasy.request.callback.ShareResponseCallback;
import com.alvabex.feature.fantasy.utils.FantasyToast;
import com.alvabex.feature.fantasy.widget.dialog.InputDialog;

public class TeamCommandDialog extends InputDialog {
    /** The manager holds the join callback weakly: the dialog keeps it until the answer comes. */
    private ShareResponseCallback joinCallback;

    public TeamCommandDialog(Context context) {
        super(context);
    }

    @Override
    public void onSubmit(String code) {
        // Each submit sends a new request and replaces joinCallback, so this dialog holds only the
        // latest callback.
        FantasyLiveManager.getInstance().joinTeam(0, code, joinCallback = new ShareResponseCallback() {

            @Override
            public void onResponse(TeamInfo teamInfo) {
                // A null team keeps the dialog open; an error shows its message and closes the
                // dialog.
                if (teamInfo != null) {
                    boolean isCaptain = teamInfo != null && teamInfo.captainId == FantasyHost.getHostDelegate().getCurrentUserId();
                    CreateTeamActivity.launch(context, isCaptain, teamInfo.teamId, "password");
                    dismiss();
                }

            }


            @Override
            public void onError(int code, String msg) {
                FantasyToast.show(context, msg);
                dismiss();
            }
        });
    }
}
