/*
 * Singleton DataHolder<Integer> for the local player's interact state, limited to the three STATE_
 * constants, plus ticket counters. postValue rejects values outside 0..2 and records in
 * mOnceJoined when the online state is posted. Tickets go through setCurrentTicket, which only
 * raises the current count, and then getAndResetCurrentTicket, which moves that count into the
 * running total.
 */
package com.ss.android.ies.live.sdk.interact.data;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.data.DataHolder;

public class InteractPlayerHolder extends DataHolder<Integer> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static InteractPlayerHolder sInstance;
    /**
     * True once STATE_ONLINE has been posted, until reset.
     */
    private boolean mOnceJoined;
    private long mCurrentTicket;
    /**
     * Grows only through getAndResetCurrentTicket and returns to 0 only through reset.
     */
    private long mTotalTicket;

    public static final int STATE_IDLE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_ONLINE = 2;

    public boolean onceJoined(){return  mOnceJoined;}

    /**
     * Example: with current 30 and total 50, this returns 30 and leaves total 80 and current 0. A
     * later setCurrentTicket(10) is then accepted, since 10 is above 0.
     */
    public long getAndResetCurrentTicket(){
        long ticket = mCurrentTicket;
        mTotalTicket += mCurrentTicket;
        mCurrentTicket = 0L;
        return  ticket;
    }
    /**
     * Ignores values that are not above the stored one, so a late, smaller count cannot lower it.
     */
    public void setCurrentTicket(long ticket){
        if( ticket >  mCurrentTicket){
            mCurrentTicket = ticket;
        }
    }

    public long getTotalTicket(){return  mTotalTicket;}

    private InteractPlayerHolder() {
        this.mData = 0;
    }
    public static InteractPlayerHolder inst() {
        if (PatchProxy.isSupport(new Object[0], (Object)null, changeQuickRedirect, true, 8983, new Class[0], InteractPlayerHolder.class)) {
            return (InteractPlayerHolder)PatchProxy.accessDispatch(new Object[0], (Object)null, changeQuickRedirect, true, 8983, new Class[0], InteractPlayerHolder.class);
        } else {
            if(sInstance == null) {
                sInstance = new InteractPlayerHolder();
            }

            return sInstance;
        }
    }
    @Override
    public void postValue(Integer data){
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 8984, new Class[]{Integer.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 8984, new Class[]{Integer.class}, Void.TYPE);
            return;
        }
        // Null, negative values and values above STATE_ONLINE are dropped before they reach
        // DataHolder.
        if (data == null || data < 0 || data > 2) return;

        if(data == 2) {
            this.mOnceJoined = true;
        }

        super.postValue(data);
    }

    /**
     * Returns to STATE_IDLE and zeroes both ticket counters; the instance itself is kept.
     */
    public void reset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8985, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8985, new Class[0], Void.TYPE);
        } else {
            this.mData = 0;
            this.mOnceJoined = false;
            this.mCurrentTicket = 0L;
            this.mTotalTicket = 0L;
        }
    }
}
