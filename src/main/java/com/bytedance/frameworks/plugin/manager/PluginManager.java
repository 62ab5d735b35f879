/*
 * Keeps one shared instance whose plugin folder is made by init and read through getPluginDir.
 */
package com.bytedance.frameworks.plugin.manager;

import android.content.Context;
import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.util.Logger2;

import java.io.File;

/** The plugin manager of a plugin process: init() prepares the folder plugins are kept in. */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    private File mPluginDir;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        // Once the folder is set, further calls do nothing; with no application context yet, the
        // call returns without logging and a later call can try again.
        if (mPluginDir != null || PluginApplication.getContext() == null) {
            return;
        }
        File dir = PluginApplication.getContext().getDir("plugins", Context.MODE_PRIVATE);
        // When the folder can neither be found nor created, mPluginDir stays null, the log shows
        // null, and the next init call retries.
        if (dir.exists() || dir.mkdirs()) {
            mPluginDir = dir;
        }
        Logger2.log("PluginManager", "plugin dir " + mPluginDir);
    }

    /**
     * Null until an init call has found or created the folder.
     */
    public File getPluginDir() {
        return mPluginDir;
    }
}
