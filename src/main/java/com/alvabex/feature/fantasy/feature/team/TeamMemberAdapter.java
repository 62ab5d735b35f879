/*
 * Feeds a fixed grid of ten member slots. Filled slots show a member's avatar and name, with the
 * first marked as leader, and the remaining slots show a waiting-to-join placeholder. setMembers
 * replaces the list contents and redraws every slot.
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

public class TeamMemberAdapter extends RecyclerView.Adapter {


    private Context context;

    /**
     * Owned by the adapter: setMembers copies into this list and never replaces it, so it stays
     * non-null.
     */
    private List<UserInfo2> members = new ArrayList<>();

    public TeamMemberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // onCreateViewHolder always builds a TeamMemberViewHolder, so this cast holds.
        bindHolder((TeamMemberViewHolder) holder1,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public TeamMemberViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fantsay_create_team_user_item, parent, false);
        return new TeamMemberViewHolder(view);
    }

    public void bindHolder(TeamMemberViewHolder holder, int position) {
        if (members == null || position <= -1) {
            return;
        }
        // Holders are reused, so the leader label is hidden first and shown again only for slot 0;
        // otherwise a recycled leader slot would keep its label.
        UIUtils.setViewVisibility(holder.leaderLabel, View.GONE);
        if (position < members.size()) {
            UserInfo2 member = members.get(position);
            // A null member leaves the avatar and name from the holder's previous use.
            if (member != null) {
                holder.avatarView.setUrl(member.avatarUrl);
                holder.nameView.setText(member.userName);
            }
            if (position == 0) {
                UIUtils.setViewVisibility(holder.leaderLabel, View.VISIBLE);
            }
        } else {
            // Slots past the member count show the placeholder picture and text; with three
            // members, for example, slots 3 to 9 do.
            holder.avatarView.setImageResource(R.drawable.bg_fantsy_wait_join);
            holder.nameView.setText(context.getString(R.string.fantasy_team_wait_join));
        }


    }



    @Override
    public int getItemCount() {

        // The slot count is fixed at ten whatever the member count, so members past the tenth are
        // not shown.
        return 10;
    }

    public void setMembers(List<UserInfo2> members) {
        if (this.members != null) {
            this.members.clear();
            // A null list clears every slot to the placeholder.
            if (members != null) {
                this.members.addAll(members);
            }
        }
        notifyDataSetChanged();
    }

    class TeamMemberViewHolder extends RecyclerView.ViewHolder {
        FantasyImageWrapperView avatarView;
        TextView nameView;
        TextView leaderLabel;

        public TeamMemberViewHolder(View v) {
            super(v);
            avatarView = (FantasyImageWrapperView) v.findViewById(R.id.user_avatar);
            avatarView.setRoundAsCircle(true);
            avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            nameView = (TextView) v.findViewById(R.id.user_name);
            leaderLabel = (TextView) v.findViewById(R.id.leader_logo);
        }

    }
}
