/*
 * Holds process-wide mutable settings shared by the media screens: the debug logging switch,
 * frame-strip geometry, screen size, frame division timing and the allowed clip duration bounds in
 * milliseconds.
 */
package com.ss.android.essay.media;

public class Config {
    public static boolean debugEnabled = false;
    public static int defaultDivisor = 1;
    public static int defaultVideoSize = 720;

    public static int frameWidth = 0;
    public static int frameColumns = 6;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int defaultFrameCount = 5;
    public static int frameDivisionTime = 300;
    public static enum DivisiType{
    	SECOND_NB,
    	DIVISI_TIME
    }
    public static int maxDuration = 60000;
    public static int minDuration = 4000;
}
