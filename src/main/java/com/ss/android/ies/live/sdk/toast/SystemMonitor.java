/*
 * Samples the calling process's memory and a named process's line from top. getTotalMemory reads
 * the proportional set size through Debug.MemoryInfo. getProcessCpuUsage runs top once in a shell
 * and takes one field from the first matching line.
 */
package com.ss.android.ies.live.sdk.toast;

import android.os.Debug;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemMonitor {
    public static ChangeQuickRedirect redirect;
    public static long getTotalMemory() {
        if (PatchProxy.isSupport(new Object[0], null, redirect, true, 7655, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], null, redirect, true, 7655, new Class[0], Long.TYPE)).longValue();
        }
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // getTotalPss reports kilobytes for the calling process only, so 51200 means about 50 MB.
        return (long) memoryInfo.getTotalPss();
    }

    public static String getProcessCpuUsage(String packageName) {
        if (PatchProxy.isSupport(new Object[]{packageName}, null, redirect, true, 7656, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{packageName}, null, redirect, true, 7656, new Class[]{String.class}, String.class);
        }
        Process process = null;
        InputStream inputStream = null;
        String cpuUsage = "";
        try {
            // The name is handed to the shell as $1, so it is matched as plain text and never run.
            String[] cmd = {"sh", "-c", "top -n 1 | grep \"$1\"", "sh", packageName};
            process = Runtime.getRuntime().exec(cmd);
            inputStream = process.getInputStream();
            // Only the first output line that contains the name is read, so any later match, such
            // as a second process, is ignored.
            String bf = new BufferedReader(new InputStreamReader(inputStream)).readLine();
            Logger.d("cpu", "cpu parse line is " + bf);
            if (!TextUtils.isEmpty(bf)) {
                // Fields are split on runs of spaces and the third one is returned: "123 u0_a5 7%
                // S" gives "7%". Which column that is depends on how the device's top lays out its
                // output.
                String[] cpuItem = bf.trim().split(" +");
                if (cpuItem != null && cpuItem.length > 2) {
                    cpuUsage = cpuItem[2];
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            // Any failure returns an empty string, the same value as no match, and the finally
            // block still closes the stream and destroys the process.
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
        return cpuUsage;
    }
}
