/*
 * Click handler for the loading-error view that onCreate gives the status view; a tap asks the
 * rank dialog to request the rank again.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetryClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final UserRankDialog dialog;

    RetryClickListener(UserRankDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 7988, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 7988, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // requestRank ignores the tap while detached or while a request is still pending, so
        // repeated taps send at most one request.
        dialog.requestRank();
    }
}
