/*
 * Exposes a list of child views and takes an offset for them.
 */
package com.ss.android.essay.baseview.feed.contract;

import android.view.View;

import java.util.List;

public interface ChildProvider {

	List<View> getChildViews();

	void setChildOffset(int childOffset);

}
