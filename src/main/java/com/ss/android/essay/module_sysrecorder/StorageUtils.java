/*
 * Reports whether external storage is mounted and how many bytes are free on it. getAvailableBytes
 * checks availability first and returns 0 when storage is unavailable, otherwise it asks StatFs.
 */
package com.ss.android.essay.module_sysrecorder;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

public class StorageUtils {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * Whether external storage is available or not.
     *
     * @return true for available.
     */
    public static boolean isExternalStorageAvailable() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 6561, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 6561, new Class[0], Boolean.TYPE)).booleanValue();
        }
        String state = Environment.getExternalStorageState();
        // Read-only mounts also count as available, so the free-byte query below still runs for
        // them.
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * 获取可用空间大小的相关方法
     * <p>
     * Returns the available capacity of the external storage in bytes. If
     * external storage is not available, returns zero.
     */
    public static long getAvailableBytes() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 6563, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 6563, new Class[0], Long.TYPE)).longValue();
        } else if (!isExternalStorageAvailable()) {
            return 0;
        }
        File base = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(base.getPath());
        long availableBytes;
        // StatFs.getAvailableBytes exists only from API 18 (JELLY_BEAN_MR2); older versions
        // multiply the block count by the block size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBytes = stat.getAvailableBytes();
        } else {
            // The cast to long comes before the multiply: 2,000,000 blocks of 4096 bytes is
            // 8,192,000,000, far above the int limit.
            availableBytes = ((long) stat.getAvailableBlocks())
                    * stat.getBlockSize();
        }
        return availableBytes;
    }
}
