/*
 * Receives posted upload events with progress and result, and log lines.
 */
package com.ss.ttuploader;

public interface UploadListener{

	public void onUploadEvent(int event, long value,UploadResult result);
	
	public void onLog(int level,int code,String info);

}
