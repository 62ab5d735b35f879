/*
 * Samples the current process's memory use from Debug and reads a CPU figure for a named process
 * by running top through a shell. The two methods are independent and keep no state.
 */
package com.ss.android.ies.live.sdk.helper;

import android.os.Debug;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemStats {
    public static ChangeQuickRedirect patchRedirect;

    public static long getMemoryUsage() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 8129, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 8129, new Class[0], Long.TYPE)).longValue();
        }
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // Total PSS of the calling process, which Debug.MemoryInfo reports in kilobytes.
        return (long) memoryInfo.getTotalPss();
    }

    // Reads the third column of the first matching "top" line; returns "" on any failure.
    public static String getCpuUsage(String processName) {
        if (PatchProxy.isSupport(new Object[]{processName}, null, patchRedirect, true, 8130, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{processName}, null, patchRedirect, true, 8130, new Class[]{String.class}, String.class);
        }
        InputStream inputStream = null;
        String result = "";
        Process process = null;
        try {
            // The process name is passed as a positional argument so the shell never interprets it.
            process = Runtime.getRuntime().exec(new String[]{"sh", "-c", "top -n 1 | grep \"$1\"", "sh", processName});
            inputStream = process.getInputStream();
            // Only the first output line is read, so when several processes match the grep
            // pattern, the first one printed wins.
            String line = new BufferedReader(new InputStreamReader(inputStream)).readLine();
            Logger.d("cpu", "cpu parse line is " + line);
            if (!TextUtils.isEmpty(line)) {
                // Trimming first keeps leading spaces from creating an empty first field. For
                // example, "  1234  0  5% S app" splits into [1234, 0, 5%, S, app] and yields
                // "5%".
                String[] values = line.trim().split(" +");
                if (!(values == null || values.length <= 2 || values[2] == null)) {
                    result = values[2];
                }
            }
        } catch (Throwable th) {
            // Failures in exec, reading or parsing all land here and reset result to "", so the
            // caller gets "" instead of an exception.
            th.printStackTrace();
            result = "";
        } finally {
            // Cleanup runs in finally on success and failure alike. Each step has its own catch,
            // so a failed close still lets destroy run.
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
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
            }
        }
        return result;
    }
}
