/*
 * Robolectric test of a withdrawal record row. Two records go into the adapter; item holders are
 * then created on a bare FrameLayout and bound at positions 0 and 1. The amount is stored in cents
 * and shown in yuan, with two decimals: 1234 becomes ¥12.34 and 500 becomes ¥5.00. Status 2 shows
 * as "Failed" and status 3 as "In process".
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.ugc.wallet.model.WithdrawRecord;
import com.ss.android.ies.live.broadcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A withdrawal record row: the amount is kept in cents, the status code picks the words. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRecordAdapterTest {

    @Test
    public void aRecordShowsItsAmountInYuanAndItsStatus() {
        WithdrawRecordAdapter adapter = new WithdrawRecordAdapter(RuntimeEnvironment.getApplication());
        // List order sets the positions: the 1234-cent record is position 0, the 500-cent one
        // position 1.
        adapter.addRecords(Arrays.asList(record(1234, 2), record(500, 3)));

        RecyclerView.ViewHolder failed = adapter.createItemViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindItemViewHolder(failed, 0);
        RecyclerView.ViewHolder pending = adapter.createItemViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindItemViewHolder(pending, 1);

        // The basic item count covers the two records only.
        assertEquals(2, adapter.getBasicItemCount());
        assertEquals("¥12.34", text(failed, R.id.amount));
        assertEquals("Failed", text(failed, R.id.status));
        assertEquals("¥5.00", text(pending, R.id.amount));
        assertEquals("In process", text(pending, R.id.status));
    }

    private static WithdrawRecord record(int cents, int status) {
        WithdrawRecord record = new WithdrawRecord();
        record.setMoney(cents);
        record.setStatus(status);
        // Every record gets the same fixed time, so the bound rows differ only in amount and
        // status.
        record.setTime(1700000000L);
        return record;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
