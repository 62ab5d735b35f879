package com.ss.android.ies.live.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.ss.android.ies.live.sdk.R;

/**
 * A room panel with no title that shows the layout its subclass names (under either name the
 * subclasses give it: getLayoutId or getLayoutResId).
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.live_bottom_panel);
    }

    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }
}
