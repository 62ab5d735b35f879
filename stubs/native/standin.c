/*
 * Stand-in for the native libraries "webp" and "imagepipeline" that
 * com.ss.android.essay.joke.EssayApplication loads with System.loadLibrary in its static block.
 * The real libraries are image decoders shipped inside the app; under the JVM host the images are
 * decoded by the framework, so this library only has to load. The pom builds it with gcc into
 * ${build.dir}/native as libwebp.so and libimagepipeline.so (java.library.path of the tests).
 * The same library stands in for the short-video screens' media libraries "ffmpeg",
 * "ffmpeg-invoker", "SDL2" and "main", which VideoRecordActivity, CutVideoActivity and
 * VideoProcessActivity load from lib.ffmpeg.FFmpegManager's download folder: the natives those screens
 * reach are the Java stand-ins of stubs/ (FFmpegManager2, VideoRecorder, SDLActivity), so these too
 * only have to load. The pom copies it under those names and zips them, with the live plug-ins'
 * libyuv.so, into the package the local server's client file service hands out.
 * No <jni.h> is included, so any gcc builds it without a JDK include path.
 */

/* JNI_VERSION_1_6 */
#define STANDIN_JNI_VERSION 0x00010006

__attribute__((visibility("default")))
int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return STANDIN_JNI_VERSION;
}
