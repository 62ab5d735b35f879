package com.ss.android.saveu.plugin;

/** Tells whether the plugin of a download is already installed at that version or newer. */
public interface InstallChecker {
    boolean isUpToDate();
}
