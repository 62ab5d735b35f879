/*
 * Wraps one Fresco AbstractDraweeControllerBuilder, forwarding most getters and setters to it and
 * returning the wrapper so calls can be chained. The controller listener is kept in a separate
 * field and is copied onto the wrapped builder only when getControllerBuilder is called. Because
 * of that, a listener set at any time before that call is the one applied. The image request can
 * be set directly on the returned builder.
 */
package com.ss.android.essay.module_videoplay.utils;

import com.facebook.common.internal.Supplier;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * 包装一个AbstractDraweeControllerBuilder,构建时不设置ImageRequest.
 */
public class DraweeControllerBuilderWithoutImageRequest {
    /**
     * Each wrapper gets its own builder from Fresco, so Fresco must already be initialized when
     * newBuilder is called.
     */
    private AbstractDraweeControllerBuilder mControllerBuilder = Fresco.newDraweeControllerBuilder();
    private ControllerListener mControllerListener;

    /**
     * The constructor is private, so instances are made only through newBuilder.
     */
    private DraweeControllerBuilderWithoutImageRequest() {
    }

    public static DraweeControllerBuilderWithoutImageRequest newBuilder() {
        return new DraweeControllerBuilderWithoutImageRequest();
    }

    /**
     * Each call copies the stored listener, even if it is null, onto the builder, replacing any
     * listener that was set on it directly.
     */
    public AbstractDraweeControllerBuilder getControllerBuilder() {
        mControllerBuilder.setControllerListener(mControllerListener);
        return mControllerBuilder;
    }

    /**
     * Clears both the wrapped builder's state and the stored listener.
     */
    public DraweeControllerBuilderWithoutImageRequest reset() {
        mControllerBuilder.reset();
        mControllerListener = null;
        return this;
    }

    public DraweeControllerBuilderWithoutImageRequest setCallerContext(Object callerContext) {
        mControllerBuilder.setCallerContext(callerContext);
        return this;
    }

    public Object getCallerContext() {
        return mControllerBuilder.getCallerContext();
    }

    public DraweeControllerBuilderWithoutImageRequest setImageRequest(Object imageRequest) {
        mControllerBuilder.setImageRequest(imageRequest);
        return this;
    }

    public Object getImageRequest() {
        return mControllerBuilder.getImageRequest();
    }

    public DraweeControllerBuilderWithoutImageRequest setLowResImageRequest(Object lowResImageRequest) {
        mControllerBuilder.setLowResImageRequest(lowResImageRequest);
        return this;
    }

    public Object getLowResImageRequest() {
        return mControllerBuilder.getLowResImageRequest();
    }

    public DraweeControllerBuilderWithoutImageRequest setFirstAvailableImageRequests(Object[] imageRequests) {
        mControllerBuilder.setFirstAvailableImageRequests(imageRequests);
        return this;
    }

    public Object[] getFirstAvailableImageRequests() {
        return mControllerBuilder.getFirstAvailableImageRequests();
    }

    /**
     * Unlike the other setters, this one returns void, so it cannot be chained.
     */
    public void setDataSourceSupplier(Supplier supplier) {
        mControllerBuilder.setDataSourceSupplier(supplier);
    }

    public Supplier<DataSource> getDataSourceSupplier() {
        return mControllerBuilder.getDataSourceSupplier();
    }

    public DraweeControllerBuilderWithoutImageRequest setTapToRetryEnabled(boolean enabled) {
        mControllerBuilder.setTapToRetryEnabled(enabled);
        return this;
    }

    public boolean getTapToRetryEnabled() {
        return mControllerBuilder.getTapToRetryEnabled();
    }

    public DraweeControllerBuilderWithoutImageRequest setAutoPlayAnimations(boolean autoPlay) {
        mControllerBuilder.setAutoPlayAnimations(autoPlay);
        return this;
    }

    public boolean getAutoPlayAnimations() {
        return mControllerBuilder.getAutoPlayAnimations();
    }

    /**
     * The listener is only stored here and reaches the wrapped builder when getControllerBuilder
     * is called.
     */
    public DraweeControllerBuilderWithoutImageRequest setControllerListener(ControllerListener controllerListener) {
        this.mControllerListener = controllerListener;
        return this;
    }

    public ControllerListener getControllerListener() {
        return mControllerListener;
    }

    public DraweeControllerBuilderWithoutImageRequest setOldController(DraweeController oldController) {
        mControllerBuilder.setOldController(oldController);
        return this;
    }

    public DraweeController getOldController() {
        return mControllerBuilder.getOldController();
    }
}
