/*
 * Takes one plugin package through the manager's states using files placed at PluginDirHelper's
 * paths: absent, installed in versions 3 and 7 next to a version-9 directory with no APK, loaded,
 * and then marked as failed. install creates an empty APK file at the path for a package and
 * version, and the test expects that alone to count as installed. The context is set on
 * PluginApplication first, before any manager call.
 */
package com.bytedance.frameworks.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.frameworks.plugin.core.PluginDirHelper;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginPackageManagerTest {

    private static void install(String pkg, int version) throws Exception {
        File apk = new File(PluginDirHelper.getSourceApkPath(pkg, version));
        apk.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, which fails the test.
        assertTrue(apk.createNewFile());
    }

    @Test
    public void theHighestInstalledVersionCountsAndAFailedPluginIsNotResolved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginApplication.setContext(app);
        String pkg = "com.ss.android.essay.medialib_so";
        // Before anything is installed, the package is not installed, its version is -1, and
        // loading it fails.
        assertFalse(PluginPackageManager.isPluginInstalled(pkg));
        assertEquals(-1, PluginPackageManager.getInstalledPluginVersion(pkg));
        assertFalse(PluginPackageManager.loadPlugin(pkg));

        install(pkg, 3);
        install(pkg, 7);
        new File(PluginDirHelper.getVersionDir(pkg, 9)).mkdirs(); // no APK: not installed
        // The version-9 directory is ignored, and 7 is the highest version with an APK.
        assertEquals(7, PluginPackageManager.getInstalledPluginVersion(pkg));
        // The package is listed once, even though two versions are installed.
        assertEquals(Collections.singletonList(pkg), PluginPackageManager.getInstalledPackages());

        assertTrue(PluginPackageManager.loadPlugin(pkg));
        assertTrue(PluginPackageManager.isPluginLoaded(pkg));
        // Loading creates the native library directory for version 7, the version that counts.
        assertTrue(new File(PluginDirHelper.getNativeLibraryDir(pkg, 7)).isDirectory());
        assertTrue(PluginPackageManager.isResolved(pkg));

        PluginPackageManager.markPluginLoadFailed(pkg);
        assertFalse(PluginPackageManager.isPluginLoaded(pkg));
        assertFalse(PluginPackageManager.isResolved(pkg));
        // Once marked as failed, the plugin is neither loaded nor resolved, and loadPlugin refuses
        // it even though its APK is still there.
        assertFalse(PluginPackageManager.loadPlugin(pkg));
    }
}
