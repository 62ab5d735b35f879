/*
 * Stand-in for the native video uploader "ttvideouploader" (the uploader SDK's libttvideouploader),
 * which com.ss.ttuploader.TTVideoUploader loads in its static block; the upload module's video
 * task (com.ss.android.essay.module.upload.video.VideoUploadTask) drives it. The real library cuts
 * the file into slices and sends them to the uploader's own service on its own threads. This one
 * binds each native method of TTVideoUploader and hands it on, with the same arguments, to the
 * static method of the same name (without the leading underscore) of the Java class
 * com.ss.ttuploader.TTVideoUploaderNative (stubs/), which does the upload through the app's HTTP
 * layer and calls TTVideoUploader.onNotify as the library would. The pom builds it with gcc into
 * ${build.dir}/native as libttvideouploader.so (java.library.path of the tests).
 *
 * No <jni.h> is included, so any gcc builds it without a JDK include path: the few JNI functions
 * used are taken from the JNIEnv's function table by their fixed index in the JNI specification
 * (FindClass 6, DeleteLocalRef 23, GetStaticMethodID 113, CallStatic{Object,Long,Void}MethodA 116,
 * 134, 143). A class or method that is not found leaves its Java exception pending, which the
 * caller sees when the native method returns.
 */

#define EXPORT __attribute__((visibility("default")))
/* JNI_VERSION_1_6 */
#define UPLOADER_STANDIN_JNI_VERSION 0x00010006
#define NATIVE_CLASS "com/ss/ttuploader/TTVideoUploaderNative"

typedef void *jobj;
typedef union {
    int i;
    long long j;
    float f;
    jobj l;
} jval;
typedef void *const *jenv;

typedef jobj (*FindClassFn)(jenv *, const char *);
typedef void (*DeleteLocalRefFn)(jenv *, jobj);
typedef jobj (*GetStaticMethodIDFn)(jenv *, jobj, const char *, const char *);
typedef jobj (*CallStaticObjectFn)(jenv *, jobj, jobj, const jval *);
typedef long long (*CallStaticLongFn)(jenv *, jobj, jobj, const jval *);
typedef void (*CallStaticVoidFn)(jenv *, jobj, jobj, const jval *);

#define FN(env, type, index) ((type) (*(env))[index])

/* The Java side's class and the static method; 0 (exception pending) when either is missing. */
static jobj method(jenv *env, const char *name, const char *sig, jobj *cls) {
    *cls = FN(env, FindClassFn, 6)(env, NATIVE_CLASS);
    if (*cls == 0) {
        return 0;
    }
    jobj m = FN(env, GetStaticMethodIDFn, 113)(env, *cls, name, sig);
    if (m == 0) {
        FN(env, DeleteLocalRefFn, 23)(env, *cls);
    }
    return m;
}

static void call_void(jenv *env, const char *name, const char *sig, const jval *args) {
    jobj cls;
    jobj m = method(env, name, sig, &cls);
    if (m != 0) {
        FN(env, CallStaticVoidFn, 143)(env, cls, m, args);
        FN(env, DeleteLocalRefFn, 23)(env, cls);
    }
}

static jobj call_object(jenv *env, const char *name, const char *sig, const jval *args) {
    jobj cls;
    jobj m = method(env, name, sig, &cls);
    if (m == 0) {
        return 0;
    }
    jobj r = FN(env, CallStaticObjectFn, 116)(env, cls, m, args);
    FN(env, DeleteLocalRefFn, 23)(env, cls);
    return r;
}

EXPORT int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return UPLOADER_STANDIN_JNI_VERSION;
}

/* private native final long _create(): the uploader itself is handed on, to be told of events. */
EXPORT long long Java_com_ss_ttuploader_TTVideoUploader__1create(jenv *env, jobj self) {
    jobj cls;
    jobj m = method(env, "create", "(Lcom/ss/ttuploader/TTVideoUploader;)J", &cls);
    if (m == 0) {
        return 0;
    }
    jval args[1];
    args[0].l = self;
    long long handle = FN(env, CallStaticLongFn, 134)(env, cls, m, args);
    FN(env, DeleteLocalRefFn, 23)(env, cls);
    return handle;
}

EXPORT void Java_com_ss_ttuploader_TTVideoUploader__1setStringValue(jenv *env, jobj cls, long long handle, int key, jobj value) {
    (void) cls;
    jval args[3];
    args[0].j = handle;
    args[1].i = key;
    args[2].l = value;
    call_void(env, "setStringValue", "(JILjava/lang/String;)V", args);
}

EXPORT void Java_com_ss_ttuploader_TTVideoUploader__1setPoster(jenv *env, jobj cls, long long handle, float value) {
    (void) cls;
    jval args[2];
    args[0].j = handle;
    args[1].f = value;
    call_void(env, "setPoster", "(JF)V", args);
}

EXPORT void Java_com_ss_ttuploader_TTVideoUploader__1setIntValue(jenv *env, jobj cls, long long handle, int key, int value) {
    (void) cls;
    jval args[3];
    args[0].j = handle;
    args[1].i = key;
    args[2].i = value;
    call_void(env, "setIntValue", "(JII)V", args);
}

EXPORT void Java_com_ss_ttuploader_TTVideoUploader__1start(jenv *env, jobj cls, long long handle) {
    (void) cls;
    jval args[1];
    args[0].j = handle;
    call_void(env, "start", "(J)V", args);
}

EXPORT jobj Java_com_ss_ttuploader_TTVideoUploader__1stop(jenv *env, jobj cls, long long handle) {
    (void) cls;
    jval args[1];
    args[0].j = handle;
    return call_object(env, "stop", "(J)Ljava/lang/String;", args);
}

EXPORT void Java_com_ss_ttuploader_TTVideoUploader__1close(jenv *env, jobj cls, long long handle) {
    (void) cls;
    jval args[1];
    args[0].j = handle;
    call_void(env, "close", "(J)V", args);
}

EXPORT jobj Java_com_ss_ttuploader_TTVideoUploader__1getStringValue(jenv *env, jobj cls, long long handle, int key) {
    (void) cls;
    jval args[2];
    args[0].j = handle;
    args[1].i = key;
    return call_object(env, "getStringValue", "(JI)Ljava/lang/String;", args);
}
