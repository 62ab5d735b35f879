package com.ss.android.essay.module_sysrecorder.impl;

import android.content.Context;
import android.util.SparseArray;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.PluginDirHelper;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.essay.base.videoedit.util.StorageUtils;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.mi_sysrecorder.VideoUIRouter;
import com.ss.android.essay.module.plugin.PluginManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Set;

/**
 * The media plug-in (com.ss.android.medialib_joke: its package as the pom packs it, its entry the
 * stand-in in stubs/) on the test phone: the local server's plug-in list offers it (its seed) and the
 * app's plug-in updater, checking that list again as at the start (whose check asked the server named
 * before the test's: StartedApp.start), downloads and installs it with the seed's other plug-ins. remove()
 * takes it off and puts back what loading it changed in the process (one JVM runs all tests): the
 * plug-in manager's loaded mark, the service's held media library and the routes it registered.
 */
public final class MediaPluginOnPhone {
    private Context pluginContextBefore;
    private SparseArray<Class<?>> routesBefore;

    public static MediaPluginOnPhone install() throws Exception {
        MediaPluginOnPhone held = new MediaPluginOnPhone();
        held.pluginContextBefore = PluginApplication.getContext();
        PluginApplication.setContext(RuntimeEnvironment.getApplication());
        held.routesBefore = routes().clone();
        PluginManager.init(RuntimeEnvironment.getApplication());
        // all of the seed's plug-ins: no download of this check outlives the test
        StartedApp.waitInstalled(StartedApp.SEED_PLUGINS);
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
