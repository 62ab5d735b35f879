package com.ss.android.essay.module_im_baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar of the IM screens (R.id.title_bar in their layouts), found by BaseFragment.
 */
public class BaseUITitleBar extends RelativeLayout {

    public BaseUITitleBar(Context context) {
        super(context);
    }

    public BaseUITitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseUITitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
