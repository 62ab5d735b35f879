/*
 * Implements the plugin framework's stat callback by forwarding download, install and resolve
 * results to MiraStatHelper and generic events to MobClickCombiner.
 */
package com.ss.android.essay.module.plugin;

import android.content.Context;

import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.saveu.DownloadConstants;
import com.ss.android.saveu.PluginStatCallback;

import org.json.JSONObject;

/**
 * 插件管理提供的统计接口
 */
final class PluginStatAdapter implements PluginStatCallback {
	final Context context;
	PluginStatAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void onDownload(String packageName, int versionCode, int status, int retryCount, String message) {
		// A retryCount equal to STAGE_FINAL gives only the final event; one equal to
		// STAGE_FINAL_RETRY but not STAGE_FINAL gives both events; any other value gives only
		// plugin_download.
		if (retryCount == DownloadConstants.STAGE_FINAL || retryCount == DownloadConstants.STAGE_FINAL_RETRY) {
			MiraStatHelper.reportDownloadFinal(packageName, versionCode, status, message);
		}
		if (retryCount != DownloadConstants.STAGE_FINAL) {
			MiraStatHelper.reportDownload(packageName, versionCode, status, message);
		}
	}

	@Override
	public void onInstall(String packageName, int versionCode, int status, String message) {
		MiraStatHelper.reportInstall(packageName, versionCode, status, message);
	}

	@Override
	public void onResolve(String packageName, int versionCode, int status, String message) {
		// Passes the application context to reportResolve, which hands it on to the
		// PluginListener.
		MiraStatHelper.reportResolve(context.getApplicationContext(),
				packageName, versionCode, status, message);
	}
	
	@Override
	public void onEvent(Context context, String category, String eventName, long labelL,
			long extraValue, JSONObject extJson) {
		// Uses the context passed in, not the stored one.
		MobClickCombiner.onEvent(context, category, eventName, labelL, extraValue, extJson);
	}
}
