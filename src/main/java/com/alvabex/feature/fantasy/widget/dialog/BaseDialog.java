package com.alvabex.feature.fantasy.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.alvabex.feature.fantasy.R;

/**
 * The game's centred dialog: no title, a transparent window background, the game's dialog theme
 * unless a subclass names another.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        this(context, R.style.FantasyCenterAnimDialogTheme);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
