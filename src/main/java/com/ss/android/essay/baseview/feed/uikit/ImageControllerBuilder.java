/*
 * Wraps a Fresco drawee controller builder in a chainable API. getInstance creates a new wrapper
 * holding a fresh builder from Fresco.newDraweeControllerBuilder. Most setters forward straight to
 * that builder and return the wrapper, but setControllerListener only stores the listener. build
 * copies the stored listener onto the builder and returns it, so setControllerListener must be
 * called before build for the listener to be attached.
 */
package com.ss.android.essay.baseview.feed.uikit;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ImageControllerBuilder {

    /**
     * One builder per wrapper; every forwarding setter mutates this same instance, so settings
     * accumulate across calls on the same wrapper.
     */
    private AbstractDraweeControllerBuilder builder;
    /**
     * Kept until build copies it onto builder; if it was never set, build passes null.
     */
    private com.facebook.drawee.controller.ControllerListener controllerListener;
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Despite the name, each call returns a new wrapper, never a shared one.
     */
    public static ImageControllerBuilder getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 11070, new Class[0], ImageControllerBuilder.class)) {
            return (ImageControllerBuilder) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 11070, new Class[0], ImageControllerBuilder.class);
        }
        return new ImageControllerBuilder();
    }

    private ImageControllerBuilder() {
        this.builder = Fresco.newDraweeControllerBuilder();
    }

    /**
     * Returns the live builder rather than a copy, so later setter calls on this wrapper still
     * change what the caller holds.
     */
    public AbstractDraweeControllerBuilder build() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11071, new Class[0], AbstractDraweeControllerBuilder.class)) {
            return (AbstractDraweeControllerBuilder) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11071, new Class[0], AbstractDraweeControllerBuilder.class);
        }
        builder.setControllerListener(controllerListener);
        return builder;
    }

    public ImageControllerBuilder setCallerContext(Object callerContext) {
        if (PatchProxy.isSupport(new Object[]{callerContext}, this, patchRedirect, false, 11077, new Class[]{Object.class}, ImageControllerBuilder.class)) {
            return (ImageControllerBuilder) PatchProxy.accessDispatch(new Object[]{callerContext}, this, patchRedirect, false, 11077, new Class[]{Object.class}, ImageControllerBuilder.class);
        }
        builder.setCallerContext(callerContext);
        return this;
    }

    public ImageControllerBuilder setAutoPlay(boolean autoPlayAnimations) {
        if (PatchProxy.isSupport(new Object[]{new Byte(autoPlayAnimations ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11083, new Class[]{Boolean.TYPE}, ImageControllerBuilder.class)) {
            return (ImageControllerBuilder) PatchProxy.accessDispatch(new Object[]{new Byte(autoPlayAnimations ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11083, new Class[]{Boolean.TYPE}, ImageControllerBuilder.class);
        }
        builder.setAutoPlayAnimations(autoPlayAnimations);
        return this;
    }

    public ImageControllerBuilder setTapToRetry(boolean tapToRetryEnabled) {
        if (PatchProxy.isSupport(new Object[]{new Byte(tapToRetryEnabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11085, new Class[]{Boolean.TYPE}, ImageControllerBuilder.class)) {
            return (ImageControllerBuilder) PatchProxy.accessDispatch(new Object[]{new Byte(tapToRetryEnabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11085, new Class[]{Boolean.TYPE}, ImageControllerBuilder.class);
        }
        builder.setTapToRetryEnabled(tapToRetryEnabled);
        return this;
    }

    /**
     * Unlike the other setters it has no PatchProxy check, and it reaches the builder only when
     * build runs.
     */
    public ImageControllerBuilder setControllerListener(com.facebook.drawee.controller.ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
        return this;
    }

    /**
     * Passes the given controller to setOldController, which lets Fresco reuse it for the view
     * instead of creating a new one. FeedImageBinder supplies the view's current controller here.
     */
    public ImageControllerBuilder setFetchListener(DraweeController fetchListener) {
        if (PatchProxy.isSupport(new Object[]{fetchListener}, this, patchRedirect, false, 11087, new Class[]{DraweeController.class}, ImageControllerBuilder.class)) {
            return (ImageControllerBuilder) PatchProxy.accessDispatch(new Object[]{fetchListener}, this, patchRedirect, false, 11087, new Class[]{DraweeController.class}, ImageControllerBuilder.class);
        }
        builder.setOldController(fetchListener);
        return this;
    }
}
