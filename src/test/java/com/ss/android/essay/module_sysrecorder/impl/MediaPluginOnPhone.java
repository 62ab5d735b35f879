package com.ss.android.essay.module_sysrecorder.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.PluginDirHelper;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.essay.base.videoedit.util.StorageUtils;
import com.ss.android.essay.mi_sysrecorder.VideoUIRouter;
import com.ss.android.essay.module.plugin.PluginManager;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.essay.stubserver.ServerForTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.Set;

/**
 * The media plug-in (com.ss.android.medialib_joke: its package as the pom packs it, its entry the
 * stand-in in stubs/) on the test phone: the local server's plug-in list offers it and the app's
 * plug-in updater, checking that list again as at the start, downloads and installs it. remove()
 * takes it off and puts back what loading it changed in the process (one JVM runs all tests): the
 * plug-in manager's loaded mark, the service's held media library and the routes it registered.
 */
public final class MediaPluginOnPhone {
    private Context pluginContextBefore;
    private SparseArray<Class<?>> routesBefore;

    public static MediaPluginOnPhone install(LocalServer server) throws Exception {
        MediaPluginOnPhone held = new MediaPluginOnPhone();
        held.pluginContextBefore = PluginApplication.getContext();
        PluginApplication.setContext(RuntimeEnvironment.getApplication());
        held.routesBefore = routes().clone();
        ServerForTest.offerPlugin(server, VideoEditServiceImpl.PACKAGE_MEDIALIB, VideoEditServiceImpl.MEDIALIB_MIN_VERSION,
                pluginPackage());
        PluginManager.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2000 && !PluginPackageManager.isPluginInstalled(VideoEditServiceImpl.PACKAGE_MEDIALIB); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the updater did not install the media plug-in in 20 s",
                PluginPackageManager.isPluginInstalled(VideoEditServiceImpl.PACKAGE_MEDIALIB));
        return held;
    }

    /** The plug-in's package as the pom packs it (among the test classes). */
    private static byte[] pluginPackage() throws Exception {
        try (InputStream in = MediaPluginOnPhone.class.getResourceAsStream("/plugins/com.ss.android.medialib_joke.apk")) {
            return in.readAllBytes();
        }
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
