/*
 * Stand-in for the native libraries of the live plug-ins that the room entry
 * (com.ss.android.ugc.live.core.ui.app.LiveEntry.loadLiveLibs) loads through
 * com.bytedance.frameworks.plugin.core.PluginManager.loadLibrary: "st_mobile" and "yuv"
 * (medialib_so: beauty filters, colour conversion), "agora-rtc-sdk-jni" and "agorasdk2" (live_so:
 * the RTC engine), "livestudio" (live_so: capture and stream push) and "cocos2dlua" (live_so: the
 * gift effects engine). The real ones are device code shipped in the plug-ins; here a library only
 * has to load. Of the Java side's natives it binds only the capture preview's (livestudio's
 * BytedanceRecordingPreviewScheduler: EGL, encoder and filter switches, all doing nothing, as on a
 * device without camera or encoder, so the start-live page can stop its preview and go live); the
 * others stay unlinked (the effects engine catches that and stays uninitialised). The pom builds it with gcc into ${build.dir}/native
 * under each of those names (java.library.path of the tests); its libyuv.so also goes into the short-video
 * screens' media library package (see standin.c), where too it only has to load. No <jni.h> is included, so any gcc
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

/*
 * The capture preview's natives (void; their further arguments are left unread, which the C
 * calling conventions of x86-64 and arm64 allow): nothing is drawn or encoded.
 */
#define PREVIEW_NATIVE(name) \
    __attribute__((visibility("default"))) \
    void Java_com_bytedance_livestudio_recording_camera_preview_BytedanceRecordingPreviewScheduler_##name(void *env, void *self) { \
        (void) env; \
        (void) self; \
    }

PREVIEW_NATIVE(switchCommonPreviewState)
PREVIEW_NATIVE(switchPauseRecordingPreviewState)
PREVIEW_NATIVE(switchCameraFacing)
PREVIEW_NATIVE(startRTC)
PREVIEW_NATIVE(startEncoding)
PREVIEW_NATIVE(stopEncoding)
PREVIEW_NATIVE(resetRenderSize)
PREVIEW_NATIVE(notifyFrameAvailable)
PREVIEW_NATIVE(updateTexMatrix)
PREVIEW_NATIVE(nativeswitchPreviewFilter)
PREVIEW_NATIVE(nativeSwitchFaceBeautyParams)
PREVIEW_NATIVE(nativeSwitchSticker)
PREVIEW_NATIVE(nativeSwitchSensetimeFilter)
PREVIEW_NATIVE(nativeSwitchMirror)
PREVIEW_NATIVE(prepareEGLContext)
PREVIEW_NATIVE(destroyEGLContext)
PREVIEW_NATIVE(createWindowSurface)
PREVIEW_NATIVE(destroyWindowSurface)
