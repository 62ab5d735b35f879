/*
 * Specializes the essay share flow for a single comment. It keeps the activity, essay, URL string
 * and callback held by its parent, and overrides both factory steps so that the share content and
 * the handler also carry the comment. The parent's setListener and shareVia call
 * createShareContent first and pass its result to createShareHandler, so these two overrides
 * change what every share through this controller sends.
 */
package com.ss.android.essay.base.share.comment;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.content.ShareContent;
import com.ss.android.essay.base.share.essay.EssayShareController;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.essay.basemodel.essay.share.ShareDataSource;
import com.ss.android.sdk.data.CommentItem;

public class CommentShareController extends EssayShareController {
	
	public static ChangeQuickRedirect changeRedirect4;

	private final CommentItem comment;

	public CommentShareController(Activity activity, Essay essay, String from, CommentItem comment) {
	    // Delegates with a null ShareCallback, so the handler built later skips its result
	    // callback.
	    this(activity, essay, from, null, comment);
    }

	public CommentShareController(Activity activity, Essay essay, String from,
			ShareCallback listener, CommentItem comment) {
		super(activity, essay, from, listener);
		this.comment = comment;
	}

	@Override
	public ShareContent createShareContent() {
		// When PatchProxy reports support on changeRedirect4, the call is answered by its dispatch
		// and the local body is skipped.
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect4, false, 4864, new Class[0], ShareContent.class)) {
			return (ShareContent) PatchProxy.accessDispatch(new Object[0], this, changeRedirect4, false, 4864, new Class[0], ShareContent.class);
		}
		return new CommentShareContent(essay, comment, activity, shareUrl);
	}

	@Override
	public ShareDataSource createShareHandler(ShareContent sc) {
		if (PatchProxy.isSupport(new Object[] { sc }, this, changeRedirect4, false, 4865, new Class[] { ShareContent.class}, ShareDataSource.class)) {
			return (ShareDataSource) PatchProxy.accessDispatch(new Object[] { sc }, this, changeRedirect4, false, 4865,
					new Class[] { ShareContent.class }, ShareDataSource.class);
		}
		return new CommentShareHandler(activity, sc, essay, comment, listener);
	}
}
