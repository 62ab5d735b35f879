package com.alvabex.feature.fantasy.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alvabex.feature.fantasy.R;

/**
 * The "log in again to go on" hint of the lobby and countdown pages. A tap asks the page to
 * refresh and closes the hint; once it is hidden the page hears that no hint is left.
 */
public class HintView extends TextView implements View.OnClickListener {
    private HintViewListener listener;

    public interface HintViewListener {
        void onHintEmpty();

        void onRefreshRequest();
    }

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.fantasy_hint_relogin);
        setOnClickListener(this);
    }

    public void setStatusListener(HintViewListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        if (listener != null) {
            listener.onHintEmpty();
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onRefreshRequest();
        }
        hide();
    }
}
