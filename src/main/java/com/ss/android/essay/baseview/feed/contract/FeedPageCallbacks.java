package com.ss.android.essay.baseview.feed.contract;

/**
 * Callbacks a feed page container uses to reload, title and show or hide a page.
 */
public interface FeedPageCallbacks {
	public void reload();
	
	public void setTitle(String title);
	
	public String getTitle();
	
	public int getIndex();
	
	public void onShow();
	
	public void onHide();
	
	public void onDestroyView();
}
