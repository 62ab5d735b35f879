package com.alvabex.feature.fantasy.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.utils.TimeFormatter;

/**
 * What the player sees when a wrong answer puts them out: plain elimination (1024), elimination
 * with the bonus still in play (1025), or the offer to revive with one of their lives (1026).
 * It fades out by itself after a few seconds.
 */
public class EliminateView extends TextView {
    private static final long SHOW_MS = 3000;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }).start();
        }
    };

    public EliminateView(Context context) {
        this(context, null);
    }

    public EliminateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void show(int type, long remainsBonus) {
        show(type, remainsBonus, 0);
    }

    public void show(int type, long remainsBonus, long lives) {
        String text;
        if (type == 1026) {
            text = getResources().getString(R.string.fantasy_eliminate_relive, lives);
        } else if (type == 1025) {
            text = getResources().getString(R.string.fantasy_eliminate_bonus,
                    TimeFormatter.formatAmount(remainsBonus) + TimeFormatter.formatAmountUnit(remainsBonus));
        } else {
            text = getResources().getString(R.string.fantasy_eliminate_out);
        }
        setText(text);
        removeCallbacks(hideTask);
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        postDelayed(hideTask, SHOW_MS);
    }
}
