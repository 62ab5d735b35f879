/*
 * Stand-in for the native libraries of the live plug-ins that the room entry
 * (com.ss.android.ugc.live.core.ui.app.LiveEntry.loadLiveLibs) loads through
 * com.bytedance.frameworks.plugin.core.PluginManager.loadLibrary: "st_mobile" and "yuv"
 * (medialib_so: beauty filters, colour conversion), "agora-rtc-sdk-jni" and "agorasdk2" (live_so:
 * the RTC engine), "livestudio" (live_so: capture and stream push) and "cocos2dlua" (live_so: the
 * gift effects engine). The real ones are device code shipped in the plug-ins; here a library only
 * has to load. It binds no native method, so the Java side's natives stay unlinked (the effects
 * engine catches that and stays uninitialised). The pom builds it with gcc into ${build.dir}/native
 * under each of those names (java.library.path of the tests). No <jni.h> is included, so any gcc
 * builds it without a JDK include path.
 */

/* JNI_VERSION_1_6 */
#define LIVE_STANDIN_JNI_VERSION 0x00010006

__attribute__((visibility("default")))
int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return LIVE_STANDIN_JNI_VERSION;
}
