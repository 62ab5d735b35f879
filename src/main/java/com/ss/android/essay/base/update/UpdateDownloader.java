/*
 * Downloads an update package from a URL into a local file, and after connection or read failures
 * resumes with HTTP Range requests, reporting start and progress to the update manager. download
 * makes up to four connection attempts. Each attempt checks the shared volatile cancel flag,
 * validates the status code, learns the length on the first response and streams 4 KB chunks into
 * the file. Every failure or cancellation reports a status-rate event with the elapsed time, and a
 * completed download reports success; cancel may be called from another thread, and the loop
 * notices it at its next check.
 */
package com.ss.android.essay.base.update;

import android.content.Context;
import com.bytedance.ies.common.update.UpdateManager;
import android.util.Log;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.EssayMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDownloader{

	final UpdateManager manager;
	final Context context;
	/**
	 * Written by cancel, possibly from another thread, and polled by download; it is volatile so
	 * the read loop sees the change.
	 */
	volatile boolean canceled;
	
	public UpdateDownloader(UpdateManager manager, Context ctx){
		this.manager = manager;
		context = ctx;
		canceled = false;
	}
	
	public void cancel(){
		canceled = true;
	}
	
	/**
	 * Returns true only when the body was read to end of stream and its length matched or was
	 * unknown. When ex is non-empty, the last exception seen is stored in ex[0].
	 */
	boolean download(final String url, final String path, final boolean notify, final Exception[] ex){
		final long time = System.currentTimeMillis();
		HttpURLConnection conn = null;
		FileOutputStream fis = null;
		Exception pending_ex = null;
		try{
			int readed = 0;
			int length = 0;
			int code = 0;
			int connect_retry = 0;
			byte[] buffer = new byte[4096];
			File target_file = new File(path);
			// Append mode keeps the bytes written by earlier attempts in this call, so a resumed
			// response continues the same file.
			fis = new FileOutputStream(target_file, true);
			boolean completed = false;
			while(true){
				// connect_retry counts every attempt, not only failures, so at most four
				// connections are opened.
				if(connect_retry >= 4)
					break;
				conn = (HttpURLConnection)(new URL(url)).openConnection();
				conn.setInstanceFollowRedirects(true);
				conn.setConnectTimeout(60000);
				conn.setReadTimeout(60000);
				
				if(canceled){
					//monitor
					JSONObject extra = new JSONObject();
					extra.put("reason", "canceled 1");
					extra.put("download_time", (System.currentTimeMillis() - time));
					EssayMonitor.monitorStatusRate("update_failed", 0, extra);
					break;
				}
				connect_retry ++;
				// After a partial read, the request asks only for the rest: with 8192 bytes
				// stored, the header is bytes=8192-.
				if(readed > 0)
					conn.addRequestProperty("Range", "bytes=" + readed + "-");
				try{
					code = conn.getResponseCode();
				}catch(IOException e){
					pending_ex = e;
					// An IOException while the network is up is retried with a new connection;
					// with no network the loop gives up.
					if(!NetworkUtils.isNetworkAvailable(context)){
						//monitor
						JSONObject extra = new JSONObject();
						extra.put("reason", "position:1 network not available " + e.getMessage());
						extra.put("download_time", (System.currentTimeMillis() - time));
						EssayMonitor.monitorStatusRate("update_failed", 0, extra);
						break;
					}
					conn.disconnect();
					continue;
				}catch(Exception e){
					pending_ex = e;
					//monitor
					JSONObject extra = new JSONObject();
					extra.put("reason", "position:2 " + e.getMessage());
					extra.put("download_time", (System.currentTimeMillis() - time));
					EssayMonitor.monitorStatusRate("update_failed", 0, extra);
					break;
				}
				if(canceled){
					//monitor
					JSONObject extra = new JSONObject();
					extra.put("reason", "canceled 2");
					extra.put("download_time", (System.currentTimeMillis() - time));
					EssayMonitor.monitorStatusRate("update_failed", 0, extra);
					break;
				}
				// A fresh request must return 200 and a resumed one 206, so a server that ignores
				// Range and sends 200 again ends the download instead of appending the whole body
				// a second time.
				if((readed == 0 && code != HttpURLConnection.HTTP_OK)
				 || (readed > 0 && code != HttpURLConnection.HTTP_PARTIAL)){
					Log.w("UpdateDownloader", "download failed with code " + code);
					//monitor
					JSONObject extra = new JSONObject();
					extra.put("reason", "download failed with code");
					extra.put("download_time", (System.currentTimeMillis() - time));
					EssayMonitor.monitorStatusRate("update_failed", 0, extra);
					break;
				}

				// Length is read only while no bytes are stored: a chunked transfer sets it to -1,
				// and a response with neither Transfer-Encoding nor Content-Length is refused.
				if(readed == 0){
					String trans = null;
					String field = conn.getHeaderField("Transfer-Encoding");
					if(field != null)
						trans = field;

					String content_length = null;
					if(trans == null){
						content_length = conn.getHeaderField("Content-Length");
						if(content_length != null)
							length = Integer.parseInt(content_length);
					}else{
						length = -1;
					}
					if(content_length == null
					  && !(trans != null && trans.equalsIgnoreCase("chunked"))){
						Log.w("UpdateDownloader", "can not know content length, give up");
						//monitor
						JSONObject extra = new JSONObject();
						extra.put("reason", "can not know content length, give up");
						extra.put("download_time", (System.currentTimeMillis() - time));
						EssayMonitor.monitorStatusRate("update_failed", 0, extra);
						break;
					}
					// Because this runs only while readed is zero, resumed attempts do not
					// announce a new start.
					manager.onDownloadStart(length, "", notify);
				}

				InputStream is;
				try{
					is = conn.getInputStream();
				}catch(IOException e){
					pending_ex = e;
					if(!NetworkUtils.isNetworkAvailable(context)){
						//monitor
						JSONObject extra = new JSONObject();
						extra.put("reason", "position:3 network not available " + e.getMessage());
						extra.put("download_time", (System.currentTimeMillis() - time));
						EssayMonitor.monitorStatusRate("update_failed", 0, extra);
						break;
					}
					Log.d("UpdateDownloader", "IOException when getting enttity for " + url + ": " + e);
					conn.disconnect();
					continue;
				}
				int bytes_read;
				// set when reading fails and the connection should be retried
				boolean read_failed = false;
				while(true){
					try{
						bytes_read = is.read(buffer);
					}catch(IOException e){
						//monitor
						JSONObject extra = new JSONObject();
						extra.put("reason", "position:4 " + e.getMessage());
						extra.put("download_time", (System.currentTimeMillis() - time));
						EssayMonitor.monitorStatusRate("update_failed", 0, extra);
						Log.d("UpdateDownloader", "read failed");
						try{
							is.close();
						}catch(Exception e2){
							//monitor
							JSONObject close_extra = new JSONObject();
							close_extra.put("reason", "position:6 " + e2.getMessage());
							close_extra.put("download_time", (System.currentTimeMillis() - time));
							EssayMonitor.monitorStatusRate("update_failed", 0, close_extra);
						}
						conn.disconnect();
						pending_ex = e;
						// Marks the attempt for retry, and the outer loop reconnects with a Range
						// header built from the bytes already written.
						read_failed = true;
						break;
					}
					// At end of stream the download is complete when the length is unknown (-1 or
					// 0) or equals the bytes read; for example, Content-Length 1000 with 900 bytes
					// read is a mismatch and is not completed.
					if(bytes_read == -1){
						if(length > 0 && length != readed){
							//monitor
							JSONObject extra = new JSONObject();
							extra.put("reason", "mismatch");
							extra.put("download_time", (System.currentTimeMillis() - time));
							EssayMonitor.monitorStatusRate("update_failed", 0, extra);
							Log.w("UpdateDownloader", "content length mismatch");
						}else{
							completed = true;
						}
						conn.disconnect();
						break;
					}

					readed += bytes_read;
					try{
						fis.write(buffer, 0, bytes_read);
					}catch(Exception e){
						//monitor
						JSONObject extra = new JSONObject();
						extra.put("reason", "position:5 " + e.getMessage());
						extra.put("download_time", (System.currentTimeMillis() - time));
						EssayMonitor.monitorStatusRate("update_failed", 0, extra);
						Log.w("UpdateDownloader", "can not write data: " + e);
						conn.disconnect();
						pending_ex = e;
						break;
					}
					// Stops once more than 52428800 bytes (50 MiB) have been read, and the partial
					// file is then deleted below.
					if(readed > 52428800L){
						//monitor
						JSONObject extra = new JSONObject();
						extra.put("reason", "exceed max_apk_size");
						extra.put("download_time", (System.currentTimeMillis() - time));
						EssayMonitor.monitorStatusRate("update_failed", 0, extra);
						Log.w("UpdateDownloader", "exceed max_apk_size: " + readed);
						conn.disconnect();
						break;
					}
					if(canceled){
						//monitor
						JSONObject extra = new JSONObject();
						extra.put("reason", "canceled 3");
						extra.put("download_time", (System.currentTimeMillis() - time));
						EssayMonitor.monitorStatusRate("update_failed", 0, extra);
						conn.disconnect();
						break;
					}
					// Progress is reported after each chunk with the running total and the length,
					// which is -1 for chunked bodies.
					manager.onProgress(readed, length);
				}
				// Only a read failure loops back to reconnect; end of stream, a write failure, the
				// size limit and cancel all leave the outer loop.
				if(read_failed)
					continue;
				break;
			}

			// The stream is closed before the outcome is decided, so a failed file can be deleted.
			fis.close();
			fis = null;
			if(completed){
				boolean success = true;
				try {
					//monitor
					JSONObject extra = new JSONObject();
					extra.put("download_time", (System.currentTimeMillis() - time));
					EssayMonitor.monitorStatusRate("update_failed", 1, extra);
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return success;
			}
			// delete file if failed
			target_file.delete();
			return false;
		}catch(Exception e){
			// Any other exception ends here and returns false without deleting the file, including
			// a JSONException from the monitor calls or a non-numeric Content-Length.
			pending_ex = e;
			//monitor
			JSONObject extra = null;
			try {
				extra = new JSONObject();
				extra.put("reason", "position:7 " + e.getMessage());
				extra.put("download_time", (System.currentTimeMillis() - time));
				EssayMonitor.monitorStatusRate("update_failed", 0, extra);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.w("UpdateDownloader", "download exception: " + e);
			return false;
		}finally{
			// Runs on every path: it publishes the last exception, then closes the stream and
			// connection, and fis is already null after a normal close.
			if(ex != null && ex.length > 0 && pending_ex != null)
				ex[0] = pending_ex;
			try{
				if(fis != null)
					fis.close();
			}catch(Exception e){
			}
			try{
				if(conn != null)
					conn.disconnect();
			}catch(Exception e){
			}
		}
	}

}
