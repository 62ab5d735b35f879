/*
 * Click listener for a video feed item. Unless a patch takes over, it shows the fake-post toast
 * for fake posts and otherwise calls the holder's onContentClick. The holder's feedItem must be
 * set before any tap, since isFakePost is read without a null check.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;

public class VideoItemClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final VideoContentViewHolder holder;

    VideoItemClickListener(VideoContentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3856, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3856, new Class[]{View.class}, Void.TYPE);
        } else if (holder.feedItem.isFakePost) {
            ToastHelper.show(holder.context, 2, R.string.fake_post_click);
        } else {
            holder.onContentClick();
        }
    }
}
