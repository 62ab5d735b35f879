/*
 * Dispatches toolbar taps by view id: back calls onBackPressed(), close-all calls
 * onBackBtnClick(), and the right text runs onEmptyAction() for app-ad pages or else opens an
 * overflow PopupMenu anchored at mRightBtn.
 */
package com.ss.android.sdk.activity;

import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;

import com.ss.android.newmedia.R;

public class BrowserToolbarClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserToolbarClickListener(BrowserActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_text) {
            if (activity.fromAppAd) {
                activity.onEmptyAction();
            } else {
                // Any Throwable while building or showing the menu is swallowed, so a failure just
                // leaves no menu on screen.
                try {
                    PopupMenu moreMenu = new PopupMenu(activity, activity.mRightBtn);
                    moreMenu.inflate(R.menu.browser_more);
                    moreMenu.setOnMenuItemClickListener(activity.menuItemClickListener);
                    Menu menu = moreMenu.getMenu();
                    // Each of these three ids goes to hideMenuItem, and the menu is shown only if
                    // some item is still visible afterwards.
                    activity.hideMenuItem(menu, BrowserActivity.OperationButton.refresh.resourceId);
                    activity.hideMenuItem(menu, BrowserActivity.OperationButton.copylink.resourceId);
                    activity.hideMenuItem(menu, BrowserActivity.OperationButton.openwithbrowser.resourceId);
                    if (menu.hasVisibleItems()) {
                        moreMenu.show();
                    }
                } catch (Throwable ignored) {
                }
            }
        } else if (id == R.id.back) {
            //左上角按钮：返回
            activity.onBackPressed();
        } else if (id == R.id.close_all_webpage) {
            activity.onBackBtnClick();
        }
    }
}
