/*
 * Stand-in for the native libraries "webp" and "imagepipeline" that
 * com.ss.android.essay.joke.EssayApplication loads with System.loadLibrary in its static block.
 * The real libraries are image decoders shipped inside the app; under the JVM host the images are
 * decoded by the framework, so this library only has to load. The pom builds it with gcc into
 * ${build.dir}/native as libwebp.so and libimagepipeline.so (java.library.path of the tests).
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
