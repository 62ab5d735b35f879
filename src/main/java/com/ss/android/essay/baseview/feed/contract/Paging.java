/*
 * Groups two callbacks: page start and end notices, and a retry request.
 */
package com.ss.android.essay.baseview.feed.contract;

public interface Paging {

	public interface PagingCallback {
		public void onPageStart();

		public void onPageEnd();
	}

	public interface RetryListener {

		public void onRetry();

	}

}
