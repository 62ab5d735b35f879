/*
 * A horizontal row of a 32 dp avatar and a single-line white caption naming who sent a gift. show
 * fills both and makes the row visible, and hide takes it out of layout again. The row starts
 * gone, so it takes no space until show is first called.
 */
package com.ss.android.ies.live.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.R;

/**
 * The line over the broadcaster's preview that tells who sent the face-sticker gift on show: the
 * sender's avatar and "name sent gift". Hidden until a gift is shown.
 */
public class GiftInfoView extends LinearLayout {
    private SimpleDraweeView avatarView;
    private TextView textView;

    public GiftInfoView(Context context) {
        this(context, null);
    }

    public GiftInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // At density 2 this is 64 px, and the caption's left margin below is a quarter of it, 16
        // px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        // Long captions end with an ellipsis instead of wrapping to a second line.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = size / 4;
        addView(textView, textParams);
        setVisibility(View.GONE);
    }

    /** Shows the sender of the gift and the gift's text. */
    public void show(User user, String gift) {
        // A null user and a null nickname both become an empty name, and a null gift becomes empty
        // text, so the formatted caption never contains "null".
        String name = user != null ? user.getNickName() : "";
        textView.setText(getResources().getString(R.string.live_gift_info_text, name == null ? "" : name, gift == null ? "" : gift));
        if (user != null && user.getAvatarThumb() != null) {
            FrescoHelper.bindImage(avatarView, user.getAvatarThumb());
        } else {
            // Without an avatar thumb the old picture is cleared, so a previous sender's face is
            // not left beside the new name.
            avatarView.setImageURI((Uri) null);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden row takes no layout space.
        setVisibility(View.GONE);
    }
}
