/*
 * Turns plugin install and delete broadcasts into a statistics event: onReceive reads the plugin's
 * details from the intent extras, picks a label from type and ok, builds a JSON payload and passes
 * both to SaveuManager's stat callback if one is set.
 */
package com.ss.android.article.base.feature.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.saveu.PluginStatCallback;
import com.ss.android.saveu.SaveuManager;

import org.json.JSONObject;

public class PluginReportReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.bytedance.frameworks.plugin.ACTION_REPORTER")){
			Bundle bundle = intent.getExtras();
			
			if(bundle != null && !bundle.isEmpty()){
				int type = bundle.getInt("type");
				String apkPath = bundle.getString("apkPath");  // 安装或者删除的插件路径
				String packageName = bundle.getString("packageName"); // 安装或者删除的插件
				int versionCode = bundle.getInt("versionCode"); // 安装或者删除的插件的版本号
				boolean ok = bundle.getBoolean("ok");
				String msg = bundle.getString("msg");
				
				String label;
				
				// Success is the default, so type 1 with ok true, and any type besides 1 and 2
				// (including 0 when the key is absent), reports plugin_install_success.
				label = "plugin_install_success";
				if(type == 1 && !ok){
					label = "plugin_install_fail";
				}
				if(type == 2){
					label = "plugin_delete";
				}
				
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.putOpt("packageName", packageName);
					jsonObj.putOpt("versionCode", versionCode);
					if(!TextUtils.isEmpty(apkPath)){
						jsonObj.putOpt("apkPath", apkPath);
					}
					// The message is attached only for failed installs.
					if(type == 1 && !ok){
						jsonObj.putOpt("causeReason", msg);
					}
				} catch (Exception e) {
				}
				
				PluginStatCallback statCallback = SaveuManager.getInstance(context).getStatCallback();
				if(statCallback != null){
					statCallback.onEvent(context, "plugin", label, 0L, 0L, jsonObj);
				}
			}
		}
	}

}
