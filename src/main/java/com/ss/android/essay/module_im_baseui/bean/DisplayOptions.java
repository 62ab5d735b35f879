/*
 * Display settings for an element (visibility, enabled state, icon and foreground drawable),
 * created through the nested Builder. The Builder collects values with chained setters, and build
 * copies them into a new DisplayOptions, so later Builder changes do not reach an instance that
 * was already built. After construction only visibility can change; icon and foreground are stored
 * but have no getters here.
 */
package com.ss.android.essay.module_im_baseui.bean;

import android.graphics.drawable.Drawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DisplayOptions {
    private boolean visible;
    private boolean enabled;
    private Drawable icon;
    private Drawable foreground;

    /**
     * Copies each builder field; booleans never set on the Builder default to false and drawables
     * to null.
     */
    public DisplayOptions(Builder builder) {
        visible = builder.visible;
        enabled = builder.enabled;
        icon = builder.icon;
        foreground = builder.foreground;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static final class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean visible;
        private boolean enabled;
        private Drawable icon;
        private Drawable foreground;

        public Builder() {
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setEnabled(boolean flag) {
            this.enabled = flag;
            return this;
        }

        public Builder setIcon(Drawable drawable) {
            this.icon = drawable;
            return this;
        }

        public Builder setForeground(Drawable drawable) {
            this.foreground = drawable;
            return this;
        }

        /**
         * Unless a patch answers first, each call returns a fresh DisplayOptions, so one Builder
         * can produce several instances.
         */
        public DisplayOptions build() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10228, new Class[0], DisplayOptions.class)) {
                return (DisplayOptions) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10228, new Class[0], DisplayOptions.class);
            } else {
                return new DisplayOptions(this);
            }
        }
    }

}
