/*
 * Exposes MCDetector.testColorFormat to package callers and returns its result unchanged.
 */
package com.ss.aivsp.mc;

public class MCServer {
	int testColorFormat(int format,String mime){
		return MCDetector.testColorFormat(format, mime);
	}
}
