/*
 * Holds the views of one ranked row and fills them from a TicketListInfo. The same class serves
 * both the big and the normal layout, so views missing from a layout are null and skipped. bind
 * uses the adapter position to choose the rank icon, the highlighting and the description text. It
 * also stores the info so the click listener can open that user's profile.
 */
package com.ss.android.ugc.live.core.ui.ticket;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.widget.VHeadView;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.ticket.model.TicketListInfo;

public class TicketViewHolder extends RecyclerView.ViewHolder {
    VHeadView avatarView;
    TextView nameView;
    TextView orderView;
    ImageView avatarDecorator;
    TextView ticketCountView;
    TextView descriptionView;
    /**
     * Indexed by adapter position, covering the first three positions.
     */
    int[] rankIcons = {
            R.drawable.ic_ticket_first, R.drawable.ic_ticket_second, R.drawable.ic_ticket_third
    };
    /**
     * Indexed by the user's gender value. Entry 0 is resource 0, which leaves no icon beside the
     * name.
     */
    int[] genderIcons = {
            0, R.drawable.ic_male, R.drawable.ic_female
    };
    TicketListInfo info;

    public TicketViewHolder(View view) {
        super(view);
        this.bindViews(view);
        view.setOnClickListener(new ProfileClickListener(this, view));
        // One span per holder, reused on every bind.
        highlightSpan = new ForegroundColorSpan(view.getResources().getColor(R.color.hs_s4));
    }

    private void bindViews(View view) {
        this.avatarView = (VHeadView) view.findViewById(R.id.avatar);
        this.nameView = (TextView) view.findViewById(R.id.name);
        this.orderView = (TextView) view.findViewById(R.id.order);
        this.avatarDecorator = (ImageView) view.findViewById(R.id.avatar_decorator);
        this.ticketCountView = (TextView) view.findViewById(R.id.ticket_count);
        this.descriptionView = (TextView) view.findViewById(R.id.description);
    }

    ForegroundColorSpan highlightSpan;

    public void bind(TicketListInfo ticketListInfo, boolean gapHeader) {
        this.info = ticketListInfo;
        // The position is read at bind time and drives the icon, highlight and description choices
        // below.
        int position = this.getPosition();
        // orderView and avatarDecorator exist only in some layouts, hence the null checks.
        if (this.orderView != null) {
            this.orderView.setText(this.itemView.getContext().getString(R.string.ticket_list_order, ticketListInfo.getRank()));
        }
        if (this.avatarDecorator != null) {
            this.avatarDecorator.setImageResource(rankIcons[position]);
        }
        this.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderIcons[ticketListInfo.getUser().getGender()], 0);
        String text = this.itemView.getResources().getString(R.string.ticket_contribute, ticketListInfo.getCount());
        // Rows from position 3 on get part of the count text coloured, from the third character up
        // to two characters before the end.
        if (position >= 3) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(highlightSpan, 2, text.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            this.ticketCountView.setText(spannableString);
        } else {
            this.ticketCountView.setText(text);
        }
        this.avatarView.setVAble(ticketListInfo.getUser().isVerified());
        // Ordinary rows (gapHeader true) use the feed head size and the others use the big ticket
        // head size. The same value is passed as width and height.
        int avatarSize = gapHeader ? this.itemView.getResources().getDimensionPixelOffset(R.dimen.feed_user_head_size) : this.itemView.getResources().getDimensionPixelOffset(R.dimen.ticket_big_head_size);
        FrescoHelper.bindImage(this.avatarView, ticketListInfo.getUser().getAvatarThumb(), avatarSize, avatarSize);
        this.nameView.setText(ticketListInfo.getUser().getNickName());
        // Visibility is set on every branch because a recycled holder keeps the previous row's
        // state. INVISIBLE keeps the space so row height does not change.
        if (position == 0) {
            if (ticketListInfo.getTopDays() > 0) {
                this.descriptionView.setVisibility(View.VISIBLE);
                this.descriptionView.setText(this.itemView.getContext().getString(R.string.process_top_of_list, ticketListInfo.getTopDays()));
                // Clears any arrow icon that a recycled holder might still carry.
                this.descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                this.descriptionView.setVisibility(View.INVISIBLE);
            }
        } else {
            // For example, yesterday 12 and today 4 give a delta of 8, shown as a rise with the up
            // icon. A yesterday rank of 0 hides the line, and so does a rise under 5.
            int delta = ticketListInfo.getYesterdayRank() - ticketListInfo.getRank();
            if (ticketListInfo.getYesterdayRank() > 0 && delta >= 5) {
                this.descriptionView.setVisibility(View.VISIBLE);
                this.descriptionView.setText(this.itemView.getContext().getString(R.string.go_up, delta));
                this.descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_ticket_up, 0, 0);
            } else {
                this.descriptionView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
