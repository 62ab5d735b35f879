/*
 * Ties an essay to its share flow. It keeps the activity, essay, a URL string and an optional
 * callback, and on each request builds a fresh share content and a handler around it. setListener
 * binds that handler and the essay to a comment dialog view and shows the view, while shareVia
 * shares straight to one channel. Subclasses change what gets shared by overriding
 * createShareContent and createShareHandler, which both entry points call in that order.
 */
package com.ss.android.essay.base.share.essay;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.content.ShareContent;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.essay.basemodel.essay.share.ShareDataSource;
import com.ss.android.essay.baseview.feed.comment.CommentDialogView;
import com.ss.android.essay.baseview.feed.comment.CommentListenerRegistry;

public class EssayShareController implements CommentListenerRegistry {

	public static ChangeQuickRedirect changeRedirect;

	protected final Activity activity;
	protected final Essay essay;
	protected final String shareUrl;
	protected final ShareCallback listener;

	public EssayShareController(Activity activity, Essay essay, String from) {
		this(activity, essay, from, null);
	}

	public EssayShareController(Activity activity, Essay essay, String from,
			ShareCallback listener) {
		this.activity = activity;
		this.essay = essay;
		// The from argument is kept as shareUrl and passed on by createShareContent.
		this.shareUrl = from;
		this.listener = listener;
	}

	@Override
	public void setListener(CommentDialogView view) {
		if (PatchProxy.isSupport(new Object[] { view }, this, changeRedirect,
				false, 5010, new Class[] { CommentDialogView.class },
				Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { view }, this,
					changeRedirect, false, 5010,
					new Class[] { CommentDialogView.class }, Void.TYPE);
			return;
		}
		// A new content and handler pair is built on every call, so no share state carries over
		// between dialogs.
		ShareDataSource sh = createShareHandler(createShareContent());
		// view must be non-null; it receives the handler and the essay before show is called.
		view.bindCommentData(sh);
		view.bindEssay(essay);
		view.show();
	}

	public void shareVia(ShareChannel ch) {
		if (PatchProxy.isSupport(new Object[] { ch }, this, changeRedirect,
				false, 5011, new Class[] { ShareChannel.class }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { ch }, this,
					changeRedirect, false, 5011,
					new Class[] { ShareChannel.class }, Void.TYPE);
			return;
		}
		ShareDataSource sh = createShareHandler(createShareContent());
		sh.share(ch);
	}

	public ShareContent createShareContent() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false,
				5012, new Class[0], ShareContent.class)) {
			return (ShareContent) PatchProxy.accessDispatch(new Object[0], this,
					changeRedirect, false, 5012, new Class[0], ShareContent.class);
		}
		// The three-argument constructor is used, so EssayShareContent takes its URL from
		// essay.mShareUrl and treats shareUrl as its source.
		return new EssayShareContent(activity, essay, shareUrl);
	}

	public ShareDataSource createShareHandler(ShareContent sc) {
		if (PatchProxy.isSupport(new Object[] { sc }, this, changeRedirect,
				false, 5013, new Class[] { ShareContent.class }, ShareDataSource.class)) {
			return (ShareDataSource) PatchProxy.accessDispatch(
					new Object[] { sc }, this, changeRedirect, false, 5013,
					new Class[] { ShareContent.class }, ShareDataSource.class);
		}
		return new EssayShareHandler(activity, sc, essay, listener);
	}
}
