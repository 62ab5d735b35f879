/*
 * Shows a parsed invitation taken from the clipboard and lets the user join the team it names.
 * onCreate sizes the window to its content and centers it. It fills the title from the invitation
 * token and the description from its title or code, and wires one click listener shared by the
 * root, join and close views. Joining sends the invitation code to FantasyLiveManager and, when a
 * team comes back, opens CreateTeamActivity for it.
 */
package com.alvabex.feature.fantasy.feature.team;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvabex.feature.fantasy.FantasyClipboardHandler;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.alvabex.feature.fantasy.request.callback.ShareResponseCallback;
import com.alvabex.feature.fantasy.utils.FantasyToast;
import com.alvabex.feature.fantasy.widget.dialog.BaseDialog;

public class InvitationTeamDialog extends BaseDialog {

    /**
     * Kept for resources, the toast and the activity launch inside the join callbacks.
     */
    private Context context;

    private TextView joinButton;
    private ImageView closeButton;
    private TextView invitationTitleView;
    private TextView invitationDescView;

    private FantasyClipboardHandler.ParsedCode invitation;
    /** The manager holds the join callback weakly: the dialog keeps it until the answer comes. */
    private ShareResponseCallback joinCallback;

    private View rootView;

    public InvitationTeamDialog(Context context, FantasyClipboardHandler.ParsedCode invitation) {
        super(context);
        this.context = context;
        this.invitation = invitation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fantasy_command_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(clickListener);
        joinButton = (TextView) findViewById(R.id.invitation_team_join_btn);
        closeButton = (ImageView) findViewById(R.id.close_button);
        invitationTitleView = (TextView) findViewById(R.id.invitation_team);
        invitationDescView = (TextView) findViewById(R.id.invitation_team_dsc);

        joinButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        // A null invitation leaves the title and description as the layout defines them, and
        // joinTeam then does nothing.
        if (invitation != null) {
            if (invitation.token != null) {
                String teamName = invitation.token;
                // Long tokens are cut to four characters plus an ellipsis; for example, "ABCDEFG"
                // becomes "ABCD...". Tokens of four or fewer characters are used whole.
                if (teamName.length() > 4) {
                    teamName = invitation.token.substring(0, 4) + "...";
                }
                invitationTitleView.setText(context.getResources().getString(R.string.fantasy_team_invitation_join_team, teamName));
            } else {
                // Without a token the title falls back to a fixed literal instead of a resource
                // string.
                invitationTitleView.setText("加入战队");
            }

            if (invitation.title != null) {
                invitationDescView.setText(invitation.title);
            } else {
                invitationDescView.setText(invitation.code);
            }
        }
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * The root view also uses this listener, but its id matches neither branch, so a tap on it
     * does nothing. Touches outside the window dismiss the dialog through
     * setCanceledOnTouchOutside.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.close_button) {
                dismiss();
            } else if (id == R.id.invitation_team_join_btn) {
                joinTeam();
            }
        }
    };

    private void joinTeam() {
        if (invitation != null) {
            FantasyLiveManager.getInstance().joinTeam(0, invitation.code, joinCallback = new ShareResponseCallback() {

                @Override
                public void onResponse(TeamInfo teamInfo) {
                    // A null team leaves the dialog open with no message. Otherwise the user
                    // counts as captain only when the team's captainId equals the host's current
                    // user id, and the page opens with the source "password".
                    if (teamInfo != null) {
                        boolean isCaptain = teamInfo != null && teamInfo.captainId == FantasyHost.getHostDelegate().getCurrentUserId();
                        CreateTeamActivity.launch(context, isCaptain, teamInfo.teamId, "password");
                        dismiss();
                    }

                }


                @Override
                public void onError(int code, String msg) {
                    // Any error shows only its message, without the code, and closes the dialog.
                    FantasyToast.show(context, msg);
                    dismiss();
                }
            });
        }
    }

}
