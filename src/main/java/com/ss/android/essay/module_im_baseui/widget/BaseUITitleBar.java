package com.ss.android.essay.module_im_baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.essay.module_im_baseui.R;

/**
 * The title bar of the IM screens (R.id.title_bar in their layouts), found by BaseFragment: it
 * shows the title and, once a listener is set, the back button (R.id.back, R.id.title inside it).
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

    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        View back = findViewById(R.id.back);
        back.setOnClickListener(listener);
        back.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }
}
