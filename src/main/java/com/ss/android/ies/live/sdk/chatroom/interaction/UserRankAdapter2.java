/*
 * Feeds a RecyclerView of watching users' avatars, each with a grade icon and a medal for ranks
 * one to three. setUsers copies a list into the adapter, and binding fills a WatchUserViewHolder
 * from the user at that position. removeUser drops one user and refreshes the list. A tap on an
 * avatar goes through AvatarClickListener back to the holder, which posts a UserClickEvent for the
 * bound user on the default EventBus.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.event.UserClickEvent;
import com.ss.android.ies.live.sdk.user.model.RoomAttrs;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.AvatarIconView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserRankAdapter2 extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    /**
     * Owned by the adapter; setUsers copies callers' lists into it instead of keeping them.
     */
    private List<User> users;

    public UserRankAdapter2(Context context) {
        this.users = new ArrayList<>();
        // The inflater holds the application context rather than the one passed in.
        this.inflater = LayoutInflater.from(context.getApplicationContext());
    }

    /**
     * Replaces the contents but sends no change notification, so the caller must notify the
     * adapter before the new list shows; a null list fails in addAll.
     */
    public void setUsers(List<User> users) {
        this.users.clear();
        this.users.addAll(users);
    }

    public WatchUserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        return new WatchUserViewHolder(inflater.inflate(R.layout.item_watch_user, parent, false));
    }

    public void bindUserViewHolder(WatchUserViewHolder viewHolder, int position) {
        User user = users.get(position);
        viewHolder.bindUser(user);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates WatchUserViewHolder instances.
        bindUserViewHolder((WatchUserViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void removeUser(long kickUserId) {
        // Scans from the end and removes only the last user with a matching id, skipping null
        // entries; if no id matches, nothing changes and nothing is notified.
        for (int i = users.size() - 1; i >= 0; --i) {
            User user = users.get(i);
            if (user != null && user.getId() == kickUserId) {
                users.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    class WatchUserViewHolder extends RecyclerView.ViewHolder {
        AvatarIconView avatarView;
        ImageView moneyLogo;
        private User user;
        private View.OnClickListener clickListener;

        public WatchUserViewHolder(View itemView) {
            super(itemView);
            clickListener = new AvatarClickListener(this);
            avatarView = (AvatarIconView) itemView.findViewById(R.id.avatar);
            moneyLogo = (ImageView) itemView.findViewById(R.id.money_logo);
            avatarView.setOnClickListener(clickListener);
        }

        public void bindUser(User user){
            // A null user leaves the holder showing whatever it was last bound to, including the
            // user its clicks report.
            if(user == null){
                return;
            }
            this.user = user;
            avatarView.setAvatar(user.getAvatarThumb());
            // Null is passed as the icon when the grade level is zero or below.
            avatarView.setIcon(user.getGradeLevel() > 0 ? user.getGradeIcon() : null);

            RoomAttrs roomAttrs = user.getRoomAttrs();
            // Missing room attributes count as rank 0, which hides the medal; ranks 1, 2 and 3
            // pick the three medal images in that order.
            int rank = roomAttrs != null ? roomAttrs.getRank() : 0;
            if (rank > 0) {
                switch (rank) {
                    case 1:
                        moneyLogo.setImageResource(R.drawable.ic_gold_small);
                        break;
                    case 2:
                        moneyLogo.setImageResource(R.drawable.ic_silver_small);
                        break;
                    case 3:
                        moneyLogo.setImageResource(R.drawable.ic_cuprum_small);
                        break;
                }
                moneyLogo.setVisibility(View.VISIBLE);
            } else {
                moneyLogo.setVisibility(View.GONE);
            }
        }

        void postUserClickEvent() {
            EventBus.getDefault().post(new UserClickEvent(user));
        }
    }
}
