/*
 * Retries a failed post from the header's failure overlay. It builds a new upload task for the
 * holder's current feed item through PublishService. If the network is up, it passes that task to
 * updateUploadTask and logs a "submit_replay" event; otherwise it shows a network-unavailable
 * toast and submits nothing.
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

public class RetryClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final HeaderPart.HeaderInfoViewHolder holder;
    RetryClickListener(HeaderPart.HeaderInfoViewHolder headerInfoViewHolder) {
        this.holder = headerInfoViewHolder;
    }
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3936, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3936, new Class[]{View.class}, Void.TYPE);
        } else if (this.holder.publishService != null) {
            // A null service or a null task ends the click with nothing shown to the user. The
            // task is built from whatever item the holder had bound last.
            UploadTask repostTask = this.holder.publishService.createUploadTask(this.holder.feedItem);
            if (repostTask != null) {
                if (NetworkUtils.isNetworkAvailable(this.holder.context)) {
                    this.holder.publishService.updateUploadTask(repostTask);
                    EventTracker.getInstance().onEvent(this.holder.context, "publish", "submit_replay");
                } else {
                    UIUtils.displayToast(this.holder.context, R.string.network_unavailable);
                }
            }
        }
    }
}
