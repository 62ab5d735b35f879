/*
 * Reaches plugin code by reflection: getClass returns null instead of throwing, and getMediaLib
 * builds on it to call the media manager's static getInstance, but only when BaseAppData reports
 * plugins available.
 */
package com.ss.android.essay.base.plugin;

import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.newmedia.BaseAppData;

import java.lang.reflect.InvocationTargetException;

public class PluginUtils {

	private final static String MEDIA_MANAGER_CLASS = "com.ss.android.medialib.MediaManager";

	public static Class getClass(String className) {
		Class cl = null;
		try {
			cl = Class.forName(className);
		} catch (ClassNotFoundException e) {
		}
		return cl;
	}

	public static a getMediaLib() {
		if (!BaseAppData.inst().isPluginAvailable()) {
			return null;
		}

		Class clazz = getClass(MEDIA_MANAGER_CLASS);
		try {
			// clazz is null when the class is missing; that failure, any other exception, or a
			// result that is not an a all end in a null return.
			Object result = com.bytedance.frameworks.plugin.reflect.MethodUtils.invokeStaticMethod(clazz, "getInstance", new Object[0]);
			if (result instanceof a) {
				return (a) result;
			}
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (Exception e) {
		}
		return null;
	}

	public static int getCompentID(String pack, String typeName, String key) {
		int id = 0;
		Class clz;
		try {
			// For pack "x.y", typeName "id", key "title" this reads static int field title of
			// x.y.R$id; any failure yields 0.
			clz = Class.forName(pack + ".R$" + typeName);
			id = clz.getField(key).getInt(clz);
		} catch (Exception e) {
			id = 0;
		}
		return id;
	}

	/**
	 * Only when the activity class cannot be loaded is the package passed to PluginPackageManager.e.
	 */
	public static boolean monkeyActivityLoaded(String packageName,
			String activityName) {
		Class call = PluginUtils.getClass(activityName);
		if (call == null) {
			// Called only when the activity class cannot be loaded.
			PluginPackageManager.e(packageName);
			return false;
		}
		return true;
	}

	public static boolean isLivePluginLoaded() {
		return BaseAppData.inst().isPluginAvailable()
				&& PluginPackageManager.b("com.ss.android.essay.live_so");
	}

	public static boolean isLiveBroadcastPluginLoaded() {
		return BaseAppData.inst().isPluginAvailable()
				&& PluginPackageManager.b("com.ss.android.essay.livebroadcast_so");
	}

}
