package com.ss.android.essay.baseview.feed.contract;

/**
 * Callbacks the home pager (MainFragment) calls on its current channel page: refresh it with the
 * refresh's source, read its key and tab index for the logs, and tell it when it is shown or
 * hidden and when it is set or unset as the primary page.
 */
public interface FeedPageCallbacks {
	public void onRefresh(String refer);
	
	public String getPageKey();
	
	public int getTabIndex();
	
	public void onPrimaryPageSet();
	
	public void onPageShown();
	
	public void onPageHidden();
	
	public void onPrimaryPageUnset();
	
	public void onDestroyView();
}
