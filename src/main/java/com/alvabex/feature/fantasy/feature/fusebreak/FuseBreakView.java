/*
 * Full-screen overlay message with a title, content text and two controls that both hide it. show
 * fills in a missing title or content from string resources and makes the view visible. Dismissing
 * only sets the view GONE, so the same instance can be shown again.
 */
package com.alvabex.feature.fantasy.feature.fusebreak;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;

public class FuseBreakView extends FrameLayout {
    private TextView confirmButton;
    private TextView contentView;
    private TextView titleView;
    private ImageView closeButton;

    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIUtils.setViewVisibility(FuseBreakView.this, GONE);
        }
    };

    public FuseBreakView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fantasy_fuse_break_view, this);
        setBackgroundColor(getResources().getColor(R.color.fantasy_black_bg_50));
        // An empty click listener makes the backdrop clickable, so taps on it are consumed instead
        // of reaching views beneath.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });

        confirmButton = (TextView) findViewById(R.id.fuse_break_btn);
        contentView = (TextView) findViewById(R.id.fuse_break_content);
        titleView = (TextView) findViewById(R.id.fuse_break_title);
        closeButton = (ImageView) findViewById(R.id.fuse_break_close);

        closeButton.setOnClickListener(dismissListener);
        confirmButton.setOnClickListener(dismissListener);
    }

    /**
     * Strings that StringUtils reports as empty fall back to the default title and content
     * resources before the text views are filled.
     */
    public void show(String title, String content) {
        if (StringUtils.isEmpty(title)) {
            title = getResources().getString(R.string.fantasy_live_fuse_break_title);
        }
        if (StringUtils.isEmpty(content)) {
            content = getResources().getString(R.string.fantasy_live_fuse_break_content);
        }
        UIUtils.setViewVisibility(this, VISIBLE);
        UIUtils.setTxtAndAdjustVisible(titleView, title);
        UIUtils.setTxtAndAdjustVisible(contentView, content);
    }
}
