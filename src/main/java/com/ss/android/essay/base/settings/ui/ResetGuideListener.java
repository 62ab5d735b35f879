/*
 * Writes eight one-time guide and tip flags back into appData when a view is clicked, then
 * confirms with the reset-guide toast. Every value is written on each click, with no check of the
 * current value.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

public class ResetGuideListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final SettingsFragment settingsFragment;

    ResetGuideListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        // When patchRedirect has a replacement for this method, PatchProxy runs it and neither the
        // flags nor the toast are written.
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 505, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 505, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The values are not all the same: the publish and vote "new" markers and the
        // first-dislike flag are set to true, while the showed and has-shown flags are set to
        // false, so check the polarity of each new call on its own.
        this.settingsFragment.appData.setAppGuidShowed(false);
        this.settingsFragment.appData.saveUgcPublishEssayNew(true);
        this.settingsFragment.appData.saveUgcVoteEssayNew(true);
        this.settingsFragment.appData.saveUgcVoteSlideGuide(false);
        this.settingsFragment.appData.setHasShowRefreshTip(false);
        this.settingsFragment.appData.saveHasShowNetWorkChangeWilePlayVideo(false);
        this.settingsFragment.appData.setFirstDislikeShow(true);
        this.settingsFragment.appData.setShareHotCommentGuideShowed(false);
        UIUtils.displayToast(this.settingsFragment.activity, R.string.reset_guide_app_toast);
    }
}
