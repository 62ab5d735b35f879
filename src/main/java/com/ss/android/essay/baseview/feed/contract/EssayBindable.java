/*
 * An Attachable that can also be bound to a single Essay.
 */
package com.ss.android.essay.baseview.feed.contract;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;

public interface EssayBindable extends Attachable {

	public void bindEssay(Essay essay);

}
