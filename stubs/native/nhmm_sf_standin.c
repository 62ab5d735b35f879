/*
 * Stand-in for the media maker's native media engine "nhmm_sf" (libnhmm_sf, not served), which
 * com.ss.android.essay.media.MediaMakerActivity loads in its static block (from the ffmpeg download
 * folder, FFmpegManager.getMMLibDir, else by name). The real library reads and writes the media
 * maker's raw frame files. This one binds the raw frame reader's open and close
 * (com.ss.android.essay.media.io.YuvReader): without the engine no file is opened (handle 0), so the
 * reader reads no frame (its Java side answers -1 while nothing is open). The pom builds it with gcc
 * into ${build.dir}/native as libnhmm_sf.so (java.library.path of the tests).
 * No <jni.h> is included, so any gcc builds it without a JDK include path.
 */

#define EXPORT __attribute__((visibility("default")))
/* JNI_VERSION_1_6 */
#define NHMM_STANDIN_JNI_VERSION 0x00010006

EXPORT int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return NHMM_STANDIN_JNI_VERSION;
}

/* private native long _open(String path, int w, int h, int fmt, int flags) */
EXPORT long long Java_com_ss_android_essay_media_io_YuvReader__1open(void *env, void *self, void *path, int w, int h,
        int fmt, int flags) {
    (void) env;
    (void) self;
    (void) path;
    (void) w;
    (void) h;
    (void) fmt;
    (void) flags;
    return 0;
}

/* private native void _close(long handle) */
EXPORT void Java_com_ss_android_essay_media_io_YuvReader__1close(void *env, void *self, long long handle) {
    (void) env;
    (void) self;
    (void) handle;
}
