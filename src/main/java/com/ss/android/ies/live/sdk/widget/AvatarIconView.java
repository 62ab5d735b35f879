/*
 * Stacks two Fresco drawee views in a frame: a circular avatar that fills it and a small icon
 * pinned to its lower right corner. The icon is added second, so it draws over the avatar. It
 * stays hidden until setIcon gets an image. Either setter can be called at any time and in any
 * order.
 */
package com.ss.android.ies.live.sdk.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.image.ImageModel;

/** A round avatar with the user's honor (pay grade) icon at its lower right. */
public class AvatarIconView extends FrameLayout {
    private final SimpleDraweeView avatarView;
    private final SimpleDraweeView iconView;

    public AvatarIconView(Context context) {
        this(context, null);
    }

    public AvatarIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        avatarView = new SimpleDraweeView(context);
        avatarView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        // The avatar is added first, so it sits below the icon and takes the frame's whole size.
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iconView = new SimpleDraweeView(context);
        // This converts 16 dp to pixels by the screen density and truncates the result; at density
        // 2.75 the icon is 44 px square.
        int iconSize = (int) (16 * context.getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(iconSize, iconSize, Gravity.BOTTOM | Gravity.RIGHT));
        // The icon starts gone, so a user without one shows only the avatar.
        iconView.setVisibility(View.GONE);
    }

    /** No avatar clears it. */
    public void setAvatar(ImageModel avatar) {
        if (avatar == null) {
            // The cast picks the Uri overload of setImageURI. A null Uri clears the picture
            // already shown, so a reused view does not keep an earlier avatar.
            avatarView.setImageURI((Uri) null);
            return;
        }
        FrescoHelper.bindImage(avatarView, avatar);
    }

    /** No icon hides it. */
    public void setIcon(ImageModel icon) {
        if (icon == null) {
            iconView.setVisibility(View.GONE);
            return;
        }
        // The icon is made visible before binding, so it shows again after an earlier null hid it.
        iconView.setVisibility(View.VISIBLE);
        FrescoHelper.bindImage(iconView, icon);
    }
}
