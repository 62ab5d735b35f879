package com.ss.android.essay.module_videoplay.utils;

import com.facebook.common.internal.Supplier;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.a.a.a;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * 包装一个AbstractDraweeControllerBuilder,构建时不设置ImageRequest.
 */
public class DraweeControllerBuilderWithoutImageRequest {
    /**
     * Every setter except the listener setter writes straight into this wrapped builder.
     */
    private AbstractDraweeControllerBuilder mControllerBuilder = a.a();
    private ControllerListener mControllerListener;

    /**
     * Instances are created only through newBuilder().
     */
    private DraweeControllerBuilderWithoutImageRequest() {
    }

    public static DraweeControllerBuilderWithoutImageRequest newBuilder() {
        return new DraweeControllerBuilderWithoutImageRequest();
    }

    /**
     * The listener is copied into the wrapped builder only here. A listener set later takes effect
     * only after this is called again.
     */
    public AbstractDraweeControllerBuilder getControllerBuilder() {
        mControllerBuilder.setControllerListener(mControllerListener);
        return mControllerBuilder;
    }

    /**
     * Clears the wrapped builder and the stored listener together, so neither survives a reset.
     */
    public DraweeControllerBuilderWithoutImageRequest reset() {
        mControllerBuilder.t();
        mControllerListener = null;
        return this;
    }

    public DraweeControllerBuilderWithoutImageRequest setCallerContext(Object callerContext) {
        mControllerBuilder.a(callerContext);
        return this;
    }

    public Object getCallerContext() {
        return mControllerBuilder.e();
    }

    public DraweeControllerBuilderWithoutImageRequest setImageRequest(Object imageRequest) {
        mControllerBuilder.b(imageRequest);
        return this;
    }

    public Object getImageRequest() {
        return mControllerBuilder.f();
    }

    public DraweeControllerBuilderWithoutImageRequest setLowResImageRequest(Object lowResImageRequest) {
        mControllerBuilder.c(lowResImageRequest);
        return this;
    }

    public Object getLowResImageRequest() {
        return mControllerBuilder.u();
    }

    public DraweeControllerBuilderWithoutImageRequest setFirstAvailableImageRequests(Object[] imageRequests) {
        mControllerBuilder.setFirstAvailableImageRequests(imageRequests);
        return this;
    }

    public Object[] getFirstAvailableImageRequests() {
        return mControllerBuilder.v();
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setDataSourceSupplier(Supplier supplier) {
        mControllerBuilder.setDataSourceSupplier(supplier);
    }

    public Supplier<DataSource> getDataSourceSupplier() {
        return mControllerBuilder.w();
    }

    public DraweeControllerBuilderWithoutImageRequest setTapToRetryEnabled(boolean enabled) {
        mControllerBuilder.a(enabled);
        return this;
    }

    public boolean getTapToRetryEnabled() {
        return mControllerBuilder.g();
    }

    public DraweeControllerBuilderWithoutImageRequest setAutoPlayAnimations(boolean autoPlay) {
        mControllerBuilder.b(autoPlay);
        return this;
    }

    public boolean getAutoPlayAnimations() {
        return mControllerBuilder.x();
    }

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
        return mControllerBuilder.l();
    }
}
