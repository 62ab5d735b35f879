package com.ss.android.ies.live.sdk.diamond;

import android.view.View;

import com.bytedance.ugc.wallet.event.ChargeDealEvent;
import com.bytedance.ugc.wallet.model.ChargeDeal;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.event.EventBus;

/**
 * 点击钻石的响应
 */
public class DealClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final DiamondAdapter adapter;
    /**
     * Fixed for this listener's lifetime; onBindViewHolder builds a new listener each time it
     * binds a deal row, so the deal always matches the row's current data.
     */
    final ChargeDeal deal;

    DealClickListener(DiamondAdapter adapter, ChargeDeal deal) {
        this.adapter = adapter;
        this.deal = deal;
    }

    @Override
    public void onClick(View v) {
        // When PatchProxy has a redirect for this method, it replaces the event post.
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 8598, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 8598, new Class[]{View.class}, Void.TYPE);
        } else {
            // 通知
            EventBus.getDefault().post(new ChargeDealEvent(deal));
        }
    }
}
