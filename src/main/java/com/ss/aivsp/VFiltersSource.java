/*
 * Wraps a native video filter stage that sits between the camera and the encoder. createNew
 * attaches the upstream source and sets the output format, width, height and rate from the media
 * info. If any setting fails, it closes the handle and returns null. Filters such as a watermark
 * are then appended through the safe handle.
 */
package com.ss.aivsp;

public class VFiltersSource extends AVSource {

    private static final String TAG = VFiltersSource.class.getSimpleName();
    private AVMediaInfo mMediaInfo;
    private int mRotation;

    public VFiltersSource(AVMediaInfo info) {
        mMediaInfo = info;
        create();
    }

    public static final VFiltersSource createNew(AVMediaInfo info, long source) {
        VFiltersSource vFiltersSource = new VFiltersSource(info);
        // The return codes are summed, so one nonzero result fails the whole setup.
        int ret = 0;
        ret += AVSourceUtils.addSource(vFiltersSource.getHandle(), source);
        ret += AVSourceUtils.setValue(vFiltersSource.getHandle(), 3,
                AVPixUtils.getImageFormat(info.getPixFormat()));
        ret += AVSourceUtils.setValue(vFiltersSource.getHandle(), 0, info.getWidth());
        ret += AVSourceUtils.setValue(vFiltersSource.getHandle(), 1, info.getHeight());
        ret += AVSourceUtils.setValue(vFiltersSource.getHandle(), 2, 0);
        ret += AVSourceUtils.setValueOfRate(vFiltersSource.getHandle(), 4, info.getVideoRate(),
                1);
        if (ret != 0) {
            AVSourceUtils.closeSource(vFiltersSource.getHandle());
            return null;
        }
        return vFiltersSource;
    }

    @Override
    protected long getGeneral(long id) {
        return _getGeneral(id);
    }

    @Override
    protected long createSafe() {
        return _createSafe();
    }

    public void addWaterMark(AVMediaInfo info) {
        AVWaterMark waterMark = info.getWaterMark();
        // The watermark must lie fully inside the frame. For example, in a 720-wide frame, posX
        // 650 with width 100 reaches 750, so the watermark is logged as an error and skipped.
        if (waterMark.getPosX() + waterMark.getWidth() > info.getWidth() || waterMark.getPosX() < 0
                || waterMark.getPosY() < 0 || waterMark.getPosY() + waterMark.getHeight() > info.getHeight()) {
            AVLogger.e(TAG, "water mark size or postion is error!");
            return;
        }
        _addFilter(mSafeHandle, AVFilterUtils.createWaterMarkFilter(info.getWaterMark(), info));
    }

    public long getFilter(int index) {
        // Returns the native handle of the filter at that index in the chain built by
        // addWaterMark.
        return _getFilter(mSafeHandle, index);
    }

    private static final native long _createSafe();

    private static final native int _addFilter(long source, long filter);

    private static final native long _getFilter(long source, int index);

    private static final native long _getGeneral(long source);

}
