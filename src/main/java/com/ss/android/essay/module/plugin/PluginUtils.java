/*
 * Provides helpers for the host app's plugins: checking that a plugin is installed at or above a
 * minimum version and loaded, triggering a load by probing for one of its classes, and calling
 * into plugin classes by reflection. Availability checks such as isMediaLibAvaiable and
 * isTTPlayerAvaiable combine PluginPackageManager queries with monkeyActivityLoaded. That method
 * asks the manager to load a plugin when its class cannot be resolved, and the caller then
 * re-queries the loaded state. The remaining helpers copy assets to files, locate an external data
 * directory, map compress types, and read a version from a plugin.dps JSON asset inside a plugin
 * APK.
 */
package com.ss.android.essay.module.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;

import com.bytedance.frameworks.plugin.PluginContextHolder;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.bytedance.frameworks.plugin.reflect.ReflectionHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseAppData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUtils {
	/**
	 * These are minimum installed versions: a plugin installed below its threshold is reported as
	 * unavailable without any load attempt.
	 */
	public static final int MEDIALIB_MIN_VERSION = 94;

	private static final String NAME_DPS = "plugin.dps";
	private static final int CRONET_MIN_VERSION = 108;
	private static final int LIVESO_MIN_VERSION = 7;
	private static final int LIVEBROADCASTSO_MIN_VERSION = 4;

	private static final int MEDIALIBSO_MIN_VERSION = 6;
	public static final int TTVIDEOPLAY_MIN_VERSION = 3;

	/**
	 * Returns null instead of throwing when the class cannot be resolved. monkeyActivityLoaded
	 * uses that null as the sign that a plugin's code is not yet available.
	 */
	public static Class getClass(String name) {
		Class targetClass = null;
		try {
			targetClass = Class.forName(name);
		} catch (ClassNotFoundException e) {
		}
		return targetClass;
	}

	public static IMedialibResManager getMediaLibResManager() {
		// Both the global plugin switch and the medialib_so load check must pass. The singleton is
		// then fetched through its static getInstance and returned only if it implements
		// IMedialibResManager; any exception gives null.
		if(!BaseAppData.inst().isPluginAvailable() || !isMediaLibSoLoaded())
		{
			return null;
		}
		Class cl = PluginUtils.getClass("com.ss.android.essay.medialib_so.MedialibResManagerImpl");
		try {
			Object object = ReflectionHelper.invokeStatic(cl, "getInstance", new Object[0]);
			if (object instanceof IMedialibResManager) {
				return (IMedialibResManager) object;
			}
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 检查待导入视频能否被导入
	 */
	public static int isCanImport(String path) {
		// Returns 0 when the media plugin is unavailable, when the class is missing, or when one
		// of the caught reflective exceptions occurs. Callers therefore cannot tell these cases
		// apart from a plugin result of 0.
		if(!BaseAppData.inst().isPluginAvailable() || !isMediaLibAvaiable())
		{
			return 0;
		}
		try {
			Class c = PluginUtils.getClass("com.ss.android.medialib.FFMpegManager");
			if (c != null) {
				Object manager = ReflectionHelper.invokeStatic(c, "getInstance", new Object[0]);
				Class[] argsClass = new Class[] { String.class };
				return ((Integer) ReflectionHelper.invoke(manager, "isCanImport", new Object[] { path }, argsClass)).intValue();
			}
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		return 0;
	}

	public static int getCompentID(String packageName, String layoutName, String componentName) {
		int id = 0;
		try {
			// Reads a static int from the nested class <package>.R$<layoutName>. For example,
			// ("a.b", "id", "title") reads field title of a.b.R$id; any failure gives 0.
			Class cl = Class.forName(packageName + ".R$" + layoutName);
			id = cl.getField(componentName).getInt(cl);
		} catch (Exception ex) {

		}
		return id;
	}

	/**
	 * 组件类不可用时加载对应插件
	 */
	public static boolean monkeyActivityLoaded(String pluginPkg, String componentName) {
		// The load request is made only when the class is missing, and false is returned even if
		// that load then succeeds, so callers re-check the loaded state afterwards.
		if (getClass(componentName) == null) {
			PluginPackageManager.loadPlugin(pluginPkg);
			return false;
		} else {
			return true;
		}
	}

	public static boolean isLivePluginLoaded() {
		// Checks the version, the global switch and the installed state, but not whether the
		// plugin is loaded, unlike isTTPlayerAvaiable.
		if (PluginPackageManager.getInstalledPluginVersion("com.ss.android.essay.live_so") >= LIVESO_MIN_VERSION
			&& BaseAppData.inst().isPluginAvailable()
			&& PluginPackageManager.isPluginInstalled("com.ss.android.essay.live_so")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isLiveAvaiable() {
		return isLivePluginLoaded();
	}

	public static boolean isTTPlayerAvaiable() {
		int versionCode = PluginPackageManager.getInstalledPluginVersion("com.ss.android.essay.module_ttvideoplay");
		if(versionCode < TTVIDEOPLAY_MIN_VERSION)
		{
			return false;
		}
		boolean plug_ttplayer =
			PluginPackageManager.isPluginLoaded("com.ss.android.essay.module_ttvideoplay");
		boolean plugin_installed =
			PluginPackageManager.isPluginInstalled("com.ss.android.essay.module_ttvideoplay");
		// An installed but not yet loaded player is loaded by probing its controller class.
		// isPluginLoaded is then queried again so the result reflects the load attempt.
		if (!plug_ttplayer && plugin_installed) {
			PluginUtils.monkeyActivityLoaded("com.ss.android.essay.module_ttvideoplay",
				"com.ss.android.essay.module_ttvideoplay.controller.SdkVideoPlayController");
			plug_ttplayer = PluginPackageManager.isPluginLoaded("com.ss.android.essay.module_ttvideoplay");
		}
		return plug_ttplayer;
	}

	/**
	 * Performs the same version gate, load probe and re-check as isTTPlayerAvaiable.
	 */
	public static boolean isRemoteTTPlayerAvaiable() {
		int versionCode =  PluginPackageManager.getInstalledPluginVersion("com.ss.android.essay.module_ttvideoplay");
		if(versionCode < TTVIDEOPLAY_MIN_VERSION)
		{
			return false;
		}
		boolean plug_ttplayer =
			PluginPackageManager.isPluginLoaded("com.ss.android.essay.module_ttvideoplay");
		boolean plugin_installed =
			PluginPackageManager.isPluginInstalled("com.ss.android.essay.module_ttvideoplay");
		if (!plug_ttplayer && plugin_installed) {
			PluginUtils.monkeyActivityLoaded("com.ss.android.essay.module_ttvideoplay",
				"com.ss.android.essay.module_ttvideoplay.controller.SdkVideoPlayController");
			plug_ttplayer = PluginPackageManager.isPluginLoaded("com.ss.android.essay.module_ttvideoplay");
		}

		return plug_ttplayer;
	}

	public static void writeAssetsIntoSdCard(String name, String saveFilePath) {
		Resources res = BaseAppData.inst().getAppContext().getContext().getResources();
		byte[] buffer = new byte[1024];
		int readSize = 0;
		InputStream input = null;
		FileOutputStream fos = null;
		try {
			input = res.getAssets().open(name);
			fos = new FileOutputStream(saveFilePath);
			// Copies in 1 KB chunks. On an IOException a partially written saveFilePath is deleted.
			while ((readSize = input.read(buffer)) > 0) {
				fos.write(buffer, 0, readSize);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (fos != null) {
				new File(saveFilePath).delete();
			}
		} finally {
			// Both streams are closed independently, so a failure closing the asset stream still
			// lets the output file be closed.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	public static File getOutDataDir() {
		Context context = BaseAppData.inst().getAppContext().getContext();
		// Builds <external storage>/Android/data/<package>/assets and tries to create it. The File
		// is returned even when creation failed, so callers should check exists().
		String path = Environment.getExternalStorageDirectory().getPath();
		String extraDir = "/Android/data/" + context.getPackageName() + "/assets";
		File dir = new File(path + extraDir);
		ensureDirExists(dir);
		return dir;
	}

	public static boolean ensureDirExists(File dir) {
		// The result reflects existence after the attempt, not whether mkdirs itself succeeded, so
		// an already existing directory gives true.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.exists();
	}

	public static boolean isMediaLibSoLoaded() {
		int version = PluginPackageManager.getInstalledPluginVersion("com.ss.android.essay.medialib_so");
		if(version < MEDIALIBSO_MIN_VERSION)
		{
			return false;
		}
		boolean plug_medialib = PluginPackageManager.isPluginLoaded("com.ss.android.essay.medialib_so");
		boolean plugin_installed = PluginPackageManager.isPluginInstalled("com.ss.android.essay.medialib_so");
		// Uses the same load-on-demand pattern as the player check, probing
		// MedialibResManagerImpl.
		if (!plug_medialib && plugin_installed) {
			PluginUtils.monkeyActivityLoaded("com.ss.android.essay.medialib_so",
				"com.ss.android.essay.medialib_so.MedialibResManagerImpl");
			plug_medialib = PluginPackageManager.isPluginLoaded("com.ss.android.essay.medialib_so");
		}
		return plug_medialib;
	}

	public static boolean isLiveBroadcastPluginLoaded() {
		if (PluginPackageManager.getInstalledPluginVersion("com.ss.android.essay.livebroadcast_so") >= LIVEBROADCASTSO_MIN_VERSION
			&& BaseAppData.inst().isPluginAvailable()
			&& PluginPackageManager.isPluginInstalled("com.ss.android.essay.livebroadcast_so")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isCronetPluginAvaliable() {
		// Like the live checks, requires at least version 108, the global plugin switch and
		// installed state, without checking whether the plugin is loaded.
		if (PluginPackageManager.getInstalledPluginVersion("com.bytedance.common.plugin.cronet") >= CRONET_MIN_VERSION
			&& BaseAppData.inst().isPluginAvailable()
			&& PluginPackageManager.isPluginInstalled("com.bytedance.common.plugin.cronet")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isPluginInstalled(String pluginName) {
		return PluginPackageManager.isPluginInstalled(pluginName);
	}

	public static boolean isMediaLibAvaiable() {
		int version =  PluginPackageManager.getInstalledPluginVersion("com.ss.android.medialib_joke");
		if(version < MEDIALIB_MIN_VERSION)
		{
			return false;
		}
		boolean plug_medialib = PluginPackageManager.isPluginLoaded("com.ss.android.medialib_joke");
		boolean plugin_installed = PluginPackageManager.isPluginInstalled("com.ss.android.medialib_joke");
		if (!plug_medialib && plugin_installed) {
			PluginUtils.monkeyActivityLoaded("com.ss.android.medialib_joke",
				"com.ss.android.medialib.videoedit.shortvideo.ui.VideoRecordActivity");
			plug_medialib = PluginPackageManager.isPluginLoaded("com.ss.android.medialib_joke");
		}
		return plug_medialib;
	}

	public static String getPluginHint(Context context) {
		// Wi-Fi picks the first loading string; any other network type, including none, picks the
		// second.
		boolean wifi_internet = NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.WIFI;
		return wifi_internet ? context.getString(R.string.ugc_media_plugin_loading) :
			context.getString(R.string.ugc_media_plugin_loading_net);
	}

	public static NetworkUtils.CompressType translateCompressType(com.bytedance.common.utility.NetworkUtils.CompressType compressType)
	{
		if(compressType == null)
		{
			return null;
		}
		// NONE and GZIP map one to one, and every other non-null value becomes DEFLATER.
		if(compressType == com.bytedance.common.utility.NetworkUtils.CompressType.NONE)
		{
			return NetworkUtils.CompressType.NONE;
		}
		if(compressType == com.bytedance.common.utility.NetworkUtils.CompressType.GZIP)
		{
			return NetworkUtils.CompressType.GZIP;
		}
		return NetworkUtils.CompressType.DEFLATER;
	}

	public static Intent getIntentFromArgs(Object... args)
	{
		if(args == null || args.length == 0)
		{
			return null;
		}
		// Returns the first Intent among the arguments, or null when none is an Intent or the
		// array is empty.
		for(Object object : args)
		{
			if(object instanceof Intent)
			{
				return (Intent) object;
			}
		}
		return null;
	}

	public static int getPluginVersionCode(String key)
	{
		// Returns 0 when the plugin has no attribute record.
		BaseAttribute baseAttribute = PluginPackageManager.getPluginAttribute(key);
		if(baseAttribute != null)
		{
			return baseAttribute.mVersionCode;
		}
		return 0;
	}

	public static int getTTPlayerVersionInAssets(String pluginApkPath)
	{
		// Copies plugin.dps from the APK fully into memory before parsing. A read failure leaves
		// the content empty or partial, and a parse failure or missing key returns 0; content
		// {"versionCode":5}, for example, returns 5.
		InputStream inputStream = openDependencyFileInApk(pluginApkPath);
		BufferedInputStream bis = new BufferedInputStream(inputStream);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		try
		{
			byte[] buf = new byte[4096];
			int len = 0;
			int length = 0;
			while ((len = bis.read(buf)) != -1)
			{
				bos.write(buf, 0, len);
				length += len;
			}
			bos.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				bis.close();
				bos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// Decodes the bytes with the platform default charset.
		String content = baos.toString();
		int versionCode = 0;

		try
		{
			JSONObject jsonObject = new JSONObject(content);
			versionCode = jsonObject.optInt("versionCode", 0);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}

	public static InputStream openDependencyFileInApk(String apkPath) {
		InputStream is = null;
		try {
			// A fresh AssetManager is pointed at the APK through the hidden addAssetPath method.
			// It is then wrapped in Resources using the host's display metrics so assets can be
			// opened from the APK at apkPath.
			AssetManager assetManager = AssetManager.class.newInstance();
			Method addAssetPath = AssetManager.class
				.getDeclaredMethod("addAssetPath", String.class);
			addAssetPath.setAccessible(true);
			addAssetPath.invoke(assetManager, apkPath);
			Resources superRes = PluginContextHolder.getContext().getResources();
			Resources res = new Resources(assetManager, superRes.getDisplayMetrics(), null);

			is = res.getAssets().open(NAME_DPS);

		} catch (Exception ex) {

		}
		// Any failure, including a missing plugin.dps, returns null; the caller must close a
		// returned stream.
		return is;
	}

}
