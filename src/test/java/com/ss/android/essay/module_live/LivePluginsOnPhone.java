package com.ss.android.essay.module_live;

import android.content.Context;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.PluginDirHelper;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.ies.live.broadcast.LiveBroadcastManager;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;
import com.ss.ugc.live.cocos2dx.SoLoader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

/**
 * The live plug-ins on the test phone, as the plug-in download installs them (their packages in
 * version folders at the floors the room entry asks for, their native libraries in their lib
 * folders: copies of the stand-ins on java.library.path). Puts back what the room entry changes process-wide (one JVM runs all tests).
 */
public final class LivePluginsOnPhone {
    private Context pluginContextBefore;
    private final Set<String> loadedBefore = new HashSet<>();
    private final Set<String> failedBefore = new HashSet<>();
    private Object soLoaderBefore;
    private boolean mirroredBefore;
    private int entryFromBefore;
    private boolean engineStartedBefore;

    @SuppressWarnings("unchecked")
    private static Set<String> pluginSet(String name) throws Exception {
        Field field = PluginPackageManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Set<String>) field.get(null);
    }

    private static Field soLoaderField() throws Exception {
        Field field = SoLoader.class.getDeclaredField("sLoader");
        field.setAccessible(true);
        return field;
    }

    private static void installPlugin(String packageName, int version, String... libraries) throws Exception {
        File apk = new File(PluginDirHelper.getSourceApkPath(packageName, version));
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(packageName.getBytes("UTF-8"));
        }
        // its native libraries in its lib folder, this test's own copies of the stand-ins: a library
        // file is loaded by one class loader only, and the started app's tests run in another
        File lib = new File(PluginDirHelper.getNativeLibraryDir(packageName, version));
        lib.mkdirs();
        for (String library : libraries) {
            String file = System.mapLibraryName(library);
            Files.copy(Paths.get(System.getProperty("java.library.path"), file), lib.toPath().resolve(file),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static LivePluginsOnPhone install() throws Exception {
        LivePluginsOnPhone held = keep();
        installPlugin("com.ss.android.essay.medialib_so", 6, "st_mobile", "yuv");
        installPlugin("com.ss.android.essay.live_so", 7, "cocos2dlua", "livestudio", "agora-rtc-sdk-jni", "agorasdk2");
        return held;
    }

    /** What the room entry changes, kept to be put back, with the plug-ins the phone holds (the app's start installs them). */
    public static LivePluginsOnPhone keep() throws Exception {
        LivePluginsOnPhone held = new LivePluginsOnPhone();
        held.pluginContextBefore = PluginApplication.getContext();
        PluginApplication.setContext(RuntimeEnvironment.getApplication());
        held.loadedBefore.addAll(pluginSet("sLoaded"));
        held.failedBefore.addAll(pluginSet("sFailed"));
        pluginSet("sFailed").clear();
        held.soLoaderBefore = soLoaderField().get(null);
        held.mirroredBefore = LiveBroadcastManager.getInstance().isMirrored();
        held.entryFromBefore = LiveSdkManager.inst().getLiveEntryFrom();
        // the room entry starts the gift effects engine (its stand-in library reports it running)
        held.engineStartedBefore = ReflectionHelpers.getField(LiveCocos2dEngine.getInstance(), "isInited");
        return held;
    }

    public void restore() throws Exception {
        ReflectionHelpers.setField(LiveCocos2dEngine.getInstance(), "isInited", engineStartedBefore);
        LiveSdkManager.inst().setLiveEntryFrom(entryFromBefore);
        LiveBroadcastManager.getInstance().setMirrored(mirroredBefore);
        soLoaderField().set(null, soLoaderBefore);
        pluginSet("sLoaded").retainAll(loadedBefore);
        pluginSet("sFailed").addAll(failedBefore);
        PluginApplication.setContext(pluginContextBefore);
    }
}
