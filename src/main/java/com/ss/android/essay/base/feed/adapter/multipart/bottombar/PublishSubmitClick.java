/*
 * Retries an upload. It looks up the owner's UploadTask for the owner's item and resubmits it when
 * the network is available.
 */
package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.mi_publish.UploadTask;

public class PublishSubmitClick implements  View.OnClickListener{
    public static ChangeQuickRedirect changeRedirect;
    final PartHost owner;

    PublishSubmitClick(PartHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeRedirect, false, 4039, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeRedirect, false, 4039, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Does nothing, without any message, when the owner has no upload manager or the manager
        // has no task for this item.
        if (owner.uploadManager == null) return;

        final UploadTask uploadTask = this.owner.uploadManager.getUploadTask(this.owner.item);
        if (uploadTask == null) return;
        // Without a network the task is left as it is and only a network_unavailable toast
        // appears. A resubmit is logged as publish/submit_replay.
        if (NetworkUtils.isNetworkAvailable(this.owner.context)) {
            owner.uploadManager.resubmit(uploadTask);
            EventTracker.getInstance().onEvent(owner.context, "publish", "submit_replay");
        } else {
            UIUtils.displayToast(this.owner.context, R.string.network_unavailable);
        }
    }
}
