/*
 * Runnable that, when run, hides the controller's cover view, then puts its video controller view
 * into state 1 and shows the play progress; each step is skipped when its view is null.
 */
package com.ss.android.essay.module_ttvideoplay.controller;

import android.view.View;
import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CoverHideTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final SdkVideoPlayController controller;

    CoverHideTask(SdkVideoPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // When PatchProxy reports a patch for this method, the call is forwarded to the patch and
        // nothing below runs.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5091, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5091, new Class[0], Void.TYPE);
        } else {
            if (this.controller.coverView != null) {
                Logger.e("MediaPlay_SdkVideoPlayController", "mCoverView.setVisibility(View.INVISIBLE) 1");
                // INVISIBLE rather than GONE keeps the cover's layout space, so the surrounding
                // views do not shift.
                this.controller.coverView.setVisibility(View.INVISIBLE);
            }
            if (this.controller.videoControllerView != null) {
                this.controller.videoControllerView.setState(1);
                this.controller.videoControllerView.showPlayProgress();
            }
        }
    }
}
