/*
 * Feeds withdrawal records into a RecyclerView through BaseRecyclerAdapter. Callers fill the list
 * with clearRecords and addRecords. createItemViewHolder inflates one row layout and caches its
 * three text views, and bindItemViewHolder fills them with the amount, date and status of the
 * record at a position.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ies.uikit.recyclerview.BaseRecyclerAdapter;
import com.bytedance.ugc.wallet.model.WithdrawRecord;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Every method opens with a Robust guard that hands the call to a patch in changeQuickRedirect
 * when one is set.
 */
public class WithdrawRecordAdapter extends BaseRecyclerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Rows come from this list in order. Neither clearRecords nor addRecords calls a notify
     * method, so redrawing is left to the caller.
     */
    private final List<WithdrawRecord> records = new ArrayList();

    public WithdrawRecordAdapter(Context context)
    {
        this.context = context;
        // The inflater is built once from the constructor's context and reused for every row.
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder paramViewHolder, int position)
    {
    	if(PatchProxy.isSupport(new Object[]{paramViewHolder, new Integer(position)}, this, changeQuickRedirect, false, 7252, new Class[]{RecyclerView.ViewHolder.class, int.class}, void.class)){
    		PatchProxy.accessDispatch(new Object[]{paramViewHolder, new Integer(position)}, this, changeQuickRedirect, false, 7252, new Class[]{RecyclerView.ViewHolder.class, int.class}, void.class);
    		return;
    	}
        WithdrawRecordViewHolder viewHolder = (WithdrawRecordViewHolder)paramViewHolder;
        // The position must be below getBasicItemCount, or get throws IndexOutOfBoundsException.
        WithdrawRecord record = this.records.get(position);
        // Money is in cents and is passed as a Double in whole units, so 1250 becomes 12.5 for the
        // format string.
        viewHolder.amountView.setText(this.context.getString(R.string.withdraw_amount_format, Double.valueOf(record.getMoney() / 100.0D)));
        // Time is in seconds. Multiplying by the long 1000L gives milliseconds without int
        // overflow, and the date is formatted in the device's default time zone.
        viewHolder.timeView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1000L * record.getTime())));
        // 1 is success, 2 is failure and 3 is in process; any other status sets no text.
        if (record.getStatus() == 1)
            viewHolder.statusView.setText(R.string.withdraw_status_success);
        else if (record.getStatus() == 2)
            viewHolder.statusView.setText(R.string.withdraw_status_fail);
        else if (record.getStatus() == 3)
            viewHolder.statusView.setText(R.string.withdraw_status_in_process);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int paramInt)
    {
    	if(PatchProxy.isSupport(new Object[]{viewGroup, new Integer(paramInt)}, this, changeQuickRedirect, false, 7253, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class)){
    		return (RecyclerView.ViewHolder)PatchProxy.accessDispatch(new Object[]{viewGroup, new Integer(paramInt)}, this, changeQuickRedirect, false, 7253, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class);
    	}
        // Inflating against the parent with attachToRoot false applies the row's layout params and
        // leaves attaching the row to the RecyclerView.
        return new WithdrawRecordViewHolder(this.inflater.inflate(R.layout.item_withdraw_record, viewGroup, false));
    }

    @Override
    public int getBasicItemCount()
    {
    	if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7254, new Class[0], int.class)){
    		return ((Integer)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7254, new Class[0], int.class)).intValue();
    	}
        // One row per record.
        return this.records.size();
    }

    public void clearRecords()
    {
    	if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7255, new Class[0], void.class)){
    		PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7255, new Class[0], void.class);
    		return;
    	}
        this.records.clear();
    }

    public void addRecords(Collection<? extends WithdrawRecord> collection)
    {
    	if(PatchProxy.isSupport(new Object[]{collection}, this, changeQuickRedirect, false, 7257, new Class[]{Collection.class}, void.class)){
    		PatchProxy.accessDispatch(new Object[]{collection}, this, changeQuickRedirect, false, 7257, new Class[]{Collection.class}, void.class);
    		return;
    	}
        // Appends in the collection's iteration order; duplicates are kept.
        this.records.addAll(collection);
    }

    /**
     * Holds the row's amount, time and status views, so binding does not search the layout again.
     */
    static class WithdrawRecordViewHolder
            extends RecyclerView.ViewHolder
    {
        public TextView amountView;
        public TextView statusView;
        public TextView timeView;

        public WithdrawRecordViewHolder(View view)
        {
        	super(view);
            this.amountView = ((TextView)view.findViewById(R.id.amount));
            this.timeView = ((TextView)view.findViewById(R.id.time));
            this.statusView = ((TextView)view.findViewById(R.id.status));
        }
    }
}
