package com.alvabex.feature.fantasy.widget.dialog;

import android.content.Context;
import android.os.Bundle;

/**
 * A BaseDialog that shows the layout its subclass names, then lets the subclass find its views.
 */
public abstract class FantasyLayoutDialog extends BaseDialog {
    public FantasyLayoutDialog(Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }
}
