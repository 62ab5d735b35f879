/*
 * Logs, then kills its own process on any uncaught exception instead of taking the default
 * handling.
 */
package com.ss.aivsp.mc;

import android.util.Log;

public class MCUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	public MCUncaughtExceptionHandler(){
		
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.i(getClass().getSimpleName(), "execption");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
