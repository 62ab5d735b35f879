/*
 * Opens the media plugin's screens for recording, previewing, cutting video and editing images,
 * and falls back to a system recorder screen when the plugin cannot be used. Each start method
 * checks the injected config service and the plugin's version and resolve state through
 * isMediaLibAvaiable, builds an Intent with the matching build method, adds extras, and launches
 * it through startPluginActivity, which reports start, success or failure to the config service.
 * Shared state is the lazily cached config service and a media service fetched by reflection in
 * getMediaLib; init must run before mediaLibService is read. Every method first asks PatchProxy
 * whether a patch applies and, if so, hands the call there and skips its own body.
 */
package com.ss.android.essay.module_sysrecorder.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.frameworks.plugin.reflect.MethodUtils;
import com.bytedance.frameworks.plugin.PluginLogger;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_sysrecorder.IMediaLibService;
import com.ss.android.essay.mi_sysrecorder.IMedialibConfigService;
import com.ss.android.essay.mi_sysrecorder.InjectedServiceManager;
import com.ss.android.essay.mi_sysrecorder.VideoUIRouter;
import com.ss.android.essay.mi_sysrecorder.SystemRecorderService;
import com.ss.android.essay.module_sysrecorder.R;

/**
 * A single-constant enum, so INSTANCE is the only object and it holds the cached services below
 * for the whole process.
 */
public enum VideoEditServiceImpl implements SystemRecorderService {
    INSTANCE, ;

    /**
     * Lowest medialib plugin version that may be started.
     */
    public static final int MEDIALIB_MIN_VERSION = 93;
    /**
     * Used both as the explicit target package of fallback intents and as the key for every
     * PluginPackageManager query.
     */
    public static final String PACKAGE_MEDIALIB = "com.ss.android.medialib_joke";
    /**
     * These class names are used only when VideoUIRouter returns no class; CLASS_VIDEO_RECORD is
     * also the class probed by isMediaLibAvaiable.
     */
    public static final String CLASS_EDIT_PREVIEW = "com.ss.android.medialib_joke.videoedit.shortvideo.ui.PreviewActivity";
    public static final String CLASS_VIDEO_RECORD = "com.ss.android.medialib_joke.videoedit.shortvideo.ui.VideoRecordActivity";
    public static final String CLASS_EDIT_IMAGE = "com.ss.android.medialib_joke.imageedit.UgcEditImageActivity";
    public static final String CLASS_CUT_VIDEO = "com.ss.android.medialib_joke.videoedit.shortvideo.ui.CutVideoActivity";

    /**
     * startPluginActivity sets this extra to true on every intent it launches.
     */
    public static final String BUNDLE_HANDLE_ERROR_WHEN_START_ACTIVITY = "handle_error_when_start_activity";

    // Plugin start states reported through onPluginStart
    public static final int FAILED_STATUS = -1;
    /**
     * startPluginActivity reports START before launching, then SUCCESS after the launch call
     * returns, or FAILED from its catch block.
     */
    public static final int START_STATUS = 1;
    public static final int SUCCESS_STATUS = 2;

    /**
     * Passed to every PatchProxy check; no code here assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only by init, from getMediaLib; it stays null while the plugin is disabled, unresolved
     * or the reflective lookup fails.
     */
    private IMediaLibService mediaLibService;
    /**
     * Becomes true only together with a non-null mediaLibService, so it never blocks a retry after
     * a failed lookup.
     */
    private boolean medialibInited;

    /**
     * Cached after the first non-null fetch; several methods also reassign it from
     * getMedialibConfigService before use.
     */
    private IMedialibConfigService medialibConfigService;


    /**
     * The result is cached only once it is non-null, so a null result lets a later call try again.
     * getMediaLib fetches the config service through getMedialibConfigService before reading it.
     */
    private void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6536, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6536, new Class[0], Void.TYPE);
        } else if (!medialibInited && mediaLibService == null) {
            mediaLibService = getMediaLib();
            if (mediaLibService != null) {
                medialibInited = true;
            }
        }
    }

    private IMedialibConfigService getMedialibConfigService() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6537, new Class[0], IMedialibConfigService.class)) {
            return (IMedialibConfigService) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6537, new Class[0], IMedialibConfigService.class);
        }
        // A null from InjectedServiceManager is not cached, so the next call asks the manager
        // again.
        if (medialibConfigService == null) {
            medialibConfigService = InjectedServiceManager.MANAGER.getMedialibConfigService();
        }
        return medialibConfigService;
    }

    /**
     * Static so it can be used without the plugin; if the router has no class for this key,
     * nothing is started and no error is raised.
     */
    public static void startMediaRecordSystem(Context context, boolean fromDuanYouShow) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(fromDuanYouShow ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 6538, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(fromDuanYouShow ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 6538, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        Class clazz = VideoUIRouter.ROUTER.getAction(20);
        if (clazz != null) {
            Intent intent = new Intent(context, clazz);
            intent.putExtra("from_duan_you_show", fromDuanYouShow);
            context.startActivity(intent);
        }
    }

    public Intent buildVideoRecordIntent(Context context, boolean fromDuanYouShow) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(fromDuanYouShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6539, new Class[]{Context.class, Boolean.TYPE}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, new Byte(fromDuanYouShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6539, new Class[]{Context.class, Boolean.TYPE}, Intent.class);
        }
        // init runs first so that mediaLibService is loaded before the plugin activity is
        // launched.
        init();
        Intent intent;
        Class clazz = VideoUIRouter.ROUTER.getAction(17);
        PluginLogger.getInstance().log("buildVideoRecordIntent clazz=" + clazz);
        // The from_duan_you_show extra is added in both branches, so the target gets it whether
        // the class comes from the router or is named by string.
        if (clazz != null) {
            intent = new Intent(context, clazz);
            intent.putExtra("from_duan_you_show", fromDuanYouShow);
        } else {
            intent = new Intent();
            intent.setPackage(PACKAGE_MEDIALIB);
            intent.setClassName(PACKAGE_MEDIALIB, CLASS_VIDEO_RECORD);
            intent.putExtra("from_duan_you_show", fromDuanYouShow);
        }

        return intent;
    }

    /**
     * Starts the plugin video recorder, falling back to the system recorder when the plugin cannot be used.
     */
    @Override
    public void startVideoRecordIntent(Context context, boolean fromDuanYouShow) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(fromDuanYouShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6540, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(fromDuanYouShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6540, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The config service is null-checked first, so isPluginAvailable and the version check run
        // only when it exists.
        medialibConfigService = getMedialibConfigService();
        if (medialibConfigService != null && medialibConfigService.isPluginAvailable() && isMediaLibAvaiable()) {
            init();
            // init can still leave the service null, for example when reflection fails, and then
            // the system recorder is used instead.
            if (mediaLibService == null) {
                startMediaRecordSystem(context, fromDuanYouShow);
            } else {
                medialibConfigService.logClear();
                Intent intent = this.buildVideoRecordIntent(context, fromDuanYouShow);
                PluginLogger.getInstance().log("startVideoRecordIntent intent.compent=" + intent.getComponent());
                PluginLogger.getInstance().flush();
                // A false result means the launch threw and was caught, so the system recorder is
                // tried as a second choice.
                if (!this.startPluginActivity(context, intent, -1, false)) {
                    startMediaRecordSystem(context, fromDuanYouShow);
                }
            }
        } else {
            startMediaRecordSystem(context, fromDuanYouShow);
        }
    }

    public Intent buildEditPreviewIntent(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 6541, new Class[]{Context.class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 6541, new Class[]{Context.class}, Intent.class);
        }
        // Same pattern as buildVideoRecordIntent with a different router key and fallback class;
        // no extras are added here.
        init();
        Intent intent;
        Class clazz = VideoUIRouter.ROUTER.getAction(16);
        if (clazz != null) {
            intent = new Intent(context, clazz);
        } else {
            intent = new Intent();
            intent.setPackage(PACKAGE_MEDIALIB);
            intent.setClassName(PACKAGE_MEDIALIB, CLASS_EDIT_PREVIEW);
        }
        return intent;
    }

    /**
     * Opens the edit preview for the video at path.
     *
     * @return false when the media lib could not read the video, true otherwise
     */
    @Override
    public boolean startEditPreviewActivity(Context context, String path) {
        if (PatchProxy.isSupport(new Object[]{context, path}, this, changeQuickRedirect, false, 6542, new Class[]{Context.class, String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context, path}, this, changeQuickRedirect, false, 6542, new Class[]{Context.class, String.class}, Boolean.TYPE);
        }
        // Without a media service nothing is opened and the method still returns true; only a
        // failed video read gives false.
        this.init();

        if (mediaLibService != null) {
            // A null array or a non-zero first entry counts as failure; the graph is uninitialised
            // on both paths, and entries 2 and 3 are read as width and height. For info {0, a,
            // 1280, 720} the intent gets width 1280 and height 720. The array must hold at least
            // four entries.
            int[] info = mediaLibService.initVideoToGraph(path);
            if (info == null || info[0] != 0) {
                mediaLibService.uninitVideoToGraph();
                return false;
            }
            mediaLibService.uninitVideoToGraph();
            int width = info[2];
            int height = info[3];
            medialibConfigService = getMedialibConfigService();
            // When the config service is missing or disabled nothing is launched but true is still
            // returned, and the launch result below is ignored.
            if (medialibConfigService != null && medialibConfigService.isPluginAvailable()) {
                if (!this.isMediaLibAvaiable()) {
                    UIUtils.displayToast(context, getPluginHint(context));
                    return true;
                }
                Intent intent = this.buildEditPreviewIntent(context);
                intent.putExtra("path", path);
                intent.putExtra("width", width);
                intent.putExtra("height", height);
                this.startPluginActivity(context, intent, -1, false);
            }
        }
        return true;
    }


    public Intent buildEditImageIntent(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 6543, new Class[]{Context.class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 6543, new Class[]{Context.class}, Intent.class);
        }
        // Same pattern as the other build methods, with its own router key and fallback class.
        init();
        Intent intent;
        Class clazz = VideoUIRouter.ROUTER.getAction(15);
        if (clazz != null) {
            intent = new Intent(context, clazz);
        } else {
            intent = new Intent();
            intent.setPackage(PACKAGE_MEDIALIB);
            intent.setClassName(PACKAGE_MEDIALIB, CLASS_EDIT_IMAGE);
        }
        return intent;
    }

    @Override
    public void startEditImageActivity(Activity activity, String originImagePath, String destinImageDir, String destinImageName, boolean isGif, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, originImagePath, destinImageDir, destinImageName, new Byte(isGif ? (byte) 1 : (byte) 0), new Integer(requestCode)}, this, changeQuickRedirect, false, 6544, new Class[]{Activity.class, String.class, String.class, String.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, originImagePath, destinImageDir, destinImageName, new Byte(isGif ? (byte) 1 : (byte) 0), new Integer(requestCode)}, this, changeQuickRedirect, false, 6544, new Class[]{Activity.class, String.class, String.class, String.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Returns silently when the config service is missing or disabled; when the plugin itself
        // is not usable, it shows a network-dependent hint instead.
        medialibConfigService = getMedialibConfigService();
        if (medialibConfigService == null || !medialibConfigService.isPluginAvailable()) {
            return;
        }
        if (!this.isMediaLibAvaiable()) {
            UIUtils.displayToast(activity, getPluginHint(activity));
            return;
        }
        Intent intent = this.buildEditImageIntent(activity);
        intent.putExtra("origin_image_path", originImagePath);
        intent.putExtra("destin_image_dir", destinImageDir);
        intent.putExtra("destin_image_name", destinImageName);
        intent.putExtra("is_gif", isGif);
        // The only caller that passes isForResult true, so the result comes back to the given
        // Activity under the caller's requestCode.
        this.startPluginActivity(activity, intent, requestCode, true);
    }

    public Intent buildCutVideoIntent(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 6545, new Class[]{Context.class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 6545, new Class[]{Context.class}, Intent.class);
        }
        // Same pattern as the other build methods, with its own router key and fallback class.
        init();
        Intent intent;
        Class clazz = VideoUIRouter.ROUTER.getAction(19);
        if (clazz != null) {
            intent = new Intent(context, clazz);
        } else {
            intent = new Intent();
            intent.setPackage(PACKAGE_MEDIALIB);
            intent.setClassName(PACKAGE_MEDIALIB, CLASS_CUT_VIDEO);
        }
        return intent;
    }

    @Override
    public void startCutVideo(Activity activity, String filePath) {
        if (PatchProxy.isSupport(new Object[]{activity, filePath}, this, changeQuickRedirect, false, 6546, new Class[]{Activity.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, filePath}, this, changeQuickRedirect, false, 6546, new Class[]{Activity.class, String.class}, Void.TYPE);
            return;
        }
        // Same gating as startEditImageActivity: a silent return when config is unavailable, a
        // hint toast when the plugin is not resolved.
        medialibConfigService = getMedialibConfigService();
        if (medialibConfigService == null || !medialibConfigService.isPluginAvailable()) {
            return;
        }
        if (!this.isMediaLibAvaiable()) {
            UIUtils.displayToast(activity, getPluginHint(activity));
            return;
        }
        Intent intent = this.buildCutVideoIntent(activity);
        // The path goes under the file_path extra, and the launch is a plain start with no result
        // expected.
        intent.putExtra("file_path", filePath);
        this.startPluginActivity(activity, intent, -1, false);
    }

    public boolean checkCamera() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6547, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6547, new Class[0], Boolean.TYPE);
        }
        // With no media service this returns true, so a missing plugin never blocks the caller on
        // the camera check.
        init();
        if (mediaLibService != null) {
            return mediaLibService.checkCamera();
        }
        return true;
    }

    private boolean startPluginActivity(Context context, Intent intent, int requestCode, boolean isForResult) {
        if (PatchProxy.isSupport(new Object[]{context, intent, new Integer(requestCode), new Byte(isForResult ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6548, new Class[]{Context.class, Intent.class, Integer.TYPE, Boolean.TYPE}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context, intent, new Integer(requestCode), new Byte(isForResult ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6548, new Class[]{Context.class, Intent.class, Integer.TYPE, Boolean.TYPE}, Boolean.TYPE);
        }
        // Read once up front so the same version is reported in the start, success and failure
        // events.
        int versionCode = PluginPackageManager.getPluginVersion(PACKAGE_MEDIALIB);
        boolean success = false;
        try {
            if (medialibConfigService != null) {
                // Clearing the log before the attempt means a later failure upload holds only this
                // launch's entries.
                medialibConfigService.logClear();
            }
            PluginLogger.getInstance().log("startVideoRecordIntent intent.compent=" + intent.getComponent());
            if (medialibConfigService != null) {
                medialibConfigService.onPluginStart(PACKAGE_MEDIALIB, versionCode, START_STATUS, "\u5f00\u59cb\u542f\u52a8");
            }
            // This changes the caller's Intent object itself rather than a copy.
            intent.putExtra(BUNDLE_HANDLE_ERROR_WHEN_START_ACTIVITY, true);
            // When isForResult is true the context must be an Activity, or the cast throws and is
            // handled by the catch block as a failed start.
            if (isForResult) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            if (medialibConfigService != null) {
                medialibConfigService.onPluginStart(PACKAGE_MEDIALIB, versionCode, SUCCESS_STATUS, "\u542f\u52a8\u6210\u529f");
            }
            success = true;
        } catch (Exception e) {
            // The order is flush, upload, then clear, so the failure log is sent before it is
            // wiped; FAILED is reported last and false is returned.
            PluginLogger.getInstance().log("errFlag");
            PluginLogger.getInstance().log("startVideoRecordIntent exception=" + e.getMessage());
            PluginLogger.getInstance().flush();
            if (medialibConfigService != null) {
                medialibConfigService.logUpload();
            }
            if (medialibConfigService != null) {
                medialibConfigService.logClear();
            }
            if (medialibConfigService != null) {
                medialibConfigService.onPluginStart(PACKAGE_MEDIALIB, versionCode, FAILED_STATUS, "\u542f\u52a8\u5931\u8d25");
            }
        }
        return success;
    }

    public boolean isMediaLibAvaiable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6549, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6549, new Class[0], Boolean.TYPE);
        }
        // Versions below MEDIALIB_MIN_VERSION return false without any resolve check: 92 gives
        // false, while 93 goes on to the checks.
        boolean isAvaiable = false;
        int ver = PluginPackageManager.getPluginVersion(PACKAGE_MEDIALIB);
        if (ver >= MEDIALIB_MIN_VERSION) {
            isAvaiable = PluginPackageManager.isResolved(PACKAGE_MEDIALIB);
            boolean loaded = PluginPackageManager.isInstalled(PACKAGE_MEDIALIB);
            // An installed but unresolved plugin gets one load attempt through
            // monkeyActivityLoaded, and then isResolved is asked again; the load call's return
            // value is not used.
            if (!isAvaiable && loaded) {
                monkeyActivityLoaded(PACKAGE_MEDIALIB, CLASS_VIDEO_RECORD);
                isAvaiable = PluginPackageManager.isResolved(PACKAGE_MEDIALIB);
            }
            // Logged at error level whenever the version check passes, whatever the result.
            Log.e("VideoEditService", "isMediaLibAvaiable packageName:" + PACKAGE_MEDIALIB + " isResolved:" + isAvaiable);
        }
        return isAvaiable;
    }

    public boolean monkeyActivityLoaded(String packageName, String activityName) {
        if (PatchProxy.isSupport(new Object[]{packageName, activityName}, this, changeQuickRedirect, false, 6550, new Class[]{String.class, String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{packageName, activityName}, this, changeQuickRedirect, false, 6550, new Class[]{String.class, String.class}, Boolean.TYPE);
        }
        // Returns true when the activity class can already be found; otherwise it asks
        // PluginPackageManager to load the package and returns false, leaving the caller to check
        // again.
        Class fooCls = getClass(activityName);
        if (fooCls == null) {
            PluginPackageManager.loadPlugin(packageName);
            return false;
        } else {
            return true;
        }
    }

    public Class getClass(String className) {
        if (PatchProxy.isSupport(new Object[]{className}, this, changeQuickRedirect, false, 6551, new Class[]{String.class}, Class.class)) {
            return (Class) PatchProxy.accessDispatch(new Object[]{className}, this, changeQuickRedirect, false, 6551, new Class[]{String.class}, Class.class);
        }
        Class cls = null;
        try {
            // Class.forName with one argument uses the class loader of this class, so a class
            // visible only to another loader reads as missing.
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // class not present, null is returned
        }
        return cls;
    }

    public static String getPluginHint(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 6552, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 6552, new Class[]{Context.class}, String.class);
        }
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);
        // Any network type other than WIFI, including no network, picks the
        // ugc_media_plugin_loading_net string; WIFI picks ugc_media_plugin_loading.
        return type != NetworkUtils.NetworkType.WIFI ? context.getString(R.string.ugc_media_plugin_loading_net) : context.getString(R.string.ugc_media_plugin_loading);
    }

    private IMediaLibService getMediaLib() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6553, new Class[0], IMediaLibService.class)) {
            return (IMediaLibService) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6553, new Class[0], IMediaLibService.class);
        }
        IMediaLibService mediaLib = null;
        medialibConfigService = getMedialibConfigService();
        // Uses the same three-part gate as startVideoRecordIntent, so no reflection happens unless
        // the plugin is enabled and resolved.
        if (medialibConfigService != null && medialibConfigService.isPluginAvailable() && isMediaLibAvaiable()) {
            Class cls = getClass("com.ss.android.medialib_joke.MediaManager");
            try {
                // Calls the static getInstance of the plugin's manager class and keeps the result
                // only if it implements IMediaLibService; any exception is printed and null is
                // returned.
                Object foo = MethodUtils.invokeStaticMethod(cls, "getInstance", new Object[0]);
                if (foo instanceof IMediaLibService) {
                    mediaLib = (IMediaLibService) foo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mediaLib;
    }

}
