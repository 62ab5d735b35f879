/*
 * Scales a source size to cover a target size while keeping its aspect ratio, and gives offsets
 * that center the overflow.
 */
package com.ss.aivsp;

public class AVUtils
{
    public static class ScaleInfo
    {
        public int x;
        public int y;
        public int w;
        public int h;
    }

	public static final ScaleInfo getScaleInfoFromSize(float nInWidth, float nInHeight, float nOutWidth, float nOutHeight)
	{
		ScaleInfo mScaleInfo = new ScaleInfo();
		final float nInRatio = nInWidth / nInHeight;

		mScaleInfo.w = (int) nOutWidth;
		mScaleInfo.h = (int) (nOutWidth / nInRatio);
		if (mScaleInfo.h < nOutHeight)
		{
			mScaleInfo.h = (int) nOutHeight;
			mScaleInfo.w = (int) (nInRatio * nOutHeight);
		}

		// Example: 1920x1080 into 720x720 gives h=405 < 720, so h=720 and w=1280, then x=-280 and
		// y=0; negative offsets shift the scaled image left or up to center it.
		mScaleInfo.y = (int) (mScaleInfo.h - nOutHeight) >> 1;
		mScaleInfo.x = (int) (mScaleInfo.w - nOutWidth) >> 1;

		if (mScaleInfo.h > nOutHeight)
		    mScaleInfo.y = 0 - mScaleInfo.y;
		
		if (mScaleInfo.w > nOutWidth)
	        mScaleInfo.x = 0 - mScaleInfo.x;
		
		return mScaleInfo;
	}

}
