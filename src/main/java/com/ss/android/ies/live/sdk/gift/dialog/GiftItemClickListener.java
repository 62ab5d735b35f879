/*
 * Turns a tap on a gift cell into a selection. The cell's tag holds the adapter position set at
 * bind time, and that position is passed to selectPosition. Taps on views without an Integer tag
 * are ignored.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GiftItemClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final GiftAdapter adapter;

    GiftItemClickListener(GiftAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 7766, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 7766, new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (item != null && item.getTag() != null && item.getTag() instanceof Integer) {
            adapter.selectPosition((Integer) item.getTag());
        }
    }
}
