/*
 * Callbacks a snapshot screen receives: the saved image path, each channel's share result, and a
 * cancelled share.
 */
package com.ss.android.essay.base.web.method.WebViewShareSnapshot;

import com.bytedance.ies.view.BaseView;
import com.ss.android.share.core.channel.ShareChannel;

public interface SnapshotShareView extends BaseView {
    public void onSnapshotSaved(String path);

    void onShareResult(ShareChannel shareChannel, boolean result);

    void onShareCancelled();
}
