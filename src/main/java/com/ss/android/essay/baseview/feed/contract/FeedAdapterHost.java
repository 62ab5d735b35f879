package com.ss.android.essay.baseview.feed.contract;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.sdk.data.CommentItem;

/**
 * Receives actions taken on a feed item. Every callback passes the item it concerns.
 */
public interface FeedAdapterHost {

	public void onItemShare(FeedItem item);

	public void onCommentReply(FeedItem item, CommentItem comment);

	public void onCommentLike(FeedItem item, CommentItem comment);

	public void onFollowChanged(FeedItem item, boolean follow);

	public void onCommentClick(FeedItem item, CommentItem comment);

	public void onItemDelete(FeedItem item);

	public void onItemEvent(FeedItem item, int event, boolean fromUser);

	/** The user sent a comment on the item from the feed's comment box (told before it is queued). */
	public void onCommentSubmit(FeedItem item);

	/** Opens the item's detail screen (viewComments: scrolled to its comments). */
	public void openDetail(FeedItem item, boolean viewComments);

	/** Opens an ad item's video page (singlePage: the ad's own landing page rather than the feed's detail). */
	public void setItemSinglePage(FeedItem item, boolean singlePage);

}
