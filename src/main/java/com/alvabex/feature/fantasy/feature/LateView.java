package com.alvabex.feature.fantasy.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alvabex.feature.fantasy.R;

/**
 * Tells a player who came in after the round began that they can only watch; a tap closes it.
 */
public class LateView extends TextView implements View.OnClickListener {
    public LateView(Context context) {
        this(context, null);
    }

    public LateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.fantasy_late_tip);
        setOnClickListener(this);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        setVisibility(GONE);
    }
}
