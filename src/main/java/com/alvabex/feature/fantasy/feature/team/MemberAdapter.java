/*
 * Binds a list of UserInfo2 entries to RecyclerView cells that each show a round avatar, a name
 * and a leader badge. onCreateViewHolder and onBindViewHolder forward to createMemberHolder and
 * bindMemberHolder, which inflate the member layout and fill it by position. The name-visibility
 * flag is fixed at construction and applied once to each holder. The list is swapped through
 * setMembers before the adapter is attached to a RecyclerView.
 */
package com.alvabex.feature.fantasy.feature.team;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.model.UserInfo2;
import com.alvabex.feature.fantasy.widget.FantasyImageWrapperView;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<UserInfo2> members = new ArrayList<>();
    /**
     * Handed to every holder; it only decides whether the name view is shown.
     */
    private boolean showMemberName = false;

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMemberHolder(((MemberViewHolder) holder), position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    public MemberAdapter(Context context, boolean showMemberName) {
        this.context = context;
        this.showMemberName = showMemberName;
    }

    public MemberViewHolder createMemberHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(
            LayoutInflater.from(context).inflate(R.layout.fantasy_team_success_member_view, parent, false), showMemberName);
    }

    public void bindMemberHolder(MemberViewHolder holder, int position) {
        UserInfo2 member = members.get(position);
        if (null != member) {
            holder.headView.setUrl(member.avatarUrl);
            holder.nameView.setText(member.userName);
            // the first member is the team leader
            if (0 == position) {
                UIUtils.setViewVisibility(holder.leaderIcon, View.VISIBLE);
            } else {
                // This branch is needed because holders are recycled: a holder that last showed
                // position 0 would otherwise keep the leader badge at another position.
                UIUtils.setViewVisibility(holder.leaderIcon, View.GONE);
            }
        }
    }

    @Override public int getItemCount() {
        // A null list passed to setMembers yields zero items instead of a NullPointerException.
        return members != null ? members.size() : 0;
    }

    /**
     * Keeps the caller's list reference and does not notify observers; both dialogs call
     * setAdapter afterwards, which makes the RecyclerView read the new list.
     */
    public void setMembers(List<UserInfo2> members) {
        this.members = members;
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {

        public FantasyImageWrapperView headView;
        public TextView nameView;
        public ImageView leaderIcon;

        public MemberViewHolder(final View itemView, boolean showName) {
            super(itemView);
            headView = itemView.findViewById(R.id.member_head_view);
            headView.setRoundAsCircle(true);

            nameView = itemView.findViewById(R.id.member_name_view);

            // GONE rather than INVISIBLE, so a hidden name takes no space in the cell.
            UIUtils.setViewVisibility(nameView, showName ? View.VISIBLE : View.GONE);
            leaderIcon = itemView.findViewById(R.id.leader_icon);
        }
    }
}
