/*
 * Loads the cocos2dlua native library and returns true on success; any Throwable is printed with
 * printStackTrace and reported as false.
 */
package com.ss.ugc.live.cocos2dx;

public class SoLoader$DefaultLoader implements ILoader {
    SoLoader$DefaultLoader() {
    }

    public boolean loadLibrary() {
        boolean flag;
        try {
            System.loadLibrary("cocos2dlua");
            flag = true;
        } catch (Throwable e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
}
