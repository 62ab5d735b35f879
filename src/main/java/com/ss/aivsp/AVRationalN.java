/*
 * Holds a numerator and denominator pair, both zero until set; getValueOfRate takes one.
 */
package com.ss.aivsp;

public class AVRationalN
{
	public int mNum;
	public int mDen;
	
	public AVRationalN()
	{
		mNum = 0;
		mDen = 0;
	}
}
