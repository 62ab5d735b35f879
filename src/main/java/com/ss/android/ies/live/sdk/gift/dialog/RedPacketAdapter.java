/*
 * Backs the red packet picker list: it holds the packet list, inflates one item view per packet
 * and tracks a single selected position and packet. Item taps reach selectPosition through one
 * shared AdapterClickListener, using the position stored in each row's tag. selectPosition toggles
 * the selection, refreshes the old and new rows and reports the result, or null, to the
 * RedPacketSelectListener. setPackets must run before the list is counted or bound, because
 * packets starts unset.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.gift.model.RedPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包选择器
 */
public class RedPacketAdapter extends RecyclerView.Adapter<RedPacketAdapter.RedPacketViewHolder> {
    public static ChangeQuickRedirect quickRedirect;
    /*红包列表*/
    private List<RedPacket> packets;
    /*选中的红包对象*/
    private RedPacket selectedPacket;
    private final Context context;
    private final LayoutInflater inflater;
    /*选中的位置*/
    private int selectedPosition = -1;
    private RedPacketSelectListener listener;
    /**
     * One listener instance serves every row; the row is identified by the view's tag, not by the
     * listener.
     */
    private View.OnClickListener itemClickListener = new AdapterClickListener(this);

    public RedPacketAdapter(Context context, RedPacketSelectListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    void setPackets(List<RedPacket> packets) {
        if (PatchProxy.isSupport(new Object[]{packets}, this, quickRedirect, false, 7760, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{packets}, this, quickRedirect, false, 7760, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // A null list is replaced by an empty one, so counting and selection then work on zero
        // items.
        this.packets = packets == null ? new ArrayList<RedPacket>() : packets;
        notifyDataSetChanged();
    }

    public RedPacket getSelectedPacket() {
        return selectedPacket;
    }

    @Override
    public RedPacketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout params are not resolved against the
        // RecyclerView.
        return PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, quickRedirect, false, 7761, new Class[]{ViewGroup.class, Integer.TYPE}, RedPacketViewHolder.class) ? (RedPacketViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, quickRedirect, false, 7761, new Class[]{ViewGroup.class, Integer.TYPE}, RedPacketViewHolder.class) : new RedPacketViewHolder(inflater.inflate(R.layout.item_red_packet, null));
    }

    void selectPosition(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, 7762, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, quickRedirect, false, 7762, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Out-of-range positions are ignored without notifying the listener.
        if (position < 0 || position >= packets.size()) {
            return;
        }
        // The old row is remembered so it can be redrawn without its highlight.
        int lastPosition = selectedPosition;
        // Tapping the selected row again clears the selection: with row 2 selected, tapping 2
        // gives -1 and null, while tapping 4 moves the selection to 4.
        if (selectedPosition == position) {
            selectedPosition = -1;
            selectedPacket = null;
        } else {
            selectedPosition = position;
            selectedPacket = packets.get(position);
        }
        // Only rows whose highlight changed are rebound: moving from 2 to 4 refreshes rows 2 and
        // 4, clearing 2 refreshes only row 2.
        if (lastPosition >= 0) {
            notifyItemChanged(lastPosition);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
        // The listener hears about every accepted tap and receives null when the tap cleared the
        // selection.
        listener.onPacketSelected(selectedPacket); //通知监听者,红包选择了
    }

    @Override
    public void onBindViewHolder(RedPacketViewHolder holder, int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, quickRedirect, false, 7763, new Class[]{RedPacketViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, quickRedirect, false, 7763, new Class[]{RedPacketViewHolder.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        RedPacket packet = packets.get(position);
        holder.diamondView.setText(context.getString(R.string.cost_diamond, packet.getDiamondCount()));
        holder.numberView.setText(packet.getDescribe());
        // The hover overlay marks the selected row; notifyItemChanged in selectPosition triggers
        // this rebind.
        holder.hoverView.setVisibility(
                selectedPosition == position
                        ? View.VISIBLE
                        : View.GONE
        );
        FrescoHelper.bindImage(holder.imageView, packet.getImage());

        // The tag carries the bound position so the shared click listener can tell which row was
        // tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7764, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7764, new Class[0], Integer.TYPE)).intValue() : packets.size();
    }

    /**
     * Receives the newly selected packet, or null when a tap cleared the selection.
     */
    interface RedPacketSelectListener {
        void onPacketSelected(RedPacket packet);
    }

    /**
     * Caches the child views of one item layout so binding does not look them up again.
     */
    static class RedPacketViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        SimpleDraweeView imageView;   //红包图标
        View hoverView;
        TextView diamondView;  //红包价值的钻石
        TextView numberView;   //红包描述

        RedPacketViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = ((SimpleDraweeView) itemView.findViewById(R.id.image));
            hoverView = itemView.findViewById(R.id.hover);
            diamondView = ((TextView) itemView.findViewById(R.id.diamond));
            numberView = ((TextView) itemView.findViewById(R.id.number));
        }
    }
}
