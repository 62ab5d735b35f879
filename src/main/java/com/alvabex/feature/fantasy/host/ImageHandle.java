/*
 * Interface through which the feature drives a host-supplied image view, obtained from
 * HostDelegate.createImageHandle. Its setters cover URL, placeholder, scale type, visibility and
 * circular rounding.
 */
package com.alvabex.feature.fantasy.host;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageHandle {
    void setScaleType(ImageView.ScaleType type);
    void setUrl(String url);
    void setPlaceHolderImage(int resId);
    void setVisibility(int visibility);
    void setRoundAsCircle(boolean asCircle);
    void setImageResource(int resId);
    void setImageResourceDrawable(Drawable drawable);
}
