/*
 * Contract for an object told when it resumes.
 */
package com.ss.android.essay.baseview.feed.contract;

public interface Resumable {

	public void onResume();

}
