/*
 * Immutable pair of a withdrawal amount and its display label.
 */
package com.ss.android.ies.live.broadcast.wallet.ui.model;

public class WithdrawItem {

    public final int amount;
    public final String label;

    public WithdrawItem(int amount,String label){
        this.amount = amount;
        this.label = label;
    }
}
