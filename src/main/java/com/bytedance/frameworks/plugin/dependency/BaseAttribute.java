package com.bytedance.frameworks.plugin.dependency;

/** One installed plugin: its package name, version code and APK. */
public class BaseAttribute {

    public String mPackageName;
    public int mVersionCode;
    public String mApkPath;

    public BaseAttribute(String packageName, int versionCode, String apkPath) {
        mPackageName = packageName;
        mVersionCode = versionCode;
        mApkPath = apkPath;
    }
}
