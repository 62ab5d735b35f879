/*
 * Reports plugin lifecycle events (download, install, resource resolve, start, final download
 * result, version) to EssayMonitor as status-rate records with a JSON extra. Each stage method
 * first sends the raw status under one service name. It then translates the status through that
 * stage's lookup into a second-scheme code, and sends that too when the lookup knows the status.
 * reportStat is the shared sink that builds the JSON and logs it. reportDownloadStatus builds its
 * own richer record from a DownloadInfo and sends a network-quality rank as the rate.
 */
package com.ss.android.essay.module.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.log.PluginLogger;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginStatHelper {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());


	/**
	 * 将安装状态映射为 v2 上报值，未知状态返回 -1
	 */
	private static int getInstallCode(int installStatusValue)
	{
		// Only 1, 2 and -1 are recognised: 2 maps to 11000, while 0 or 3 stays -1, which callers
		// treat as "skip the v2 report". The other three lookups follow the same pattern with
		// bases 20000, 30000 and 40000.
		int rate = -1;
		if(installStatusValue == 1)
		{
			rate = 10000;
		}
		else if(installStatusValue == 2)
		{
			rate = 11000;
		}
		else if(installStatusValue == -1)
		{
			rate = 12000;
		}
		return rate;
	}

	private static int getResolveCode(int resolveCode)
	{
		int rate = -1;
		if(resolveCode == 1)
		{
			rate = 20000;
		}
		else if(resolveCode == 2)
		{
			rate = 21000;
		}
		else if(resolveCode == -1)
		{
			rate = 22000;
		}
		return rate;
	}

	private static int getStartCode(int startCode)
	{
		int rate = -1;
		if(startCode == 1)
		{
			rate = 30000;
		}
		else if(startCode == 2)
		{
			rate = 31000;
		}
		else if(startCode == -1)
		{
			rate = 32000;
		}
		return rate;
	}

	private static int getDownloadCode(int downloadCode)
	{
		int rate = -1;
		if(downloadCode == 1)
		{
			rate = 40000;
		}
		else if(downloadCode == 2)
		{
			rate = 41000;
		}
		else if(downloadCode == -1)
		{
			rate = 42000;
		}
		return rate;
	}




	/**
	 * event_name: plugin_download
	 * sdk插件下载
	 */
	public static void statDownload(String pluginPkg, int versionCode, int statusValue, String msg)
	{
		reportStat("mira_plugin_stat",  pluginPkg, versionCode, statusValue, "plugin_download", msg);
		// Unknown statuses give -1, so only the first-scheme record is sent; status 1, for
		// example, sends 1 and then 40000.
		int v2rate = getDownloadCode(statusValue);
		if(v2rate != -1)
		{
			reportStat("mira_plugin_stat_v2",  pluginPkg, versionCode, v2rate, "plugin_download", msg);
		}
	}

	/**
	 * event_name: plugin_install
	 * sdk插件安装
	 */
	public static void statInstall(String pluginPkg, int versionCode, int statusValue, String msg)
	{
		reportStat("mira_plugin_stat", pluginPkg, versionCode, statusValue, "plugin_install", msg);
		int v2rate = getInstallCode(statusValue);
		if(v2rate != -1)
		{
			reportStat("mira_plugin_stat_v2",  pluginPkg, versionCode, v2rate, "plugin_install", msg);
		}
	}

	/**
	 * event_name: plugin_resolve
	 * sdk解析资源
	 */
	public static void statResolve(Context context, String pluginPkg, int versionCode, int statusValue, String msg)
	{
		reportStat("mira_plugin_stat", pluginPkg, versionCode, statusValue, "plugin_resolve", msg);
		int v2rate = getResolveCode(statusValue);
		if(v2rate != -1)
		{
			reportStat("mira_plugin_stat_v2",  pluginPkg, versionCode, v2rate, "plugin_resolve", msg);
		}
	}

	/**
	 * event_name: plugin_start
	 * sdk启动统计
	 */
	public static void statStart(String pluginPkg, int versionCode, int statusValue, String msg)
	{
		reportStat("mira_plugin_stat", pluginPkg, versionCode, statusValue, "plugin_start", msg);
		int v2rate = getStartCode(statusValue);
		if(v2rate != -1)
		{
			reportStat("mira_plugin_stat_v2",  pluginPkg, versionCode, v2rate, "plugin_start", msg);
		}
	}

	/**
	 * event_name: plugin_download_final
	 * 插件下载最终结果
	 */
	public static void statDownloadFinal(String pluginPkg, int versionCode, int statusValue, String msg)
	{
		// Unlike the other stages, no lookup is applied here: the same raw status goes to both
		// service names.
		reportStat("mira_plugin_stat", pluginPkg, versionCode, statusValue, "plugin_download_final", msg);
		reportStat("mira_plugin_stat_v2",  pluginPkg, versionCode, statusValue, "plugin_download_final", msg);
	}

	/**
	 * event_name： plugin_version
	 * 上传插件版本号以做统计
	 */
	public static void statPluginVersion(String pluginPkg, int versionCode)
	{
		// The version code doubles as the status rate, and no message is attached.
		reportStat("mira_plugin_info_stat", pluginPkg, versionCode, versionCode, "plugin_version", null);
	}

	/**
	 * 上报下载状态、失败原因，rate 为网络质量映射值
	 * @param downloadInfo
	 * @param exception
	 * @param statusValue
	 */
	public static void reportDownloadStatus(final DownloadInfo downloadInfo, Exception exception, int statusValue)
	{
		// Nothing is reported for a null download, since every field below is read from it.
		if(downloadInfo == null)
		{
			return;
		}
		try {
			JSONObject ext = new JSONObject();
			ext.put("download_id", downloadInfo.getId());
			ext.put("plugin_name", downloadInfo.getName());
			ext.put("status_value", statusValue);
			ext.put("total_bytes", downloadInfo.getTotalBytes());
			ext.put("chunk_count", downloadInfo.getChunkCount());
			ext.put("network_quality", downloadInfo.getNetworkQuality());
			// Failure details (retry count, bytes so far, backup URL state, temp path) are added
			// only when an exception with a non-empty message is given.
			if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
				ext.put("message", exception.getMessage());
				ext.put("retry_count", downloadInfo.getRetryCount());
				String backupUrl = downloadInfo.getBackUpUrl();
				// An empty current backup URL together with the used flag means every backup was
				// tried, so a readable placeholder is recorded instead of an empty value.
				if (TextUtils.isEmpty(backupUrl) && downloadInfo.isBackUpUrlUsed()) {
					backupUrl = "all backUrl used";
				}
				ext.put("cur_bytes", downloadInfo.getCurBytes());
				ext.put("backupUrlSize", downloadInfo.getBackUpUrls() == null ? -1 :downloadInfo.getBackUpUrls().size());
				ext.put("cur_backup_url", backupUrl);
				ext.put("temp_path", downloadInfo.getTempFilePath());
			}

			// The rank stays -1 when the quality string is empty or null. Known labels map from 4
			// for EXCELLENT down to 1 for POOR, and any other text maps to 0; "GOOD", for example,
			// sends rate 3.
			int mappedNetworkQuality = -1;
			String networkQualityStr = downloadInfo.getNetworkQuality();
			if (!TextUtils.isEmpty(networkQualityStr)) {
				if (networkQualityStr.equals("EXCELLENT")) {
					mappedNetworkQuality = 4;
				} else if (networkQualityStr.equals("GOOD")) {
					mappedNetworkQuality = 3;
				} else if (networkQualityStr.equals("MODERATE")) {
					mappedNetworkQuality = 2;
				} else if (networkQualityStr.equals("POOR")) {
					mappedNetworkQuality = 1;
				} else {
					mappedNetworkQuality = 0;
				}
			}


			PluginLogger.log("MiraStatHelper", String.format("onPluginStatusLogSend serviceName: %s   rate: %d   ext: %s",
					"plugin_status_with_downloader_lib", mappedNetworkQuality, ext == null ? "" : ext.toString()));
			// The monitor call sits inside the try, so a JSONException while filling ext drops the
			// whole report.
			EssayMonitor.monitorStatusRate("plugin_status_with_downloader_lib", mappedNetworkQuality, ext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传统计， 一般内部调用
	 * @param serviceName
	 * @param pluginPkg
	 * @param versionCode
	 * @param statusValue
	 * @param moduleName
	 * @param msg
	 */
	public static void reportStat(String serviceName,
									 String pluginPkg,
									 int versionCode,
									 int statusValue,
									String moduleName,
									 String msg)
	{
		// An empty package name returns before any logging or reporting.
		if(TextUtils.isEmpty(pluginPkg))
		{
			return;
		}
		JSONObject ext = null;
		// With an empty moduleName, ext stays null and the status is still reported without extra
		// data. A JSONException mid-build leaves ext partly filled, but it is still sent.
		if(!TextUtils.isEmpty(moduleName))
		{
			ext = new JSONObject();
			try {
				ext.put("plugin_name", pluginPkg);
				ext.put("version_code", versionCode);
				ext.put("event_name", moduleName);
				ext.put("status_value", statusValue);
				if(!TextUtils.isEmpty(msg)) {
					ext.put("message", msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		PluginLogger.log("MiraStatHelper", String.format("serviceName: %s   status: %d   ext: %s", "mira_plugin_stat", statusValue, ext == null ? "" : ext.toString()));
		EssayMonitor.monitorStatusRate(serviceName, statusValue, ext);
	}
}
