/*
 * Holds one Fresco controller builder so callers can configure it in chained calls and hand it to
 * DraweeImageLoader.load. getInstance makes a new object, and so a new builder, on each call.
 * setRetryEnabled and setListener change that builder and return this. getBuilder returns the
 * builder for load to add image requests to and build a controller from.
 */
package com.ss.android.essay.module_im_baseui.bubble;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DraweeBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created once per DraweeBuilder, and every setter writes into it, so settings persist across
     * getBuilder calls on the same object.
     */
    private AbstractDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
    private ControllerListener listener;

    public static DraweeBuilder getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10286, new Class[0], DraweeBuilder.class)) {
            return (DraweeBuilder) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10286, new Class[0], DraweeBuilder.class);
        }
        return new DraweeBuilder();
    }

    private DraweeBuilder() {
    }

    public AbstractDraweeControllerBuilder getBuilder() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10287, new Class[0], AbstractDraweeControllerBuilder.class)) {
            return (AbstractDraweeControllerBuilder) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10287, new Class[0], AbstractDraweeControllerBuilder.class);
        }
        // Each fetch applies this object's listener field to the builder only when that field
        // is set, so a listener already set on the builder is kept.
        if (this.listener != null) {
            this.builder.setControllerListener(this.listener);
        }
        return this.builder;
    }

    public DraweeBuilder setRetryEnabled(boolean enabled) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10301, new Class[]{Boolean.TYPE}, DraweeBuilder.class)) {
            return (DraweeBuilder) PatchProxy.accessDispatch(new Object[]{Byte.valueOf(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10301, new Class[]{Boolean.TYPE}, DraweeBuilder.class);
        }
        // DraweeImageLoader.load reads this flag back from the builder and installs RetryPolicy on
        // the built controller only when it is on.
        this.builder.setTapToRetryEnabled(enabled);
        return this;
    }

    public DraweeBuilder setListener(com.facebook.drawee.interfaces.DraweeController listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 10303, new Class[]{com.facebook.drawee.interfaces.DraweeController.class}, DraweeBuilder.class)) {
            return (DraweeBuilder) PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 10303, new Class[]{com.facebook.drawee.interfaces.DraweeController.class}, DraweeBuilder.class);
        }
        // The given controller becomes the builder's old controller, which Fresco's builder can
        // reuse when it builds; it is not registered as a listener.
        this.builder.setOldController(listener);
        return this;
    }
}
