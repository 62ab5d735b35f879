/*
 * Forwards clicks on a reason row to that row's ReasonViewHolder.selectItem, which updates the
 * adapter's single selection and notifies the report screen. Each holder creates one instance in
 * its field initializer and sets it on the row's root view.
 */
package com.ss.android.ies.live.sdk.report;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Handle {@link com.ss.android.ies.live.sdk.report.ReasonAdapter.ReasonViewHolder} click event
 */
public class ReasonItemClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final ReasonAdapter.ReasonViewHolder holder;

    ReasonItemClickListener(ReasonAdapter.ReasonViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if(PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 8685, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 8685, new Class[]{View.class}, Void.TYPE);
            return;
        }
        holder.selectItem();
    }
}
