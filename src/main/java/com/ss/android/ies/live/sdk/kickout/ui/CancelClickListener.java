/*
 * Click handler for a row's cancel button, created in BannedUserViewHolder.bind with the row
 * index. A click passes the holder and index to requestCancelBan, which starts the cancel flow for
 * that row.
 */
package com.ss.android.ies.live.sdk.kickout.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CancelClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    final BannedUserViewHolder holder;
    final int position;

    /**
     * The position is fixed when the row is bound, which is why bind attaches a new listener each
     * time.
     */
    CancelClickListener(BannedUserViewHolder bannedUserViewHolder, int i) {
        this.holder = bannedUserViewHolder;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 9011, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 9011, new Class[]{View.class}, Void.TYPE);
            return;
        }
        BannedUserViewHolder.requestCancelBan(this.holder, this.position);
    }
}
