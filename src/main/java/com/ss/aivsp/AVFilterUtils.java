package com.ss.aivsp;

/**
 * Filter List:
 *
 *  * AVCROPER_FILTER:
 *      This filter is be used to crop image
 *  * AVROTATER_FILTER:
 *      This filter is be used to rotate image
 *  * AVWATER_FILTER:
 *      This filter is be used to draw a watermark
 */
public class AVFilterUtils {

    /**
     * Each type passed to _create accepts only its own keys.
     */
    public static final int AVCROPER_FILTER = 0;

    /**
     * Type of filter in create interface
     */
    public static final int AVROTATER_FILTER = 1;
    public static final int AVWATER_FILTER = 2;

    /**
     * Key of filter for crop
     */
    public static final int AVCroper_KeyIsSrcWidthSI = 14;
    public static final int AVCroper_KeyIsSrcHeightSI = 15;
    public static final int AVCroper_KeyIsDstWidthSI = 11;
    public static final int AVCroper_KeyIsDstHeightSI = 12;
    public static final int AVCroper_KeyIsSrcFormatSI = 13;
    public static final int AVCroper_KeyIsDstFormatSI = 10;
    public static final int AVCroper_KeyIsCropLeftSI = 16;
    public static final int AVCroper_KeyIsCropRightSI = 17;
    public static final int AVCroper_KeyIsCropTopSI = 18;
    public static final int AVCroper_KeyIsCropBottomSI = 19;

    /**
     * Key of filter for rotate
     */
    public static final int AVRotater_KeyIsFormatSI = 6;
    public static final int AVRotater_KeyIsWidthSI = 8;
    public static final int AVRotater_KeyIsHeightSI = 9;
    public static final int AVRotater_KeyIsRotationSI = 7;

    /**
     * Key of filter for Watermark
     */
    public static final int AVWaterMark_KeyIsWidthSI = 1;
    public static final int AVWaterMark_KeyIsHeightSI = 2;
    public static final int AVWaterMark_KeyIsFormatSI = 5;
    public static final int AVWaterMark_KeyIsPosXSI = 3;
    public static final int AVWaterMark_KeyIsPosYSI = 4;
    public static final int AVWaterMark_KeyIsBufferU8PAFUN = 0;


    /**
     * Create a WaterMark filter, You can find the mark info in AVWaterMark and pixel info in AVMediaInfo
     * @param water The mark object
     * @param var The Media info
     * @return filter object
     */
    public static final long createWaterMarkFilter(AVWaterMark water, AVMediaInfo var) {

        // water and var must be non-null; a null water throws on the first setValue.
        long filter = _create(AVWATER_FILTER);

        setValue(filter, AVWaterMark_KeyIsWidthSI, water.getWidth());
        setValue(filter, AVWaterMark_KeyIsHeightSI, water.getHeight());
        setValue(filter, AVWaterMark_KeyIsPosXSI, water.getPosX());
        setValue(filter, AVWaterMark_KeyIsPosYSI, water.getPosY());
        // The IMAGE_PIX_* value from var is converted by getImageFormat, not passed to the filter
        // directly.
        setValue(filter, AVWaterMark_KeyIsFormatSI, AVPixUtils.getImageFormat(var.getPixFormat()));

        byte[] buffer = water.getBuffer();
        setValue(filter, AVWaterMark_KeyIsBufferU8PAFUN, buffer);
        return filter;
    }

    /**filter interface for byte array type
     */
    public static final int setValue(long filter, int key, byte[] data) {
        // Returns the native status unchanged.
        return _setValue(filter, key, data);
    }

    /**filter interface for int type
     */
    public static final int setValue(long filter, int key, int value) {
        return _setValue(filter, key, value);
    }

    /**Gets the value of the filter after it has been processed
     */
    public static final int getValue(long filter, int key, int index) {
        // index picks one of the values stored under key.
        return _getValue(filter, key, index);
    }

    private static final native long _create(int type);

    public static final native int _getValue(long filter, int key, int index);

    public static final native int _setValue(long filter, int key, int value);

    public static final native int _setValue(long filter, int key, byte[] value);


}
