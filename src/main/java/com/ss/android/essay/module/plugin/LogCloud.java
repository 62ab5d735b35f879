/*
 * Singleton buffer of log strings that a registered callback receives on upload. Its adding,
 * clearing and uploading methods all lock the same instance, and the callback runs while that lock
 * is held. The nested exception turns a log list into a multi-line message.
 */
package com.ss.android.essay.module.plugin;

import com.ss.android.newmedia.BaseAppData;

import java.util.ArrayList;
import java.util.List;

public class LogCloud {
	public interface UploadCallback{
		void onLogsReady(List<String> logs);
	}
	
	public static class DetailNotEnterException extends Exception{

        private List<String> mLogs = new ArrayList<>();

        /**
         * A null list leaves the message empty; otherwise two header lines come before the given
         * entries.
         */
        public DetailNotEnterException(List<String> logs) {
            if (logs != null)
            {
                mLogs.add("VERSION is 1");
                mLogs.add("TAG is LogCloud1");
                mLogs.addAll(logs);
            }
        }

        @Override
        public String getMessage() {
            StringBuilder sb = new StringBuilder();
            for (String value:mLogs)
            {
                sb.append(value+"\n");
            }
            return sb.toString();
        }
	}
	
	private static volatile LogCloud instance;
	
	private UploadCallback callback;
	private List<String> logs = new ArrayList<String>();
	
	private boolean enabled = true;
	
	private LogCloud() {
	}
	
	public static LogCloud getInstance(){
		if (instance == null) {
			synchronized (LogCloud.class) {
				if (instance == null) {
					instance = new LogCloud();
				}
			}
		}
		
		return instance;
	}
	
	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}
	
	public synchronized void addLog(String str){
		if (enabled) {
			// At 501 entries the next add clears the buffer first, leaving only that new entry.
			if (logs.size() > 500) {
				clearLogs();
			}
			logs.add(str);
		}
	}
	
	public synchronized void clearLogs(){
		logs.clear();
	}
	
	public synchronized void upload(){
		if (enabled) {
			// With log upload turned off in app data, buffered logs are dropped instead of
			// delivered.
			if (!BaseAppData.inst().isUploadLog()) {
				logs.clear();
				return;
			}
			
			if (callback != null) {
				// Passes the live list, not a copy, and does not clear it afterwards.
				callback.onLogsReady(logs);
			}
		}
	}
	
}
