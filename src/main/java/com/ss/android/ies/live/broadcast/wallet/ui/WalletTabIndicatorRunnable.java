/*
 * Measures the tab geometry and places the indicator line under the current tab. The line's width,
 * tabPadding, is firepowerView's width, which is only non-zero after layout. tabHeight is a fixed
 * 101dp travel between the two tab positions, and scrollOffset centres that travel on the screen.
 * WalletPageChangeListener later reads all of these values.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class WalletTabIndicatorRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final WalletAndDiamondActivity activity;

    WalletTabIndicatorRunnable(WalletAndDiamondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6466, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6466, new Class[0], Void.TYPE);
            return;
        }
        this.activity.tabPadding = this.activity.firepowerView.getWidth();
        Context context = LiveSDKContext.inst().getContext();
        this.activity.tabWidth = UIUtils.getScreenWidth(context);
        this.activity.tabHeight = (int) UIUtils.dip2Px(context, 101.0f);
        // With a 1080px screen and tabHeight 303, the integer division gives (1080 - 303) / 2 =
        // 388.
        this.activity.scrollOffset = (this.activity.tabWidth - this.activity.tabHeight) / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.lineView.getLayoutParams();
        if (this.activity.currentTab == 0) {
            layoutParams.leftMargin = (int) this.activity.scrollOffset;
        } else {
            layoutParams.leftMargin = (int) ((this.activity.scrollOffset + ((float) this.activity.tabHeight)) - ((float) this.activity.tabPadding));
        }
        // Setting the width here keeps the line as wide as firepowerView.
        layoutParams.width = this.activity.tabPadding;
        this.activity.lineView.setLayoutParams(layoutParams);
    }
}
