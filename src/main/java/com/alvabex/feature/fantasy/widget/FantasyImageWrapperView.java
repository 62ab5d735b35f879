/*
 * The constructor picks, once, between the host's handle and a local ImageView, so afterwards
 * exactly one of handle and fallback is set. Each ImageHandle method checks handle first and
 * otherwise falls back. Loading a URL and rounding as a circle happen only on the host path; the
 * local ImageView ignores both calls.
 */
package com.alvabex.feature.fantasy.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostDelegate;
import com.alvabex.feature.fantasy.host.ImageHandle;

/**
 * An image slot of the game's layouts: it holds the image view that the host builds
 * (HostDelegate.createImageHandle) and passes every image call on to it. Without a host, or when
 * the host's handle is no view, it shows a plain ImageView of its own.
 */
public class FantasyImageWrapperView extends FrameLayout implements ImageHandle {
    /**
     * Set only when the host's handle is also a View, since it has to be added as a child.
     */
    private ImageHandle handle;
    /**
     * Set exactly when handle is null; every else branch relies on that.
     */
    private ImageView fallback;

    public FantasyImageWrapperView(Context context) {
        this(context, null);
    }

    public FantasyImageWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HostDelegate delegate = FantasyHost.getHostDelegate();
        // A delegate that returns null or a non-View handle falls through to the local ImageView.
        ImageHandle hostHandle = delegate == null ? null : delegate.createImageHandle(context);
        if (hostHandle instanceof View) {
            handle = hostHandle;
            addView((View) hostHandle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            fallback = new ImageView(context);
            addView(fallback, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setScaleType(ImageView.ScaleType type) {
        if (handle != null) {
            handle.setScaleType(type);
        } else {
            fallback.setScaleType(type);
        }
    }

    @Override
    public void setUrl(String url) {
        // Without a host handle no image is loaded from the URL; whatever placeholder or resource
        // was set earlier stays shown.
        if (handle != null) {
            handle.setUrl(url);
        }
    }

    @Override
    public void setPlaceHolderImage(int resId) {
        if (handle != null) {
            handle.setPlaceHolderImage(resId);
        } else {
            fallback.setImageResource(resId);
        }
    }

    @Override
    public void setRoundAsCircle(boolean asCircle) {
        if (handle != null) {
            handle.setRoundAsCircle(asCircle);
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (handle != null) {
            handle.setImageResource(resId);
        } else {
            fallback.setImageResource(resId);
        }
    }

    @Override
    public void setImageResourceDrawable(Drawable drawable) {
        if (handle != null) {
            handle.setImageResourceDrawable(drawable);
        } else {
            fallback.setImageDrawable(drawable);
        }
    }
}
