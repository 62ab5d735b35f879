/*
 * Decides whether plugin packages are usable by comparing their installed version with a minimum
 * and checking their installed and loaded state through PluginPackageManager, then reaches plugin
 * classes only through reflection. isMediaLibAvaiable and isMediaLibSoLoaded gate getMediaLib,
 * getMediaLibResManager and isCanImport. When a plugin is installed but not yet loaded, these
 * checks call monkeyActivityLoaded to load one of its classes and then re-read the loaded flag.
 * Reflective failures mostly end in null, 0 or false rather than an exception. The remaining
 * helpers look up resource IDs by reflection, pick a hint string from the network type, map one
 * CompressType enum to another, and find an Intent in an argument list.
 */
package com.ss.android.newmedia.plugin;

import android.content.Context;
import android.content.Intent;

import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.bytedance.frameworks.plugin.reflect.MethodUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.R;
import com.ss.android.newmedia.BaseAppData;

import java.lang.reflect.InvocationTargetException;

public class PluginUtils {

    /**
     * Minimum versions are compared with getInstalledPluginVersion using >=, so a plugin at
     * exactly the minimum is accepted, and one at a lower version is treated as unavailable.
     */
    public static final int MEDIALIB_MIN_VERSION = 71;
    private static final int LIVESO_MIN_VERSION = 3;
    private static final int MEDIALIBSO_MIN_VERSION = 3;
    private static final int LIVEBROADCASTSO_MIN_VERSION = 4;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Callers depend on a null return instead of a ClassNotFoundException when the plugin's class
     * is not on the classpath.
     */
    public static Class getClass(String className) {
        if (PatchProxy.isSupport(new Object[]{className}, null, changeQuickRedirect, true, 8326, new Class[]{String.class}, Class.class)) {
            return (Class) PatchProxy.accessDispatch(new Object[]{className}, null, changeQuickRedirect, true, 8326, new Class[]{String.class}, Class.class);
        }
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
        }
        return cls;
    }

    /**
     * All three gates must pass before any reflection is attempted. Each failure then yields null:
     * a gate that fails, an instance that is not a MediaLib, or any exception from the lookup or
     * from the static getInstance call.
     */
    public static MediaLib getMediaLib() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8327, new Class[0], MediaLib.class)) {
            return (MediaLib) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8327, new Class[0], MediaLib.class);
        }
        MediaLib mMediaLib = null;
        if (BaseAppData.inst().isPluginAvailable()) {
            if (isMediaLibAvaiable()) {
                if (isMediaLibSoLoaded()) {
                    // If the class is missing, getClass returns null; either the reflective call
                    // then throws into the catch blocks or its result fails the instanceof test.
                    Class mediaManagerClass = getClass("com.ss.android.medialib.MediaManager");
                    try {
                        Object tmp = MethodUtils.invokeStaticMethod(mediaManagerClass, "getInstance", new Object[0]);
                        if (tmp instanceof MediaLib) {
                            mMediaLib = (MediaLib) tmp;
                        }
                    } catch (NoSuchMethodException e) {

                    } catch (IllegalAccessException e) {

                    } catch (InvocationTargetException e) {

                    } catch (NullPointerException e) {

                    } catch (Exception e) {

                    }
                }
            }
        }

        return mMediaLib;

    }

    /**
     * Unlike getMediaLib, this method checks only general plugin availability and the so plugin,
     * not isMediaLibAvaiable, and it reads getInstance from MedialibResManagerImpl.
     */
    public static IMedialibResManager getMediaLibResManager() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8328, new Class[0], IMedialibResManager.class)) {
            return (IMedialibResManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8328, new Class[0], IMedialibResManager.class);
        }
        IMedialibResManager mMedialibResManager = null;
        if (BaseAppData.inst().isPluginAvailable()) {
            if (isMediaLibSoLoaded()) {
                Class medialibClass = getClass("com.ss.android.essay.medialib_so.MedialibResManagerImpl");
                try {
                    Object tmp = MethodUtils.invokeStaticMethod(medialibClass, "getInstance", new Object[0]);
                    // The object is used only when it implements IMedialibResManager; anything
                    // else leaves the result null.
                    if (tmp instanceof IMedialibResManager) {
                        mMedialibResManager = (IMedialibResManager) tmp;
                    }
                } catch (NoSuchMethodException e) {

                } catch (IllegalAccessException e) {

                } catch (InvocationTargetException e) {

                } catch (NullPointerException e) {

                } catch (Exception e) {

                }
            }
        }
        return mMedialibResManager;
    }

    /**
     * The method returns 0 when the plugin is unavailable, when FFMpegManager cannot be found, or
     * when one of the three reflective exceptions is thrown. Only those three checked exceptions
     * are caught, so other runtime exceptions from the call or from the Integer cast reach the
     * caller.
     */
    public static int isCanImport(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, null, changeQuickRedirect, true, 8329, new Class[]{String.class}, Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{path}, null, changeQuickRedirect, true, 8329, new Class[]{String.class}, Integer.TYPE);
        }
        int result = 0;
        if (BaseAppData.inst().isPluginAvailable()) {
            if (isMediaLibAvaiable()) {
                try {
                    Class cls = getClass("com.ss.android.medialib.FFMpegManager");
                    if (null != cls) {
                        Object fFMpegManagerInstance = MethodUtils.invokeStaticMethod(cls, "getInstance", new Object[0]);
                        // The explicit String parameter type selects the one-argument isCanImport
                        // overload, and the Integer result is auto-unboxed into result.
                        result = (Integer) MethodUtils.invokeMethod(fFMpegManagerInstance, "isCanImport", new Object[]{path}, new Class[]{String.class});
                    }
                } catch (NoSuchMethodException e) {

                } catch (IllegalAccessException e) {

                } catch (InvocationTargetException e) {

                }
            }
        }
        return result;
    }

    /**
     * The method reads a static int field from a generated R inner class. For example, packageName
     * "com.x", keyClassName "string" and keyName "title" read com.x.R$string.title. Any failure,
     * such as a missing class, a missing field or a non-int field, returns 0.
     */
    public static int getCompentID(String packageName, String keyClassName, String keyName) {
        if (PatchProxy.isSupport(new Object[]{packageName, keyClassName, keyName}, null, changeQuickRedirect, true, 8330, new Class[]{String.class, String.class, String.class}, Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{packageName, keyClassName, keyName}, null, changeQuickRedirect, true, 8330, new Class[]{String.class, String.class, String.class}, Integer.TYPE);
        }
        int result = 0;
        try {
            Class cls = Class.forName(packageName + ".R$" + keyClassName);
            // Because the field is static, getInt ignores the object it is given.
            result = cls.getField(keyName).getInt(cls);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Loading the named class doubles as a load check. When the class is missing, the package is
     * recorded as failed in PluginPackageManager before false is returned, so the call has a side
     * effect as well as a result.
     */
    public static boolean monkeyActivityLoaded(String packageName, String activityName) {
        if (PatchProxy.isSupport(new Object[]{packageName, activityName}, null, changeQuickRedirect, true, 8331, new Class[]{String.class, String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{packageName, activityName}, null, changeQuickRedirect, true, 8331, new Class[]{String.class, String.class}, Boolean.TYPE);
        }
        Class cls = getClass(activityName);
        if (cls == null) {
            PluginPackageManager.markPluginLoadFailed(packageName);
            return false;
        } else
            return true;
    }

    public static boolean isLivePluginLoaded() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8332, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8332, new Class[0], Boolean.TYPE);
        }
        // Past the version and availability checks, the result is the installed state;
        // isPluginLoaded is never consulted here.
        if (PluginPackageManager.getInstalledPluginVersion("com.ss.android.essay.live_so") >= LIVESO_MIN_VERSION) {
            if (BaseAppData.inst().isPluginAvailable()) {
                return PluginPackageManager.isPluginInstalled("com.ss.android.essay.live_so");
            }
            return false;
        }
        return false;
    }

    public static boolean isMediaLibSoLoaded() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8333, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8333, new Class[0], Boolean.TYPE);
        }
        // Unlike the live checks, this check does not consult BaseAppData's plugin availability.
        if (PluginPackageManager.getInstalledPluginVersion("com.ss.android.essay.medialib_so") >= MEDIALIBSO_MIN_VERSION) {
            boolean loaded =  PluginPackageManager.isPluginLoaded("com.ss.android.essay.medialib_so");
            boolean installed =  PluginPackageManager.isPluginInstalled("com.ss.android.essay.medialib_so");
            // If the plugin is not installed, the first loaded value is returned unchanged; only
            // the installed-but-not-loaded case gets a second chance.
            if ((installed == true) && (loaded == false)) { 
              // 以防万一，这个时候真实的情况可能是已安装但还没有被成功Monkey
              String packageName = "com.ss.android.essay.medialib_so";
              String activityName = "com.ss.android.essay.medialib_so.MedialibResManagerImpl";
              // The boolean result is ignored; loading MedialibResManagerImpl is only meant to
              // change the loaded flag, which is read again on the next line.
              monkeyActivityLoaded(packageName, activityName);
              loaded = PluginPackageManager.isPluginLoaded("com.ss.android.essay.medialib_so");
            }
            return loaded; 
        }
        return false;
    }

    public static boolean isLiveBroadcastPluginLoaded() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8334, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8334, new Class[0], Boolean.TYPE);
        }
        // This follows the same pattern as isLivePluginLoaded, with a minimum version of 4 and the
        // livebroadcast_so package.
        if (PluginPackageManager.getInstalledPluginVersion("com.ss.android.essay.livebroadcast_so") >= LIVEBROADCASTSO_MIN_VERSION) {
            if (BaseAppData.inst().isPluginAvailable()) {
                return PluginPackageManager.isPluginInstalled("com.ss.android.essay.livebroadcast_so");
            }
            return false;
        }
        return false;
    }

    /**
     * This method passes the check straight to PluginPackageManager, with no version or
     * availability gate.
     */
    public static boolean isPluginInstalled(String packageName) {
        if (PatchProxy.isSupport(new Object[]{packageName}, null, changeQuickRedirect, true, 8335, new Class[]{String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{packageName}, null, changeQuickRedirect, true, 8335, new Class[]{String.class}, Boolean.TYPE);
        }
        return PluginPackageManager.isPluginInstalled(packageName);
    }

    /**
     * 判断本地安装的录制小视频插件是否为可用版本，且已经Monkey过了
     * */
    public static boolean isMediaLibAvaiable() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8336, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8336, new Class[0], Boolean.TYPE);
        }
        // This check has the same shape as isMediaLibSoLoaded, but with minimum version 71, and it
        // probes VideoRecordActivity to trigger loading.
        if (PluginPackageManager.getInstalledPluginVersion("com.ss.android.medialib") >= MEDIALIB_MIN_VERSION) {
            boolean loaded = PluginPackageManager.isPluginLoaded("com.ss.android.medialib");
            boolean installed =  PluginPackageManager.isPluginInstalled("com.ss.android.medialib");
            if ((installed == true) && (loaded == false)) { 
              // 以防万一，这个时候真实的情况可能是已安装但还没有被成功Monkey
              String packageName = "com.ss.android.medialib";
              String activityName = "com.ss.android.medialib.videoedit.shortvideo.ui.VideoRecordActivity";
              monkeyActivityLoaded(packageName, activityName);
              loaded = PluginPackageManager.isPluginLoaded("com.ss.android.medialib");
            }
            return loaded; 
        }
        return false;
    }

    public static String getPluginHint(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 8337, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 8337, new Class[]{Context.class}, String.class);
        }

        String hint;
        // Any network type other than WIFI, including no connection, selects the string that
        // mentions the network.
        if (NetworkUtils.getNetworkType(context) != NetworkUtils.NetworkType.WIFI) {
            hint = context.getString(R.string.ugc_media_plugin_loading_net);
        } else {
            hint = context.getString(R.string.ugc_media_plugin_loading);
        }

        return hint;
    }

    /**
     * This method maps the bytedance utility enum onto the same-named enum in
     * com.ss.android.common.util, and it has no PatchProxy check. NONE maps to NONE and GZIP maps
     * to GZIP; every other non-null value, DEFLATER included, falls to the DEFLATER default.
     */
    public static NetworkUtils.CompressType translateCompressType(com.bytedance.common.utility.NetworkUtils.CompressType type) {
        if (type == null) {
            return null;
        }
        NetworkUtils.CompressType result = NetworkUtils.CompressType.DEFLATER;

        if (type == com.bytedance.common.utility.NetworkUtils.CompressType.NONE ) {
            result = NetworkUtils.CompressType.NONE;
        } else if (type == com.bytedance.common.utility.NetworkUtils.CompressType.GZIP) {
            result = NetworkUtils.CompressType.GZIP;
        }

        return result;
    }

    /**
     * Returns the first Intent among the arguments, or null if there is none.
     */
    public static Intent getIntentFromArgs(Object... args) {
        Intent intent = null;
        if (args == null || args.length == 0) {
            return intent;
        }
        // Null elements never match, because instanceof is false for null; the break keeps the
        // first Intent even when several are passed.
        for (Object obj : args) {
            if (obj instanceof Intent) {
                intent = (Intent) obj;
                break;
            }
        }
        return intent;
    }
}
