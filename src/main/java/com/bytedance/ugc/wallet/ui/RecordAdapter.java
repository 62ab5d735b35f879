/*
 * Supplies recharge records to the list as a BaseLoadMoreAdapter. ChargeRecordActivity appends
 * pages with addRecords, clears them on a reload with clearRecords and turns on a footer row with
 * setHasFooter, then calls notifyDataSetChanged itself. Positions 0 to records.size() - 1 are
 * record rows. When hasFooter is set, position records.size() gets view type 4099, which
 * createBasicViewHolder turns into the footer holder and bindBasicViewHolder leaves unbound. Each
 * record row shows the pay channel, the status, an amount with a ￥ sign and a date.
 */
package com.bytedance.ugc.wallet.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ugc.wallet.R;
import com.bytedance.ugc.wallet.model.ChargeRecord;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends com.bytedance.ies.uikit.recyclerview.BaseLoadMoreAdapter {

    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    /**
     * Starts false; while it is true, getBasicItemCount counts one extra row after the records.
     */
    private boolean hasFooter;
    private LayoutInflater inflater;
    /**
     * In the shown code this list is changed only through addRecords and clearRecords, and its
     * order is the display order.
     */
    private final List<ChargeRecord> records = new ArrayList();

    /**
     * Looks up the four text views once per inflated row, so binding does not repeat findViewById.
     */
    static class RecordViewHolder extends ViewHolder {
        TextView moneyText;
        TextView payChannelText;
        TextView statusText;
        TextView timeText;

        public RecordViewHolder(View itemView) {
            super(itemView);
            this.payChannelText = (TextView) itemView.findViewById(R.id.tv_pay_channel);
            this.statusText = (TextView) itemView.findViewById(R.id.tv_status);
            this.moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            this.timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    // Binds a record row; the footer row (type 4099) has nothing to bind
    @Override
    public void bindBasicViewHolder(ViewHolder holder, int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 9095, new Class[]{ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 9095, new Class[]{ViewHolder.class, Integer.TYPE}, Void.TYPE);
        } else if (getItemViewType(position) != 4099) {
            RecordViewHolder viewHolder2 = (RecordViewHolder) holder;
            // position indexes records directly, which holds because the footer, the only
            // non-record type in this adapter, sits after all the records.
            ChargeRecord record = this.records.get(position);
            viewHolder2.payChannelText.setText(record.getPay_channel());
            viewHolder2.statusText.setText(record.getStatus());
            // The amount is printed as a whole number with a fixed .00 appended, so a money value
            // of 30 shows as ￥30.00.
            viewHolder2.moneyText.setText("￥" + record.getMoney() + ".00");
            // getTime is taken as seconds and is widened to long before it is multiplied by 1000,
            // because 1500000000 * 1000 would overflow an int. The result is formatted in the
            // device's default time zone as year/month/day.
            viewHolder2.timeText.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date(((long) record.getTime()) * 1000)));
        }
    }

    // Creates the footer holder for type 4099, otherwise a record holder
    @Override
    public ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {
        if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 9096, new Class[]{ViewGroup.class, Integer.TYPE}, ViewHolder.class)) {
            return (ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 9096, new Class[]{ViewGroup.class, Integer.TYPE}, ViewHolder.class);
        } else if (viewType == 4099) {
            // Rows are inflated with a null parent, so layout params from the root of the item
            // layout are not applied.
            return new FooterViewHolder(this.inflater.inflate(R.layout.item_chargerecord_footer, null));
        } else {
            return new RecordViewHolder(this.inflater.inflate(R.layout.item_charge_record, null));
        }
    }

    public RecordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    // Record count plus one when the footer is shown
    @Override
    public int getBasicItemCount() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9097, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9097, new Class[0], Integer.TYPE)).intValue();
        }
        return this.hasFooter ? this.records.size() + 1 : this.records.size();
    }

    /**
     * Appends in the given order without notifying the list; the caller must call
     * notifyDataSetChanged.
     */
    public void addRecords(Collection<? extends ChargeRecord> collection) {
        if (PatchProxy.isSupport(new Object[]{collection}, this, patchRedirect, false, 9098, new Class[]{Collection.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{collection}, this, patchRedirect, false, 9098, new Class[]{Collection.class}, Void.TYPE);
        } else {
            this.records.addAll(collection);
        }
    }

    /**
     * The footer flag is left as it is, so a footer set earlier remains after a reload.
     */
    public void clearRecords() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9099, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9099, new Class[0], Void.TYPE);
        } else {
            this.records.clear();
        }
    }

    // View type: 4099 for the footer position, otherwise the base type
    @Override
    public int getBasicItemViewType(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 9100, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 9100, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        } else if (this.hasFooter && position == this.records.size()) {
            return 4099;
        } else {
            return super.getBasicItemViewType(position);
        }
    }
}
