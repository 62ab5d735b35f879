/*
 * When run, scrolls the comment page's list toward its top by the height of the title bar, plus
 * the status bar height on KitKat and later.
 */
package com.ss.android.essay.base.detail.comment;

import android.os.Build;

import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

public class TitleBarScrollRunnable implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;

    final CommentPageHolder fragment;

    TitleBarScrollRunnable(CommentPageHolder fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 784, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 784, new Class[0], Void.TYPE);
            return;
        }
        // Example: a 63 px status bar and a 132.5 px title bar sum to 195.5, which the int cast
        // truncates to 195, so the list scrolls by -195 px.
        int scrollY;
        // 从 KitKat 起状态栏高度也要计入偏移
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            scrollY = (int) (StatusBarUtils.getStatusBarHeight(fragment.context)
                    + fragment.context.getResources().getDimension(R.dimen.title_bar_height));
        else
            scrollY = (int) fragment.context.getResources().getDimension(R.dimen.title_bar_height);

        // The negative distance scrolls toward the top of the list, over a 10 ms animation.
        fragment.listView.smoothScrollBy(-scrollY, 10);
    }
}
