/*
 * Declares one native routine that takes a source file path and a result path and returns an int.
 */
package com.bytedance.livestudio.audioeffect;

public class AutoTuneProcessor {
    public native int process(String filePath, String resultPath);
}
