/*
 * Adapter for the audience rank list, where the items split into a leading run of top fans
 * followed by normal entries. The constructor scans the list once to find the top-fans bounds and
 * where the normal entries begin. getItemViewType returns 1 for top fans and 2 otherwise, and
 * createRankViewHolder picks the row layout from that value. bindRankViewHolder uses the stored
 * bounds to mark the first and last top fan and to number normal entries from 1.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.UserRankItem;

import java.util.ArrayList;
import java.util.List;

public class UserRankAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Replaced by the constructor argument, which must be non-null because it is scanned at once.
     * The list is held as given, and the bounds are computed only once, so later changes to it are
     * not reflected in them.
     */
    private List<UserRankItem> items = new ArrayList<>();
    /**
     * the range is inclusive.
     */
    private int topFansStart = -1;
    /**
     * Index of the last top fan; it stays -1 when the list is empty or starts with a normal entry.
     */
    private int topFansEnd = -1;
    /**
     * Index of the first normal entry, or -1 when every item is a top fan or the list is empty.
     */
    private int normalStart = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRankViewHolder((UserRankViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRankViewHolder(parent, viewType);
    }

    public UserRankAdapter(List<UserRankItem> items) {
        this.items = items;
        computeTopFansRange();
    }

    private void computeTopFansRange() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8081, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8081, new Class[0], Void.TYPE);
            return;
        }
        // The scan stops at the first normal item, so only a leading run of top fans is measured.
        // Example [T, T, N, N]: topFansStart becomes 0, then at i 2 topFansEnd becomes 1 and
        // normalStart becomes 2.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isTopFans() && topFansStart < 0) {
                topFansStart = i;
            } else if (!items.get(i).isTopFans()) {
                topFansEnd = i - 1;
                normalStart = i;
                break;
            }
        }
        // No normal item was found, so the top-fans run reaches the end: [T, T] gives topFansEnd
        // 1.
        if (normalStart < 0 && topFansStart >= 0) {
            topFansEnd = items.size() - 1;
        }
    }

    public UserRankViewHolder createRankViewHolder(final ViewGroup parent, final int viewType) {
        if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 8082, new Class[]{ViewGroup.class, Integer.TYPE}, UserRankViewHolder.class)) {
            return (UserRankViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 8082, new Class[]{ViewGroup.class, Integer.TYPE}, UserRankViewHolder.class);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_rank_top, parent, false);
            return new UserRankViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_rank_normal, parent, false);
            return new UserRankViewHolder(view);
        }
    }

    public void bindRankViewHolder(final UserRankViewHolder holder, final int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 8083, new Class[]{UserRankViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 8083, new Class[]{UserRankViewHolder.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (getItemViewType(position) == 1) {
            // With a single top fan, start and end are the same index and this first branch wins,
            // so that row is bound as first and not as last.
            if (position == topFansStart) {
                holder.bindTopRank(items.get(position), true, false);
            } else if (position == topFansEnd) {
                holder.bindTopRank(items.get(position), false, true);
            } else {
                holder.bindTopRank(items.get(position), false, false);
            }
        } else {
            // Normal entries are numbered by subtracting topFansEnd. Example [T, T, N, N]:
            // position 2 is bound with the flag true and number 2 - 1 = 1, and position 3 with
            // false and 2. The flag is true only when top fans come first.
            if (position == normalStart) {
                if (topFansEnd >= 0) {
                    holder.bindCurrentRank(items.get(position), true, position - topFansEnd);
                } else {
                    // With no top fans, [N, N] numbers position 0 as 0 + 1 = 1, and position 1
                    // takes the else branch as 1 - (-1) = 2.
                    holder.bindCurrentRank(items.get(position), false, position + 1);
                }
            } else {
                holder.bindCurrentRank(items.get(position), false, position - topFansEnd);
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        return PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 8084, new Class[]{Integer.TYPE}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 8084, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue() : items.get(position).isTopFans() ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8085, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8085, new Class[0], Integer.TYPE)).intValue() : items.size();
    }
}
