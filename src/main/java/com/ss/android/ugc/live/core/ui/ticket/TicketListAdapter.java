/*
 * Holds the accumulated ticket rows and maps each position to one of three view types. The
 * load-more base class adds its footer around these basic items, whose number getBasicItemCount
 * reports.
 */
package com.ss.android.ugc.live.core.ui.ticket;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ies.uikit.recyclerview.LoadMoreRecyclerViewAdapter;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.ticket.model.TicketListInfo;

import java.util.ArrayList;
import java.util.List;

public class TicketListAdapter extends LoadMoreRecyclerViewAdapter {
    private List<TicketListInfo> tickets = new ArrayList<>();

    /**
     * Appends rather than replaces, so each page adds to the earlier ones; null is ignored.
     */
    public void addTickets(List<TicketListInfo> list) {
        if (list != null) {
            this.tickets.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindBasicViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The flag passed to bind is true only for ordinary rows of type 101, which the holder
        // uses to choose the avatar size.
        TicketListInfo info = this.tickets.get(position);
        ((TicketViewHolder) viewHolder).bind(info, getBasicItemViewType(position) == 101);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 101 gets the normal layout, while types 99 and 100 share the big one. For example,
        // position 1 maps to type 100 and so to the big layout.
        int layout = (type == 101) ? R.layout.viewholder_ticket_normal : R.layout.viewholder_ticket_big;
        View view = inflater.inflate(layout, null);
        return new TicketViewHolder(view);
    }

    @Override
    public int getBasicItemCount() {
        return this.tickets.size();
    }

    // 99: first place, 100: second and third place, 101: all others
    @Override
    public int getBasicItemViewType(int position) {
        return (position == 0) ? 99 : ((position >= 3) ? 101 : 100);
    }
}
