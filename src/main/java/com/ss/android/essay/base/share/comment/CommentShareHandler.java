/*
 * Shares a comment on a chosen channel and reports the result. doShare stops essays that cannot be
 * shared with a toast. Otherwise it logs an event, sends a comment action for supported channels
 * and forwards the channel to WeixinEntry. It runs the actual share only for channels where
 * isImageShareable holds, then passes the outcome to the optional callback.
 */
package com.ss.android.essay.base.share.comment;

import android.app.Activity;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.content.ShareContent;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.base.share.base.controller.BaseShareController;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.sdk.app.DiggBuryController;
import com.ss.android.sdk.data.CommentItem;

public class CommentShareHandler extends BaseShareController {

	public static ChangeQuickRedirect changeRedirect;

	private final Essay essay;
	private final ShareCallback listener;
	private final DiggBuryController shareHelper;
	private CommentItem comment;


	public CommentShareHandler(Activity activity, ShareContent sc,
			Essay essay, CommentItem comment, ShareCallback listener) {
		super(activity);
		// The ShareContent is stored in the inherited shareCallback field, which doShare later
		// hands to statsHelper.share.
		this.shareCallback = sc;
		this.essay = essay;
		this.listener = listener;
		shareHelper = new DiggBuryController(activity, AppData.inst());
		this.comment = comment;
	}

	@Override
	public boolean doShare(ShareChannel ch) {
		if (PatchProxy.isSupport(new Object[] { ch }, this, changeRedirect, false, 4866, new Class[] { ShareChannel.class }, Boolean.TYPE)) 
			return (Boolean) PatchProxy.accessDispatch(new Object[] { ch }, this, changeRedirect, false, 4866, new Class[] { ShareChannel.class }, Boolean.TYPE);
		
		boolean ret = false;
		// When mCanShare is false the method returns false without logging, sending or notifying
		// the listener.
		if (!essay.mCanShare) {
			Toast.makeText(getActivity(), R.string.ugc_safe_content_share_notice,Toast.LENGTH_SHORT).show();
		} else {

			// The event label depends on the comment: a first comment logs share_comment and any
			// other logs share_comment_second, with the item id and comment id as the extra
			// values.
			String label = !comment.isFirstComment ? "share_comment_second" : "share_comment" ;
			EventTracker.getInstance().onEvent(getActivity(), label, getPopName(ch),
					essay.mItemId, comment.mId);

			if (isSupported(ch)) {
				shareHelper.sendCommentAction(getChannelId(ch), essay, comment);
			}
			WeixinEntry.sendWeixinEntry(ch);
			if (isImageShareable(ch)) {
				ret = statsHelper.share(activity, ch, shareCallback, null);
			}
			if (listener != null){
				listener.onShareResult(ret);
			}
		}
		return ret;
	}
}
