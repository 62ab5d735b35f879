/*
 * Stores the application as a static context reachable through getContext. In plugin or Ocloud
 * processes it also initializes PluginManager and installs hooks.
 */
package com.bytedance.frameworks.plugin;

import android.app.Application;
import android.content.Context;

import com.bytedance.frameworks.plugin.manager.PluginManager;
import com.bytedance.frameworks.plugin.util.Logger2;
import com.bytedance.frameworks.plugin.env.PluginEnvCheck;
import com.bytedance.frameworks.plugin.hook.HookFactory;

public class PluginApplication extends Application {
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before setup so code run during init can already call getContext.
		sContext = this;
		if (PluginEnvCheck.isPluginProcess(this) || PluginEnvCheck.isOcloudProcess(this)) {
			try {
				PluginManager.getInstance().init();
				HookFactory.getInstance().installHook();
			} catch (Throwable t) {
				Logger2.logError("PluginApplication setup hook fail.", t);
			}
		}
	}

	public void attachContext() {
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	public static void setContext(Context context) {
		sContext = context;
	}
}
