package com.ss.android.essay.media.utils;

import com.ss.android.essay.media.FrameInfo;

/**
 * Stand-in piece of the media maker's native media engine (libnhmm_sf, not served): the frame
 * strip MediaUtil.divisionFrames cuts a video into, its slots and the milliseconds one slot spans.
 */
public class DivisionInfo {
    public FrameInfo[] mFrames;
    public int mFrameUnit;
}
