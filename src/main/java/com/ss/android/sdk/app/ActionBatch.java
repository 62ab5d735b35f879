/*
 * Turns a list of items into one ActionData per item, all sharing the same action tag, group id
 * and platform list, so the items can be sent as a batch.
 */
package com.ss.android.sdk.app;

import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.data.PlatformItem;

import java.util.ArrayList;
import java.util.List;

public class ActionBatch {
	public List<ActionData> actions = new ArrayList<ActionData>();
	
	public ActionBatch(String tag, long groupId, List<? extends SpipeItem> itemList, List<PlatformItem> platformList) {
		// A null or empty item list leaves actions empty.
		if (itemList != null && !itemList.isEmpty()) {
			for (int i = 0, size = itemList.size(); i < size; i++) {
				ActionData data = new ActionData(tag, groupId, itemList.get(i), platformList);
				actions.add(data);
			}
		}
	}

}
