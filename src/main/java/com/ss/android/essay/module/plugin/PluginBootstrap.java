/*
 * Sets up the plugin update framework and wires the app's network, stat and install reporting into
 * it. initPlugins runs only with network and marks the class initialized. updatePlugins checks for
 * updates once that flag is set and otherwise tries initialization instead. registerCallbacks
 * installs the adapters whose stat callback PluginInstallCallback later reads back.
 */
package com.ss.android.essay.module.plugin;

import android.content.Context;

import com.bytedance.frameworks.plugin.PluginHost;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.saveu.SaveuManager;
import com.ss.android.saveu.SaveuNetwork;
import com.ss.android.saveu.config.CommonParamsProvider;
import com.ss.android.saveu.config.ConfigManager;
import com.ss.android.saveu.plugin.PluginUpdateManager;

import java.util.List;

public class PluginBootstrap {
	/**
	 * Set only after a successful init and never reset here.
	 */
	private static boolean initialized = false;
	
	public static void initPlugins(Context context) {
		// Without network nothing is set up and the flag stays false, so the next updatePlugins
		// call tries again.
		if (NetworkUtils.isNetworkAvailable(context)) {
			initCommonParams(context);	
			SaveuManager.getInstance(context.getApplicationContext()).start();
			initialized = true;
		}
	}
	
	public static void updatePlugins(Context context,boolean strict) {
		if (initialized) {
			PluginUpdateManager.getInstance(context.getApplicationContext()).checkUpdate(strict);
		}
		//尚未初始化，则先进行初始化
		else {
			// This call does not check for updates; only later calls will.
			initPlugins(context);
		}
	}
	
	public static void registerCallbacks(Context context) {
		SaveuNetwork.getInstance().setNetworkClient(new PluginNetworkAdapter());
		SaveuManager.getInstance(context.getApplicationContext()).setStatCallback(new PluginStatAdapter(context));
        PluginHost.setReporter(new PluginInstallCallback(context));
	}
	
	public static void reportInstalledPlugins() {
		List<BaseAttribute> plugins = PluginPackageManager.getInstalledPlugins();
		if (plugins == null || plugins.isEmpty()) {
			return;
		}
		
		for (BaseAttribute plugin : plugins) {
			// Null entries are skipped, and every other plugin sends one version report.
			if (plugin != null) {
				MiraStatHelper.reportVersion(plugin.mPackageName, plugin.mVersionCode);
			}
		}
	}
	
	private static void initCommonParams(Context context) {
		String commonParams = CommonParamsProvider.getCommonParams(context);
		ConfigManager.getInstance(context).setCommonParams(commonParams);
		ConfigManager.getInstance(context).setCallback(new PluginConfigCallback());
	}
}
