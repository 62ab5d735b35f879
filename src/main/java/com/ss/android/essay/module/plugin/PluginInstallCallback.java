/*
 * Receives plugin framework reports by command code and forwards them to the stat callback
 * registered on SaveuManager. Install and resolve go to dedicated callbacks, and start goes
 * straight to MiraStatHelper. Every command except start also produces a generic plugin event, but
 * only when a stat callback exists.
 */
package com.ss.android.essay.module.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginReportSink;
import com.ss.android.saveu.PluginStatCallback;
import com.ss.android.saveu.SaveuManager;

import org.json.JSONObject;

final class PluginInstallCallback implements PluginReportSink {
	
	final Context context;
	
	PluginInstallCallback(Context context) {
		this.context = context;
	}

    @Override
    public void report(int cmd, int result, String resultMsg, String srcApkFilePath, String packageName, int versionCode) {
        PluginStatCallback statCallback = SaveuManager.getInstance(context).getStatCallback();
        if (statCallback != null) {
            // 1:安装 3:解析 100:启动
            if (cmd == 1) {
                statCallback.onInstall(packageName, versionCode, result, resultMsg);
            } else if (cmd == 3) {
                statCallback.onResolve(packageName, versionCode, result, resultMsg);
            } else if (cmd == 100) {
                MiraStatHelper.reportStart(packageName, versionCode, result, resultMsg);
                // Returning here skips the generic event for starts.
                return;
            }
		}
		
		String key = "plugin_install_success";
		// Starting from the success key, cmd 1 with result 0 gives the fail key and cmd 2 always
		// gives the delete key; cmd 3, for example, keeps the success key.
		if (result == 0 && cmd == 1) {
			key = "plugin_install_fail";
		}
		// 2:删除
		if (cmd == 2) {
			key = "plugin_delete";
		}
		JSONObject extJson = new JSONObject();
		try {
			extJson.putOpt("packageName", packageName);
			extJson.putOpt("versionCode", versionCode);
			if (!TextUtils.isEmpty(srcApkFilePath)) {
				extJson.putOpt("apkPath", srcApkFilePath);
			}
			
			// The message is attached as a cause only when result is 1.
			if (result == 1) {
				extJson.putOpt("causeReason", resultMsg);
			}
			
		} catch (Exception e) {
			
		}
		if (null != statCallback) {
			statCallback.onEvent(context, "plugin", key, 0, 0, extJson);
		}
	}

}
