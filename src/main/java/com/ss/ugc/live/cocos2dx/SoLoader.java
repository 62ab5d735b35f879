/*
 * Holds a replaceable ILoader that starts as SoLoader$DefaultLoader, and loadLibrary delegates to
 * it. setLoader ignores null, so a loader is always present.
 */
package com.ss.ugc.live.cocos2dx;

public class SoLoader {
    static boolean loadLibrary() {
        return sLoader.loadLibrary();
    }

    public static void setLoader(ILoader loader) {
        if(loader != null) {
            sLoader = loader;
        }
    }

    private static volatile ILoader sLoader = new SoLoader$DefaultLoader();
}
