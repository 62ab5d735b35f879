/*
 * Turns a download status event into a monitoring record. The record is a JSON object of download
 * details, plus error fields when an exception with a message is given, and a rate derived from
 * the network quality label. It is sent to EssayMonitor under one fixed service name; if building
 * the JSON throws, the stack trace is printed and nothing is sent.
 */
package com.ss.android.essay.base.monitor;

import android.text.TextUtils;

import com.bytedance.frameworks.plugin.e.d;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.socialbase.appdownloader.b.c;
import com.ss.android.socialbase.downloader.d.b;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载监控
 */
public class AppDownloadMonitor implements c {
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public void a(DownloadInfo info, Exception e, int statusValue) {

		if (PatchProxy.isSupport(new Object[]{info, e, new Integer(statusValue)}, this, changeQuickRedirect, false, 1977, new Class[]{DownloadInfo.class, Exception.class, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{info, e, new Integer(statusValue)}, this, changeQuickRedirect, false, 1977, new Class[]{DownloadInfo.class, Exception.class, Integer.TYPE}, Void.TYPE);
			return;
		}
		// A null info produces no record.
		if (info == null) {
			return;
		}
		try {
			JSONObject extJson = new JSONObject();
			extJson.put("download_id", info.getId());
			extJson.put("app_name", info.getName());
			extJson.put("status_value", statusValue);
			extJson.put("total_bytes", info.getTotalBytes());
			extJson.put("chunk_count", info.getChunkCount());
			extJson.put("network_quality", info.getNetworkQuality());

			// Error fields are added only for an exception with a non-empty message. An exception
			// without a message is recorded like a normal status.
			if (e != null && !TextUtils.isEmpty(e.getMessage())) {
				extJson.put("message", e.getMessage());
				extJson.put("retry_count", info.getRetryCount());
				String backupUrl = info.getBackUpUrl();
				// When no backup URL is left but the backup flag is set, a fixed text records that
				// all backup URLs were used.
				if (TextUtils.isEmpty(backupUrl) && info.isBackUpUrlUsed()) {
					backupUrl = "all backUrl used";
				}
				extJson.put("cur_bytes", info.getCurBytes());
				extJson.put("cur_backup_url", backupUrl);
				extJson.put("temp_path", info.getTempFilePath());
			} 

			// Rate is -1 for a missing or empty quality, 1 to 4 for POOR through EXCELLENT, and 0
			// for any other label, since the match is exact and case-sensitive; for example, GOOD
			// gives 3.
			int rate = 0;
			String networkQuality = info.getNetworkQuality();
			if(!TextUtils.isEmpty(networkQuality)) {
				if(networkQuality.equals("POOR")){
					rate = 1;
				} else if(networkQuality.equals("MODERATE")){
					rate = 2;
				} else if(networkQuality.equals("GOOD")){
					rate = 3;
				} else if(networkQuality.equals("EXCELLENT")){
					rate = 4;
				}
			} else {
				rate = -1;
			}
			String serviceName = "ad_download_with_appdownloader";
			d.b(b.a("AppDownloadMonitorListener"), String.format("onAppStatusLogSend serviceName: %s   rate: %d   ext: %s", serviceName, rate, extJson == null ? "" : extJson.toString()));
			EssayMonitor.monitorStatusRate(serviceName, rate, extJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

}
