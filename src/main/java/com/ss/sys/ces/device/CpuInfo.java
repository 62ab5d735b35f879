/*
 * Builds a one-line CPU description of the form "abi=...;cores=N;hw=...". It joins the supported
 * ABIs with commas, adds the processor count the runtime reports, and adds the text after the
 * colon on the first "Hardware" line of /proc/cpuinfo.
 */
package com.ss.sys.ces.device;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/** The CPU part of the device report: ABIs, core count and the kernel's hardware name. */
class CpuInfo {

    static String getCpuInfo(Context context) {
        StringBuilder info = new StringBuilder();
        info.append("abi=").append(Build.SUPPORTED_ABIS == null ? "" : String.join(",", Build.SUPPORTED_ABIS));
        info.append(";cores=").append(Runtime.getRuntime().availableProcessors());
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first line starting with Hardware is used. If the file has no such line
                // or cannot be read, the hw part is left out entirely, e.g.
                // "abi=arm64-v8a;cores=8".
                if (line.startsWith("Hardware")) {
                    int colon = line.indexOf(':');
                    // A Hardware line with no colon still adds the key, as "hw=" with nothing
                    // after it.
                    info.append(";hw=").append(colon < 0 ? "" : line.substring(colon + 1).trim());
                    break;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return info.toString();
    }
}
