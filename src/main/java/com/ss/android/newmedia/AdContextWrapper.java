/*
 * Wraps a Context so that, when the current process name ends with ":ad", directory and database
 * names gain an "ad_" prefix, which keeps that process's storage apart from what other processes
 * open under the same name. getDir and openOrCreateDatabase look up the process name on each call
 * and otherwise delegate unchanged, while getCacheDir only delegates.
 */
package com.ss.android.newmedia;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.DownloadFileUtils;

import java.io.File;

public class AdContextWrapper extends ContextWrapper {
    public static ChangeQuickRedirect changeRedirect = null;

    public AdContextWrapper(Context base) {
        super(base);
    }


    /**
     * No prefix is applied here, so every process gets the same cache directory.
     */
    @Override
    public File getCacheDir() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 12147, new Class[0], File.class)) {
            return (File) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 12147, new Class[0], File.class);
        }
        return super.getCacheDir();
    }


    @Override
    public File getDir(String name, int mode) {
        if (PatchProxy.isSupport(new Object[]{name, new Integer(mode)}, this, changeRedirect, false, 12148, new Class[]{String.class, Integer.TYPE}, File.class)) {
            return (File) PatchProxy.accessDispatch(new Object[]{name, new Integer(mode)}, this, changeRedirect, false, 12148, new Class[]{String.class, Integer.TYPE}, File.class);
        }
        if (Logger.debug()) {
            Logger.d("AdService", "getDir name = " + name);
        }
        // Example: in a process named "app:ad", getDir("cache", mode) opens "ad_cache"; an empty
        // process name or an empty directory name skips the prefix.
        String processName = DownloadFileUtils.getCurProcessName(this);
        if (!StringUtils.isEmpty(processName) && !StringUtils.isEmpty(name) && processName.endsWith(":ad")) {
            name = "ad_" + name;
            if (Logger.debug()) {
                Logger.d("AdService", "getDir new name = " + name);
            }
        }
        return super.getDir(name, mode);
    }


    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        if (PatchProxy.isSupport(new Object[]{name, new Integer(mode), factory}, this, changeRedirect, false, 12149, new Class[]{String.class, Integer.TYPE, SQLiteDatabase.CursorFactory.class}, SQLiteDatabase.class)) {
            return (SQLiteDatabase) PatchProxy.accessDispatch(new Object[]{name, new Integer(mode), factory}, this, changeRedirect, false, 12149, new Class[]{String.class, Integer.TYPE, SQLiteDatabase.CursorFactory.class}, SQLiteDatabase.class);
        }
        if (Logger.debug()) {
            Logger.d("AdService", "openOrCreateDatabase name = " + name);
        }
        // Same rule as getDir: a database named "x.db" becomes "ad_x.db" only in the ":ad"
        // process, and other processes keep the plain name.
        String processName = DownloadFileUtils.getCurProcessName(this);
        if (!StringUtils.isEmpty(processName) && !StringUtils.isEmpty(name) && processName.endsWith(":ad")) {
            name = "ad_" + name;
            if (Logger.debug()) {
                Logger.d("AdService", "openOrCreateDatabase new name = " + name);
            }
        }
        return super.openOrCreateDatabase(name, mode, factory);
    }
}
