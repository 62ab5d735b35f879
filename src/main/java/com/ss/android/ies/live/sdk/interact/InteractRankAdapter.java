/*
 * Shows a ranked list of interact entries in a RecyclerView. Each row shows rank, avatar with an
 * optional honor icon, nickname and score. onCreateViewHolder and onBindViewHolder delegate to
 * createRankViewHolder and bindRankViewHolder. Rows that carry a user store that User as the row
 * view's tag and share a single RankItemClickListener, which reads the tag back on click. Scores
 * above 99999 are shortened by formatScoreWithUnit to tens of thousands with one decimal.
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
import com.ss.android.ies.live.sdk.interact.data.InteractRankItem;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.AvatarIconView;

import java.util.List;

public class InteractRankAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The list is held by reference rather than copied, so changes the caller makes to it appear
     * at the next bind or count.
     */
    private List<InteractRankItem> items;

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindRankViewHolder((RankViewHolder) viewHolder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRankViewHolder(parent, viewType);
    }

    public InteractRankAdapter(List<InteractRankItem> items) {
        this.items = items;
    }

    /**
     * Inflates the row layout and wraps it in a holder that looks up its child views once, so
     * binding does not repeat findViewById calls.
     */
    public RankViewHolder createRankViewHolder(ViewGroup parent, int viewType) {
        if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 7824, new Class[]{ViewGroup.class, Integer.TYPE}, RankViewHolder.class)) {
            return (RankViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 7824, new Class[]{ViewGroup.class, Integer.TYPE}, RankViewHolder.class);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_interact_rank_item, null);
            return new RankViewHolder(view);
        }
    }

    /**
     * Binding requires position to be below items.size(). A null or empty list, or a null entry,
     * leaves the holder exactly as it was last bound.
     */
    public void bindRankViewHolder(RankViewHolder holder, int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 7825, new Class[]{RankViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 7825, new Class[]{RankViewHolder.class, Integer.TYPE}, Void.TYPE);
        } else if (!CollectionUtils.isEmpty(items)) {
            InteractRankItem item = items.get(position);
            if (item != null) {
                // The rank is shown as a plain number, for example rank 3 becomes "3".
                holder.rankText.setText(String.valueOf(item.getRank()));
                User user = item.getUser();
                if (user != null) {
                    // The User tag is what RankItemClickListener reads; rows without a user have
                    // both cleared below.
                    holder.rootView.setTag(user);
                    holder.rootView.setOnClickListener(itemClickListener);
                    holder.avatarView.setAvatar(user.getAvatarThumb());
                    // The honor icon is set only when the user has an honor object, and cleared otherwise.
                    if (user.getUserHonor() != null) {
                        holder.avatarView.setIcon(user.getUserHonor().getLiveIcon());
                    } else {
                        holder.avatarView.setIcon(null);
                    }

                    holder.nameText.setText(user.getNickName());
                } else {
                    // Every field set in the user branch is reset here, so a recycled row never
                    // keeps a previous user's tag, click handler, avatar, icon or name.
                    holder.rootView.setTag(null);
                    holder.rootView.setOnClickListener(null);
                    holder.avatarView.setAvatar(null);
                    holder.avatarView.setIcon(null);
                    holder.nameText.setText("");
                }

                // The score is written for every non-null item, whether or not it has a user.
                holder.scoreText.setText(formatScore(item.getScore()));
            }
        }
    }

    @Override
    public int getItemCount() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7826, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7826, new Class[0], Integer.TYPE)).intValue();
        } else if (!CollectionUtils.isEmpty(items)) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Formats a score using the fixed unit passed below; the ten-thousand scaling itself is done
     * in formatScoreWithUnit.
     */
    private static String formatScore(long score) {
        if (PatchProxy.isSupport(new Object[]{new Long(score)}, null, patchRedirect, true, 7827, new Class[]{Long.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Long(score)}, null, patchRedirect, true, 7827, new Class[]{Long.TYPE}, String.class);
        } else {
            return formatScoreWithUnit(score, "万");
        }
    }

    /**
     * Values up to 99999 are returned unchanged, so 99999 stays "99999". Larger values are divided
     * by 10000 and rounded to one decimal: 123456 becomes "12.3" plus the unit. For 150000 the
     * result is "15.0", which is trimmed to "15" plus the unit. Rounding can carry over, so 999999
     * gives "100.0" and then "100".
     */
    private static String formatScoreWithUnit(long score, String unit) {
        if (PatchProxy.isSupport(new Object[]{new Long(score), unit}, null, patchRedirect, true, 7828, new Class[]{Long.TYPE, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Long(score), unit}, null, patchRedirect, true, 7828, new Class[]{Long.TYPE, String.class}, String.class);
        } else if (score > 99999L) {
            String temp = String.format("%.1f", 1.0 * score / 10000);
            // Drop a trailing ".0" before appending the unit
            if ('0' == temp.charAt(temp.length() - 1)) {
                // Cutting two characters removes the decimal separator along with the zero. This
                // also works where the locale uses a comma as the separator.
                return temp.substring(0, temp.length() - 2) + unit;
            } else {
                return temp + unit;
            }
        } else {
            return String.valueOf(score);
        }
    }

    /**
     * A field initializer, so it runs before the constructor body and exists before any bind. One
     * instance serves every row, because the clicked user is carried by the view tag.
     */
    private View.OnClickListener itemClickListener = new RankItemClickListener(this);

    /**
     * Holds the row root and its four child views, looked up once by id when the holder is
     * created.
     */
    static class RankViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView rankText;
        private AvatarIconView avatarView;
        private TextView nameText;
        private TextView scoreText;

        public RankViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            rankText = (TextView) itemView.findViewById(R.id.rank);
            avatarView = (AvatarIconView) itemView.findViewById(R.id.avatar);
            nameText = (TextView) itemView.findViewById(R.id.name);
            scoreText = (TextView) itemView.findViewById(R.id.score);
        }
    }
}
