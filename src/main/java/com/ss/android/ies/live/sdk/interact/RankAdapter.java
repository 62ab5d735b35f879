/*
 * Renders an interaction rank list in a RecyclerView, with one row per InteractRankItem showing
 * the rank, an avatar with an optional honor icon, the nickname and a formatted score.
 * onCreateViewHolder and onBindViewHolder hand off to createRankViewHolder and bindRankItem, which
 * fill the views cached in RankViewHolder. A row that has a user carries that User as its view
 * tag, and one shared click listener reads the tag back and posts a UserClickEvent on the default
 * EventBus. Each patched method first asks PatchProxy whether a replacement is registered for it,
 * and if so returns that result instead of running its own body.
 */
package com.ss.android.ies.live.sdk.interact;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.event.UserClickEvent;
import com.ss.android.ies.live.sdk.interact.data.InteractRankItem;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.AvatarIconView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * This is the list passed to the constructor itself, not a copy. It may be null, which
     * getItemCount and bindRankItem treat as empty.
     */
    private List<InteractRankItem> rankItems;

    /**
     * One listener is shared by every row and works only from the view's tag, so a row whose tag
     * is not a User posts nothing.
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 8869, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 8869, new Class[]{View.class}, Void.TYPE);
                return;
            }
            if ((view.getTag() != null) && (view.getTag() instanceof User)) {
                User user = (User) view.getTag();
                EventBus.getDefault().post(new UserClickEvent(user, "guest_contribution_list"));
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRankViewHolder always builds a RankViewHolder, whatever the
        // viewType.
        bindRankItem((RankViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRankViewHolder(parent, viewType);
    }

    public RankAdapter(List<InteractRankItem> items) {
        this.rankItems = items;
    }

    public RankViewHolder createRankViewHolder(ViewGroup viewGroup, int i) {
        if (PatchProxy.isSupport(new Object[]{viewGroup, Integer.valueOf(i)}, this, patchRedirect, false, 8749, new Class[]{ViewGroup.class, Integer.TYPE}, RankViewHolder.class)) {
            return (RankViewHolder) PatchProxy.accessDispatch(new Object[]{viewGroup, Integer.valueOf(i)}, this, patchRedirect, false, 8749, new Class[]{ViewGroup.class, Integer.TYPE}, RankViewHolder.class);
        }
        // Every row uses the same layout, and the viewType argument is not read.
        return new RankViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_interact_rank_item, null));
    }

    public void bindRankItem(RankViewHolder viewHolder, int i) {
        if (PatchProxy.isSupport(new Object[]{viewHolder, Integer.valueOf(i)}, this, patchRedirect, false, 8750, new Class[]{RankViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{viewHolder, Integer.valueOf(i)}, this, patchRedirect, false, 8750, new Class[]{RankViewHolder.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // A null or empty list leaves the holder untouched instead of failing on get.
        if (CollectionUtils.isEmpty(this.rankItems)) {
            return;
        }
        // The position is used directly as the list index, so list order is display order.
        InteractRankItem rankItem = this.rankItems.get(i);
        if (rankItem == null) {
            return;
        }
        viewHolder.rankText.setText(String.valueOf(rankItem.getRank()));
        User user = rankItem.getUser();
        // Holders are recycled, so the else branch clears the tag, listener, avatar, icon and
        // name. Without it, a row could show a previous user and click through to that user.
        if (user != null) {
            viewHolder.rowView.setTag(user);
            viewHolder.rowView.setOnClickListener(this.userClickListener);
            viewHolder.avatarView.setAvatar(user.getAvatarThumb());
            // The honor icon is shown only when the user has an honor; otherwise it is cleared.
            if (user.getUserHonor() != null) {
                viewHolder.avatarView.setIcon(user.getUserHonor().getLiveIcon());
            } else {
                viewHolder.avatarView.setIcon(null);
            }
            viewHolder.nameText.setText(user.getNickName());
        } else {
            viewHolder.rowView.setTag(null);
            viewHolder.rowView.setOnClickListener(null);
            viewHolder.avatarView.setAvatar(null);
            viewHolder.avatarView.setIcon(null);
            viewHolder.nameText.setText("");
        }
        // The score is set for every non-null item, whether or not it has a user. For example,
        // 250000 shows as "25万".
        viewHolder.scoreText.setText(formatCount(rankItem.getScore()));
    }

    @Override
    public int getItemCount() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8751, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8751, new Class[0], Integer.TYPE)).intValue();
        }
        // A null list and an empty list both count as zero rows.
        if (CollectionUtils.isEmpty(this.rankItems)) {
            return 0;
        }
        return this.rankItems.size();
    }

    private static String formatCount(long count) {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(count)}, null, patchRedirect, true, 8752, new Class[]{Long.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{Long.valueOf(count)}, null, patchRedirect, true, 8752, new Class[]{Long.TYPE}, String.class);
        }
        // Fixes the unit to "万", matching the division by 10000 in formatCountWithUnit.
        return formatCountWithUnit(count, "万");
    }

    // Counts above 99999 are shown in units of ten thousand with one decimal; a trailing ".0" is dropped.
    private static String formatCountWithUnit(long count, String unit) {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(count), unit}, null, patchRedirect, true, 8753, new Class[]{Long.TYPE, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{Long.valueOf(count), unit}, null, patchRedirect, true, 8753, new Class[]{Long.TYPE, String.class}, String.class);
        }
        String str = null;
        if (count > 99999L) {
            // For example, 123456 gives 12.3456, which formats as "12.3" and is returned as
            // "12.3万". 999950 rounds up to "100.0", loses its ".0" and becomes "100万".
            double amount = 1.0D * count / 10000;
            str = String.format("%.1f", Double.valueOf(amount));
            // Drops the last two characters, the decimal separator and the zero, so "15.0" becomes
            // "15".
            if ('0' == str.charAt(str.length() - 1)) {
                str = str.substring(0, str.length() - 2);
            }
            str = str + unit;
        } else {
            // Counts of 99999 and below, including negatives, are shown as the plain number with
            // no unit.
            str = String.valueOf(count);
        }
        return str;
    }

    /**
     * Looks up the row's child views once per holder so that binding only uses the cached fields.
     * rowView is the whole row and is the click target.
     */
    static class RankViewHolder extends RecyclerView.ViewHolder {
        private TextView rankText;
        private AvatarIconView avatarView;
        private TextView nameText;
        private TextView scoreText;
        private View rowView;

        public RankViewHolder(View itemView) {
            super(itemView);
            this.rowView = itemView;
            this.rankText = ((TextView) itemView.findViewById(R.id.rank));
            this.avatarView = ((AvatarIconView) itemView.findViewById(R.id.avatar));
            this.nameText = ((TextView) itemView.findViewById(R.id.name));
            this.scoreText = ((TextView) itemView.findViewById(R.id.score));
        }
    }
}
