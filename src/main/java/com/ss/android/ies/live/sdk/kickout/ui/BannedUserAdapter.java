/*
 * Adapter for the banned or kicked-out user rows. It keeps its own user list, which the activity
 * grows page by page with addUsers and shrinks with removeUser. User rows are built as
 * BannedUserViewHolder, which receives this same list and the row index. When hasMore is set, one
 * extra hint row of view type 4099 is appended after the last user and bound through
 * FooterViewHolder. LoadMoreRecyclerViewAdapter supplies the load-more behaviour and relies on the
 * basic item methods overridden here.
 */
package com.ss.android.ies.live.sdk.kickout.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ies.uikit.recyclerview.LoadMoreRecyclerViewAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.user.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BannedUserAdapter extends LoadMoreRecyclerViewAdapter {
    public static ChangeQuickRedirect quickRedirect;
    private Context context;
    private String activityType;
    /**
     * Handed by reference to each BannedUserViewHolder in bind, so rows read their user straight
     * from this list.
     */
    private List<User> users = new ArrayList();
    /**
     * When true, one hint row follows the users. BannedListActivity sets it once the last page has
     * arrived.
     */
    private boolean hasMore;
    private long roomId;

    /**
     * Holds the hint row, whose text depends on whether the screen lists kick-outs or talk bans.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect quickRedirect;
        private TextView hintView;

        public FooterViewHolder(View view) {
            super(view);
            this.hintView = (TextView) view.findViewById(R.id.tv_ban_hint);
        }

        public void bind(String type) {
            if (PatchProxy.isSupport(new Object[]{type}, this, quickRedirect, false, 9012, new Class[]{String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{type}, this, quickRedirect, false, 9012, new Class[]{String.class}, Void.TYPE);
                return;
            }
            // Any type other than activity_kick_out shows the talk-ban hint.
            this.hintView.setText(type.equals("activity_kick_out") ? R.string.hint_kick_out : R.string.hint_banned_talk);
        }
    }

    public BannedUserAdapter(Context context, String activityType, long roomId) {
        this.context = context;
        this.activityType = activityType;
        this.roomId = roomId;
    }

    /**
     * Null or empty collections are ignored. The caller must call notifyDataSetChanged itself, as
     * BannedListActivity does.
     */
    public void addUsers(Collection<? extends User> collection) {
        if (PatchProxy.isSupport(new Object[]{collection}, this, quickRedirect, false, 9035, new Class[]{Collection.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{collection}, this, quickRedirect, false, 9035, new Class[]{Collection.class}, Void.TYPE);
        } else if (collection != null && collection.size() > 0) {
            this.users.addAll(collection);
        }
    }

    /**
     * Scans from the end, skipping null entries, and removes only the last user with this id
     * before redrawing. An unknown id changes nothing and causes no redraw.
     */
    public void removeUser(long userId) {
        if (PatchProxy.isSupport(new Object[]{new Long(userId)}, this, quickRedirect, false, 9036, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(userId)}, this, quickRedirect, false, 9036, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        for (int size = this.users.size() - 1; size >= 0; size--) {
            User user = this.users.get(size);
            if (user != null && user.getId() == userId) {
                this.users.remove(size);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int i) {
        if (PatchProxy.isSupport(new Object[]{viewHolder, new Integer(i)}, this, quickRedirect, false, 9037, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{viewHolder, new Integer(i)}, this, quickRedirect, false, 9037, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
        } else if (getItemViewType(i) == 4099) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            if (footerViewHolder != null) {
                footerViewHolder.bind(this.activityType);
            }
        } else {
            BannedUserViewHolder bannedUserViewHolder = (BannedUserViewHolder) viewHolder;
            if (bannedUserViewHolder != null) {
                bannedUserViewHolder.bind(this.users, i);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int i) {
        if (PatchProxy.isSupport(new Object[]{viewGroup, new Integer(i)}, this, quickRedirect, false, 9038, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
            return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{viewGroup, new Integer(i)}, this, quickRedirect, false, 9038, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        } else if (i == 4099) {
            return new FooterViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_banned_footer, viewGroup, false));
        } else {
            return new BannedUserViewHolder(this.context, LayoutInflater.from(this.context).inflate(R.layout.item_banned_list, viewGroup, false), this.activityType, this.roomId);
        }
    }

    @Override
    public int getBasicItemCount() {
        // Example: 5 users with hasMore true gives 6 basic items; with hasMore false it gives 5.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9039, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9039, new Class[0], Integer.TYPE)).intValue() : this.hasMore ? this.users.size() + 1 : this.users.size();
    }

    @Override
    public int getBasicItemViewType(int i) {
        // Type 4099 goes only to the position just past the last user, and only while hasMore is
        // set. Other positions keep the base class type.
        return (!PatchProxy.isSupport(new Object[]{new Integer(i)}, this, quickRedirect, false, 9040, new Class[]{Integer.TYPE}, Integer.TYPE)) ? this.hasMore && i == this.users.size() ? 4099 : super.getBasicItemViewType(i) : ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, quickRedirect, false, 9040, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
