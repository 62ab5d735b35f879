/*
 * Holds the recording limits and the output folder as mutable statics, and builds unique output
 * paths from a random UUID.
 */
package com.ss.android.essay.module_sysrecorder;

import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.UUID;

public class RecordConfig {
    public static ChangeQuickRedirect patchRedirect;
    public static long maxDurationMs = 15 * 1000; //15S，最大15S
    public static long minDurationMs = 3 * 1000; //3S，最短3S
    /**
     * 20 * 1024 * 1024 = 20971520 bytes.
     */
    public static long maxFileSizeBytes = 20 * 1024 * 1024; //20M，最大文件20M
    public static String baseDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/joke/"; //录制的小视频保存在sdcard/joke/文件夹下

    /*
    * 用于生成输出文件的方法
    * */
    public static String generateOutputPath() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 6555, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 6555, new Class[0], String.class);
        }
        // The file name is a random UUID with the .mp4 suffix; this method creates neither the
        // folder nor the file.
        return baseDirectory + UUID.randomUUID().toString()+".mp4";
    }
}
