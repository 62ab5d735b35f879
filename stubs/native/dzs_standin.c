/*
 * Stand-in for the security SDK's native library "dzs" (libdzs, not served), which
 * com.ss.sys.ces.SecurityNative loads in its static block; the anti-spam report
 * (com.ss.sys.ces.ReportService, reached from AntiSpamManager.saveExtraInfo at sign-in) and
 * DeviceInfo call it. The real library adds the device's security values and encodes the report.
 * This one answers as a device that has no security values to add: every method gives the empty or
 * zero value of the type the Java side declares (false, an empty string, an empty byte array); it
 * decodes, encodes or hides nothing. The pom builds it with gcc into ${build.dir}/native as
 * libdzs.so (java.library.path of the tests).
 *
 * No <jni.h> is included, so any gcc builds it without a JDK include path: the two JNI functions
 * used are taken from the JNIEnv's function table by their fixed index in the JNI specification
 * (NewStringUTF 167, NewByteArray 176).
 */

#define EXPORT __attribute__((visibility("default")))
/* JNI_VERSION_1_6 */
#define DZS_STANDIN_JNI_VERSION 0x00010006

typedef void *jobj;
typedef void *const *jenv;

typedef jobj (*NewStringUTFFn)(jenv *, const char *);
typedef jobj (*NewByteArrayFn)(jenv *, int);

#define FN(env, type, index) ((type) (*(env))[index])

static jobj empty_string(jenv *env) {
    return FN(env, NewStringUTFFn, 167)(env, "");
}

EXPORT int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return DZS_STANDIN_JNI_VERSION;
}

/* public static native boolean f() */
EXPORT unsigned char Java_com_ss_sys_ces_SecurityNative_f(jenv *env, jobj cls) {
    (void) env;
    (void) cls;
    return 0;
}

/* public static native byte[] encode(byte[] input) */
EXPORT jobj Java_com_ss_sys_ces_SecurityNative_encode(jenv *env, jobj cls, jobj input) {
    (void) cls;
    (void) input;
    return FN(env, NewByteArrayFn, 176)(env, 0);
}

/* public static native String m() */
EXPORT jobj Java_com_ss_sys_ces_SecurityNative_m(jenv *env, jobj cls) {
    (void) cls;
    return empty_string(env);
}

/* public static native String l() */
EXPORT jobj Java_com_ss_sys_ces_SecurityNative_l(jenv *env, jobj cls) {
    (void) cls;
    return empty_string(env);
}

/* public static native String v(String key, String secret) */
EXPORT jobj Java_com_ss_sys_ces_SecurityNative_v(jenv *env, jobj cls, jobj key, jobj secret) {
    (void) cls;
    (void) key;
    (void) secret;
    return empty_string(env);
}

/* public static native String e() */
EXPORT jobj Java_com_ss_sys_ces_SecurityNative_e(jenv *env, jobj cls) {
    (void) cls;
    return empty_string(env);
}
