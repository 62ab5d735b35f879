/*
 * Declares two sample flags and native queries that each take a sample-format value.
 */
package com.ss.aivsp;

public class AVSampleUtils
{
	public static final int SAMPLE_8 = 0x1;
	public static final int SAMPLE_16 = 0x2;
	
	public static native int getSamplePerBytes(int nSampleFormatSI);
	
	public static final native int getSamplePerBits(int nSampleFormatSI);
	
	public static final native int getSampleFormat(int nSampleFormatSI);
	
}
