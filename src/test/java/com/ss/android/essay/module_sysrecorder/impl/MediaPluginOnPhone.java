package com.ss.android.essay.module_sysrecorder.impl;

import android.content.Context;
import android.util.SparseArray;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.PluginDirHelper;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.essay.base.videoedit.util.StorageUtils;
import com.ss.android.essay.mi_sysrecorder.VideoUIRouter;
import com.ss.android.essay.module_live.LivePluginsOnPhone;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Set;

/**
 * The media plug-in (com.ss.android.medialib_joke, its stand-in in stubs/) on the test phone, as the
 * plug-in download installs it, at the lowest version the video service takes. remove() takes it
 * off and puts back what loading it changed in the process (one JVM runs all tests): the plug-in
 * manager's loaded mark, the service's held media library and the routes the plug-in registered.
 */
public final class MediaPluginOnPhone {
    private Context pluginContextBefore;
    private SparseArray<Class<?>> routesBefore;

    public static MediaPluginOnPhone install() throws Exception {
        MediaPluginOnPhone held = new MediaPluginOnPhone();
        held.pluginContextBefore = PluginApplication.getContext();
        PluginApplication.setContext(RuntimeEnvironment.getApplication());
        held.routesBefore = routes().clone();
        LivePluginsOnPhone.installPlugin(VideoEditServiceImpl.PACKAGE_MEDIALIB, VideoEditServiceImpl.MEDIALIB_MIN_VERSION);
        return held;
    }

    private static SparseArray<Class<?>> routes() {
        return ReflectionHelpers.getField(VideoUIRouter.ROUTER, "mUIRouterMap");
    }

    public void remove() throws Exception {
        StorageUtils.deleteRecursively(new File(PluginDirHelper.getPluginsDir(), VideoEditServiceImpl.PACKAGE_MEDIALIB));
        Set<String> loaded = ReflectionHelpers.getStaticField(PluginPackageManager.class, "sLoaded");
        loaded.remove(VideoEditServiceImpl.PACKAGE_MEDIALIB);
        ReflectionHelpers.setField(VideoEditServiceImpl.INSTANCE, "mediaLibService", null);
        ReflectionHelpers.setField(VideoEditServiceImpl.INSTANCE, "medialibInited", false);
        ReflectionHelpers.setField(VideoUIRouter.ROUTER, "mUIRouterMap", routesBefore);
        PluginApplication.setContext(pluginContextBefore);
    }
}
