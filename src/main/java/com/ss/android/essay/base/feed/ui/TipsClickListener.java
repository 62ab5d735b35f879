/*
 * Opens the current tip when the tips view is clicked. It hides the view first. If the panel still
 * has a tip and an activity, it logs tips_click, tries the tip's URL scheme with its package and
 * falls back to the tip's own open. Finally it clears the tip, so a second click does nothing.
 */
package com.ss.android.essay.base.feed.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.newmedia.AppDownloadUtils;

public class TipsClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
    final TipsPanel tips;

    TipsClickListener(TipsPanel tips) {
        this.tips = tips;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3356, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3356, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Hidden even when there is no tip or no activity.
        view.setVisibility(View.GONE);
        FragmentActivity activity = this.tips.getActivity();
        if (this.tips.tip != null && activity != null) {
            EventTracker.getInstance().onEvent(activity, "notify", "tips_click");
            // tip.open runs only when openUrlSchemeWithPackage returns false.
            if (!AppDownloadUtils.openUrlSchemeWithPackage(activity, this.tips.tip.scheme, this.tips.tip.packageName)) {
                this.tips.tip.open(activity);
            }
            // Cleared only inside the check, so when the activity is null the tip is kept.
            this.tips.tip = null;
        }
    }

}
