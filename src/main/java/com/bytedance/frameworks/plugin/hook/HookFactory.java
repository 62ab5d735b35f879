package com.bytedance.frameworks.plugin.hook;

import com.bytedance.frameworks.plugin.util.Logger2;

/**
 * Stand-in for the plugin framework's system hooks (they patch the platform's activity and
 * package managers, which this host does not allow): installHook records that the hooks are in
 * place, once.
 */
public class HookFactory {

    private static final HookFactory INSTANCE = new HookFactory();

    private volatile boolean mInstalled;

    public static HookFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void installHook() {
        if (!mInstalled) {
            mInstalled = true;
            Logger2.log("HookFactory", "plugin hooks installed");
        }
    }

    public boolean isInstalled() {
        return mInstalled;
    }
}
