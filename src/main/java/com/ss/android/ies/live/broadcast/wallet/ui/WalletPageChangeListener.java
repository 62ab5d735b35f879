/*
 * Keeps the indicator line under the two wallet tabs in step with the ViewPager. During a drag,
 * onPageScrolled slides the line by the scroll fraction and stores the page index in the static
 * counter shared with the activity. onPageSelected logs the tab switch, updates sourceFlag, snaps
 * the line and selects the tab. onPageScrollStateChanged snaps the line to the page in counter
 * once scrolling stops. All positions use scrollOffset, tabHeight and tabPadding, which
 * WalletTabIndicatorRunnable computes.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.support.v4.view.ViewPager;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class WalletPageChangeListener implements ViewPager.OnPageChangeListener {
    public static ChangeQuickRedirect patchRedirect;
    final WalletAndDiamondActivity activity;

    WalletPageChangeListener(WalletAndDiamondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // If a patch is registered for method id 6467, it runs instead of the body below; the
        // other methods here use the same check with their own ids.
        if (PatchProxy.isSupport(new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}, this, patchRedirect, false, 6467, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}, this, patchRedirect, false, 6467, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Logger.e(WalletAndDiamondActivity.logTag, "position=" + position + "   positionOffset=" + positionOffset + "positionOffsetPixels:" + positionOffsetPixels);
        // The pager reports the left page of the pair being shown, so counter stays 0 while
        // dragging from page 0 toward page 1 and becomes 1 only once page 1 is fully shown.
        WalletAndDiamondActivity.counter = position;
        // At rest the pixel offset is 0, so no move is issued; the snapping in the other two
        // methods places the line then.
        if (positionOffsetPixels != 0) {
            // The line moves linearly from scrollOffset (tab 0) to scrollOffset + tabHeight -
            // tabPadding (tab 1). With offset 0.5, tabHeight 300, tabPadding 60 and scrollOffset
            // 390, x = (int)(0.5 * 240) + 390 = 510. Duration 0 makes each move immediate.
            this.activity.lineView.animate().x(((float) ((int) (((double) positionOffset) * (((double) this.activity.tabHeight) - ((double) this.activity.tabPadding))))) + this.activity.scrollOffset).setDuration(0).start();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 6468, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 6468, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.activity.viewPager.setCurrentItem(position);
        // The event label uses the previous sourceFlag, so leaving page 0 logs "recharge" and
        // leaving any other page logs "huoli_page". It must run before sourceFlag is overwritten.
        if (position != this.activity.sourceFlag) {
            LiveSDKContext.inst().getMobClick().onEvent(this.activity, this.activity.sourceFlag == 0 ? "recharge" : "huoli_page", "my_wallet");
            this.activity.sourceFlag = position;
        }
        switch (position) {
            case 0:
                this.activity.lineView.setX(this.activity.scrollOffset);
                this.activity.selectTab(0, true, false);
                return;
            case 1:
                // This matches the end point of the drag formula at offset 1.
                this.activity.lineView.setX((this.activity.scrollOffset + ((float) this.activity.tabHeight)) - ((float) this.activity.tabPadding));
                this.activity.selectTab(1, false, true);
                return;
            default:
                return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (PatchProxy.isSupport(new Object[]{new Integer(state)}, this, patchRedirect, false, 6469, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(state)}, this, patchRedirect, false, 6469, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            Logger.e(WalletAndDiamondActivity.logTag, "stop");
            switch (WalletAndDiamondActivity.counter) {
                case 0:
                    this.activity.lineView.setX(this.activity.scrollOffset);
                    return;
                case 1:
                    this.activity.lineView.setX((this.activity.scrollOffset + ((float) this.activity.tabHeight)) - ((float) this.activity.tabPadding));
                    return;
                default:
                    return;
            }
        }
    }
}
