/*
 * Click handler for the whole multi-image grid. Items flagged isFakePost only show a toast. Every
 * other item opens its detail page through MultiImageHolder.openDetail, using the holder's current
 * item at click time.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;

public class MultiImageClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final MultiImageHolder holder;

    MultiImageClickListener(MultiImageHolder multiImageHolder) {
        holder = multiImageHolder;
    }

    @Override
    public void onClick(View view) {
        // If PatchProxy has a redirect for this method, the redirect runs and neither branch below
        // executes.
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3691, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3691, new Class[]{View.class}, Void.TYPE);
        } else if (holder.item.isFakePost) {
            ToastHelper.show(holder.context, 2, R.string.fake_post_click);
        } else {
            holder.openDetail(holder.item);
        }
    }
}
