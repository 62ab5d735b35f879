/*
 * Contract for a card view that is attached and detached, resumed, and told of page starts and
 * ends. It holds a CardCallback through which it binds its primary and secondary action buttons
 * and reports taps on its item.
 */
package com.ss.android.essay.baseview.feed.contract;

import android.view.View;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

public interface EssayCardView extends Attachable, Paging.PagingCallback, Resumable {

	public void setCardCallback(CardCallback callback);

	public CardCallback getCardCallback();

	public static interface CardCallback {

		public void bindAction(Essay essay, int position, int type, View.OnClickListener listener);

		public void bindSecondaryAction(Essay essay, int position, int type, View.OnClickListener listener);

		public void onEssayTapped(FeedItem essay);

	}
}
