/*
 * Lists report reasons in a RecyclerView with single-choice selection. The adapter keeps one
 * checked flag per row, in an array sized from the reason list at construction. A tap goes through
 * ReasonItemClickListener to ReasonViewHolder.selectItem, which clears every flag, marks the
 * tapped row, passes the reason type and text to the listener, and asks for a full rebind so
 * onBindViewHolder redraws each row's checked or unchecked icon. The reason list must keep its
 * size after construction, because the checked array is only created in the constructor.
 */
package com.ss.android.ies.live.sdk.report;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.report.model.ReportReasonData;

import java.util.Arrays;
import java.util.List;

/**
 * Show reasons for report
 *
 */

public class ReasonAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect patchRedirect;

    private List<ReportReasonData> reasons;
    /**
     * One flag per reason, index-aligned with reasons; after any selectItem call at most one flag
     * is true.
     */
    private boolean[] checked;
    private ReasonSelectListener listener;

    ReasonAdapter(List<ReportReasonData> reasons, ReasonSelectListener listener) {
        this.listener = listener;
        this.reasons = reasons;
        checked = new boolean[reasons.size()];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 8670, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
            return (RecyclerView.ViewHolder)PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 8670, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_report_item_layout, parent, false);
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 8671, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 8671, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        ((ReasonViewHolder) holder).reasonText.setText(reasons.get(position).getText());
        // The icon comes from the checked flag at this position, so after selectItem's full rebind
        // only the selected row shows the checked image.
        if (checked[position]) {
            ((ReasonViewHolder) holder).checkIcon.setImageResource(R.drawable.img_report_checked);
        } else {
            ((ReasonViewHolder) holder).checkIcon.setImageResource(R.drawable.img_report_unchecked);
        }
    }

    @Override
    public int getItemCount() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8672, new Class[0], Integer.TYPE)) {
            return (Integer)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8672, new Class[0], Integer.TYPE);
        }
        if (!reasons.isEmpty())
            return reasons.size();

        return 0;
    }

    /**
     * Implemented by ReportActivity, which stores the reported type and text for the later submit.
     */
    interface ReasonSelectListener {
        void onReasonSelected(int reasonId, String text);
    }

    class ReasonViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect patchRedirect;

        TextView reasonText;
        ImageView checkIcon;
        /**
         * Field initializers run before the constructor body, so this listener is non-null when it
         * is attached to itemView below.
         */
        View.OnClickListener clickListener = new ReasonItemClickListener(this);

        ReasonViewHolder(View itemView) {
            super(itemView);
            reasonText = (TextView) itemView.findViewById(R.id.tv_reason);
            checkIcon = (ImageView) itemView.findViewById(R.id.img_reason_selected);

            itemView.setOnClickListener(clickListener);
        }

        void selectItem() {
            if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8705, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8705, new Class[0], Void.TYPE);
                return;
            }
            Arrays.fill(checked, false);

            // getAdapterPosition() returns NO_POSITION when the holder no longer maps to a row; in
            // that case every flag stays cleared and the listener is not called.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                checked[pos] = true;
                listener.onReasonSelected(reasons.get(pos).getReasonType(), reasons.get(pos).getText());
            }

            // A full rebind is needed because the previously checked row, possibly bound to
            // another holder, must redraw its unchecked icon.
            notifyDataSetChanged();
        }
    }
}
