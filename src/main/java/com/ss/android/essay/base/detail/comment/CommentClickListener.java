/*
 * Forwards a tap on a comment row to the owning adapter's callback, passing the adapter's local
 * list, the host essay and its comment count, then logs a timed click event with the essay's group
 * and item ids.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CommentClickListener implements View.OnClickListener {
	
    public static ChangeQuickRedirect patchRedirect;
	final CommentAnimAdapter.Host host;
	
	CommentClickListener(CommentAnimAdapter.Host host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 729, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 729, new Class[]{View.class}, Void.TYPE);
        } else {
		    // A missing callback only skips the forward; the click event below is still logged.
		    if (host.owner.callback != null) {
			    host.owner.callback.onCommentClick(((CommentAnimAdapter) host.owner).localList, host.essay, host.essay.mCommentCount, false);
		    }
		    com.ss.android.essay.base.app.AppLogProxy.getInstance().onEventWithDuration(host.owner.context, "detail", "click_second_comment", host.essay.mGroupId, host.essay.mId);
        }
	}
}
