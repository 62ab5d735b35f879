/*
 * Offers the entry points to a team from one dialog: closing it, creating a team for the current
 * user, scanning a code through FantasyCaptureActivity, or typing a code into a TeamCommandDialog.
 * Creation builds a name from the host user name and sends it with the host user id to
 * FantasyLiveManager. The creating flag blocks repeat taps until the answer arrives, and the
 * returned team is stored in FantasyState before CreateTeamActivity opens. Each join path and each
 * creation result is reported through EventReporter with the task id and entry source.
 */
package com.alvabex.feature.fantasy.feature.team;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.NetworkUtils;
import com.alvabex.feature.fantasy.FantasyCaptureActivity;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.alvabex.feature.fantasy.request.callback.ResponseCallback;
import com.alvabex.feature.fantasy.utils.EventReporter;
import com.alvabex.feature.fantasy.utils.FantasyToast;
import com.alvabex.feature.fantasy.utils.JsonParams;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.widget.dialog.FantasyLayoutDialog;

public class CreateJoinTeamDialog extends FantasyLayoutDialog implements View.OnClickListener {

    /**
     * True from the moment a create request is sent until its callback runs; createTeam returns
     * early while it is set, so repeated taps send a single request.
     */
    private boolean creating = false;
    /** The manager holds the creation callback weakly: the dialog keeps it until the answer comes. */
    private ResponseCallback createCallback;

    private View closeView;
    private TextView createTeamButton;
    private View joinTeamView;
    private TextView inputCommandView;

    public CreateJoinTeamDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fantasy_dialog_join_team;
    }

    /**
     * Every clickable child routes to onClick, which tells them apart by view id.
     */
    @Override
    protected void initViews() {
        closeView = findViewById(R.id.close);
        createTeamButton = (TextView) findViewById(R.id.create_team);
        joinTeamView = findViewById(R.id.join_team);
        inputCommandView = (TextView) findViewById(R.id.input_command);

        closeView.setOnClickListener(this);

        createTeamButton.setOnClickListener(this);

        joinTeamView.setOnClickListener(this);
        inputCommandView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.create_team) {
            // Create and type-a-code both need the network and only show a toast when it is off;
            // the scan path at join_team opens without this check.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                FantasyToast.show(getContext(), R.string.fantasy_network_not_connect);
            } else {
                createTeam();
            }
        } else if (id == R.id.join_team) {
            // The dialog closes once the scanner is launched, and the event is tagged as a scan
            // (trackJoinTeam(false) sends "qr_code").
            getContext().startActivity(new Intent(getContext(), FantasyCaptureActivity.class));
            dismiss();
            trackJoinTeam(false);
        } else if (id == R.id.input_command) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                FantasyToast.show(getContext(), R.string.fantasy_network_not_connect);
            } else {
                dismiss();
                new TeamCommandDialog(getContext()).show();
                trackJoinTeam(true);
            }
        }
    }

    private void createTeam() {
        if (creating) {
            return;
        }
        // The flag and the button label change before the request is sent, so the label reads
        // "..." while it is pending.
        creating = true;
        updateCreateButton();
        String name = buildTeamName();
        // With no host delegate the request still goes out, with an empty user id.
        String userId = "";
        if (FantasyHost.getHostDelegate() != null) {
            userId = FantasyHost.getHostDelegate().getUserId();
        }
        FantasyLiveManager.getInstance().createTeam(name, userId, createCallback = new ResponseCallback() {

            @Override
            public void onResponse(TeamInfo teamInfo) {
                creating = false;
                updateCreateButton();
                // The result is stored even when it is null, which replaces any team FantasyState
                // held. The launch and the event only happen for a non-null team, which opens the
                // team page with true as its first flag.
                FantasyState.getInstance().setTeamInfo(teamInfo);
                dismiss();
                if (teamInfo != null) {
                    CreateTeamActivity.launchWithName(getContext(), true, teamInfo.teamId, teamInfo.teamName, null);

                    trackFormTeam(teamInfo.teamId);
                }
            }


            @Override
            public void onError(int code, String msg) {
                // On failure the flag is cleared so the button works again. The toast reads like
                // "500: message", and form_team is reported with team id 0 because there is no
                // team.
                creating = false;
                updateCreateButton();
                FantasyToast.show(getContext(), code + ": " + msg);

                trackFormTeam(0);
            }
        });

    }

    private void updateCreateButton() {
        if (creating) {
            createTeamButton.setText("...");
        } else {
            createTeamButton.setText(getContext().getString(R.string.fantasy_team_btn_create_team));
        }
    }

    /**
     * Returns an empty name when there is no host bridge; otherwise the user name is put into the
     * team name template resource through String.format.
     */
    private String buildTeamName() {
        if (FantasyHost.getHostBridge() == null) {
            return "";
        }
        String userName = FantasyHost.getHostBridge().getUserName();
        return String.format(getContext().getString(R.string.fantasy_team_name_template), userName);
    }

    /**
     * paste is true for the typed-code path and false for the scan path, giving the event type
     * "password" or "qr_code".
     */
    private void trackJoinTeam(boolean paste) {
        String paramsType;
        if (paste) {
            paramsType = "password";
        } else {
            paramsType = "qr_code";
        }
        // The task id is turned into a string by concatenation with an empty string, as is the
        // team id in trackFormTeam.
        EventReporter.reportEvent("join_team", JsonParams.toJsonObject("million_pound_id", "" + FantasyState.getInstance().getTaskId(), "enter_from", MillionPoundStats.getEnterFrom(),
                "type", paramsType));
    }

    private void trackFormTeam(long teamId) {
        EventReporter.reportEvent("form_team", JsonParams.toJsonObject("million_pound_id", "" + FantasyState.getInstance().getTaskId(),
                "enter_from", MillionPoundStats.getEnterFrom(),
                "team_id", "" + teamId
        ));
    }

}
