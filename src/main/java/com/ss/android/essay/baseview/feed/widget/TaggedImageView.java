/*
 * ImageView that holds one arbitrary object in its own field, separate from the View tag, set and
 * read through plain accessors and null until set.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TaggedImageView
extends ImageView {

    private Object customTag = null;

    public TaggedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomTag(Object tag) {
        this.customTag = tag;
    }

    public Object getCustomTag() {
        return this.customTag;
    }
}
