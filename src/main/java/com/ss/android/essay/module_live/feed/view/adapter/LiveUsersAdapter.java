/*
 * Shows LiveRoom entries as rows with the owner's avatar, nickname and watcher count, and opens a
 * room when its row is tapped. setLiveUsers stores the list reference. getDataItemCount and
 * getLiveUser read that list, treat null as empty and return null for positions outside it. Each
 * bound UserViewHolder keeps its room and attaches a MoreLiveClickListener, which logs the tap and
 * either calls enterRoom at once or waits for confirmation in a network dialog. enterRoom checks
 * connectivity and then hands a RoomWrapper to RoomEnterHelper.
 */
package com.ss.android.essay.module_live.feed.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.baseview.feed.adapter.BaseRecyclerAdapter;
import com.ss.android.essay.baseview.feed.holder.BaseViewHolder;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.LiveRoom;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ugc.live.core.ui.app.RoomEnterHelper;
import com.ss.android.ugc.live.core.ui.chatroom.model.RoomWrapper;

import java.util.List;

public class LiveUsersAdapter extends BaseRecyclerAdapter {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Never null after construction; the holder and the click listeners read it through the
     * adapter.
     */
    Context context;
    /**
     * Kept as the caller's list without copying; setLiveUsers sends no change notification itself.
     */
    private List<LiveRoom> liveUsers;

    public class UserViewHolder extends BaseViewHolder {
        public static ChangeQuickRedirect patchRedirect;
        // Owning adapter, read by the click listeners
        final LiveUsersAdapter adapter = LiveUsersAdapter.this;
        private SimpleDraweeView avatarView;
        private TextView livingStateView;
        private TextView nickNameView;
        /**
         * Written by bind and read by enterRoom and MoreLiveClickListener; it stays null until a
         * non-null room is bound.
         */
        Room room;
        private TextView watchingCountView;

        /**
         * The child views are looked up once per inflated row and reused across binds.
         */
        public UserViewHolder(View view) {
            super(view);
            this.avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
            this.nickNameView = (TextView) view.findViewById(R.id.nick_name);
            this.livingStateView = (TextView) view.findViewById(R.id.living_state);
            this.watchingCountView = (TextView) view.findViewById(R.id.watching_users_count);
        }

        /**
         * A null liveRoom leaves the holder as it was, including the room and click listener from
         * its previous bind.
         */
        public void bind(LiveRoom liveRoom) {
            if (PatchProxy.isSupport(new Object[]{liveRoom}, this, patchRedirect, false, 5879, new Class[]{LiveRoom.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{liveRoom}, this, patchRedirect, false, 5879, new Class[]{LiveRoom.class}, Void.TYPE);
            } else if (liveRoom != null) {
                this.room = liveRoom;
                User owner = liveRoom.getOwner();
                // With a null owner the avatar, name and count are not written, so a reused holder
                // keeps the values from its last bind; the click listener is still replaced.
                if (owner != null) {
                    FrescoHelper.bindImage(this.avatarView, owner.getAvatarThumb());
                    this.nickNameView.setText(owner.getNickName());
                    // The room's user count fills the watching_users_count format string; for
                    // example, 12 is inserted as the integer argument.
                    this.watchingCountView.setText(LiveUsersAdapter.this.context.getString(R.string.watching_users_count, Integer.valueOf(liveRoom.getUserCount())));
                }
                // A fresh listener replaces any earlier one, so a tap always acts on the room
                // bound most recently.
                this.itemView.setOnClickListener(new MoreLiveClickListener(this));
            }
        }

        /**
         * Without a network this shows a toast and does not enter the room; otherwise it wraps the
         * bound room, sets source to 4, and enters.
         */
        final void enterRoom() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5880, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5880, new Class[0], Void.TYPE);
            } else if (!NetworkUtils.isNetworkAvailable(LiveUsersAdapter.this.context)) {
                UIUtils.displayToast(LiveUsersAdapter.this.context, R.string.live_no_network);
            } else {
                RoomWrapper roomWrapper = new RoomWrapper(this.room);
                roomWrapper.source = 4;
                RoomEnterHelper.enterRoom(roomWrapper);
            }
        }
    }

    /**
     * A null context is rejected here, because inflation, string lookup and room entry all depend
     * on it.
     */
    public LiveUsersAdapter(Context context) {
        super(context);
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null!");
        }
        this.context = context;
    }

    public void setLiveUsers(List<LiveRoom> list) {
        this.liveUsers = list;
    }

    @Override // com.ss.android.essay.baseview.feed.adapter.BaseRecyclerAdapter
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        if (PatchProxy.isSupport(new Object[]{viewGroup, new Integer(i)}, this, patchRedirect, false, 5881, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
            return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{viewGroup, new Integer(i)}, this, patchRedirect, false, 5881, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        }
        // attachToRoot is false, so the RecyclerView attaches the row itself.
        return new UserViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_more_living_users, viewGroup, false));
    }

    @Override // com.ss.android.essay.baseview.feed.adapter.BaseRecyclerAdapter
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (PatchProxy.isSupport(new Object[]{viewHolder, new Integer(i)}, this, patchRedirect, false, 5882, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{viewHolder, new Integer(i)}, this, patchRedirect, false, 5882, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // An out-of-range position or an unset list gives null, and the holder is then left
        // unbound.
        LiveRoom liveUser = getLiveUser(i);
        if (liveUser != null && (viewHolder instanceof UserViewHolder)) {
            ((UserViewHolder) viewHolder).bind(liveUser);
        }
    }

    @Override // com.ss.android.essay.baseview.feed.adapter.BaseRecyclerAdapter
    public int getDataItemViewType(int i) {
        // Every row uses the same view type, 1.
        return 1;
    }

    /**
     * Example: with three rooms, i = 2 returns the third room, while i = 3 or i = -1 returns null.
     */
    private LiveRoom getLiveUser(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 5883, new Class[]{Integer.TYPE}, LiveRoom.class)) {
            return (LiveRoom) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 5883, new Class[]{Integer.TYPE}, LiveRoom.class);
        } else if (this.liveUsers == null || i < 0 || i >= this.liveUsers.size()) {
            return null;
        } else {
            return this.liveUsers.get(i);
        }
    }

    @Override // com.ss.android.essay.baseview.feed.adapter.BaseRecyclerAdapter
    public int getDataItemCount() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5884, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5884, new Class[0], Integer.TYPE)).intValue();
        }
        // A list that has not been set counts as zero rows rather than failing.
        if (this.liveUsers != null) {
            return this.liveUsers.size();
        }
        return 0;
    }
}
