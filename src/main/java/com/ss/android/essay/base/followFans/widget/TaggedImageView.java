/*
 * An ImageView with one extra object slot, customTag, kept apart from the View tags; only the
 * XML-inflation constructor exists.
 */
package com.ss.android.essay.base.followFans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TaggedImageView extends ImageView{
	private Object customTag = null;
	public TaggedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setCustomTag(Object tag){
		customTag = tag;
	}
	
	public Object getCustomTag(){
		return customTag;
	}
 
}
