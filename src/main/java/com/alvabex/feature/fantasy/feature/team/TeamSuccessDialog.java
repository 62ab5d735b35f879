/*
 * Shows a full-screen dialog announcing that a team was joined, filled from the team stored in the
 * FantasyState singleton. onCreate inflates the layout and finds the views. showTeam calls show()
 * so those views exist, then attaches a MemberAdapter with names hidden, sizes the member grid and
 * sets the team name and notice. Tapping the close button, the root view or outside the content
 * dismisses it.
 */
package com.alvabex.feature.fantasy.feature.team;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.widget.dialog.BaseDialog;

public class TeamSuccessDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView memberList;
    private TextView teamNameView;
    private TextView teamSuccessNotice;
    private MemberAdapter memberAdapter;
    private TeamInfo teamInfo;
    private View rootView;

    public TeamSuccessDialog(Context context) {
        super(context, R.style.FantasyCenterAnimDialogTheme);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fantasy_dialog_join_team_success);

        Window window = getWindow();
        if (null != window) {
            window.setLayout(MATCH_PARENT, MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
        }

        rootView = findViewById(R.id.root_view);
        findViewById(R.id.close_button).setOnClickListener(this);
        rootView.setOnClickListener(this);

        memberList = findViewById(R.id.team_list_view);
        memberList.setHasFixedSize(true);

        teamNameView = findViewById(R.id.team_name_view);

        teamSuccessNotice = findViewById(R.id.team_success_notice);
        setCanceledOnTouchOutside(true);
    }

    /**
     * show() comes first because Dialog runs onCreate during its first show(); before that the
     * view fields are still null, which is also why each view is null-checked below.
     */
    public void showTeam() {
        show();
        TeamInfo info = FantasyState.getInstance().getTeamInfo();

        // With no team or no member list the dialog still appears, showing only the layout's
        // default content.
        if (info != null && info.members != null) {
            teamInfo = info;

            // The adapter is kept across calls and only receives the latest member list.
            if (memberAdapter == null) {
                memberAdapter = new MemberAdapter(getContext(), false);
            }
            memberAdapter.setMembers(teamInfo.members);

            if (null != memberList) {
                if (memberList.getLayoutManager() instanceof GridLayoutManager) {
                    // One column per member, capped at five and at least one, because
                    // GridLayoutManager rejects a span count below 1: 3 members give 3 columns, 8
                    // give 5, 0 give 1.
                    int members = Math.min(5, memberAdapter.getItemCount());
                    if (members <= 0) {
                        members = 1;
                    }
                    ((GridLayoutManager) memberList.getLayoutManager()).setSpanCount(members);
                }

                memberList.setAdapter(memberAdapter);
            }

            if (null != teamNameView) {
                teamNameView.setText(teamInfo.teamName);
            }

            if (null != teamSuccessNotice) {
                String format = getContext().getString(R.string.fantasy_team_notice_format);
                // The format string is shown as is, with no arguments filled in.
                teamSuccessNotice.setText(format);
            }
        }
    }

    /**
     * Both the close button and the full-screen root view dismiss, matching the outside-touch
     * cancel set in onCreate.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_button) {
            dismiss();
        } else if (id == R.id.root_view) {
            dismiss();
        }
    }
}
