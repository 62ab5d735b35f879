/*
 * Runnable that logs the current cover path and then hands the media file path and a cover path to
 * the activity's access$6300 helper.
 */
package com.ss.android.essay.module_publish.ui;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CoverSaveRunnable implements Runnable {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;

    CoverSaveRunnable(UgcPublishEssayActivity activity0) {
        super();
        this.activity = activity0;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5739, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5739, new Class[0], Void.TYPE);
            // The early return keeps the log and the helper call from running after a patched
            // body.
            return;
        }
        Logger.d((String)"VideoEdit_UgcPublishEssayActivity", (String)("1 mVideoCoverSaveName:" + this.activity.videoCoverPath));
        // With no cover path set, filePath is passed as both arguments, e.g. a null videoCoverPath
        // and filePath "a.mp4" give ("a.mp4", "a.mp4").
        UgcPublishEssayActivity.access$6300(this.activity, this.activity.filePath, this.activity.videoCoverPath == null ? this.activity.filePath : this.activity.videoCoverPath);
    }
}
