/*
 * Stand-in for the security SDK's native library "dzs" (libdzs, not served), which
 * com.ss.sys.ces.SecurityNative loads in its static block; the security report
 * (com.ss.sys.ces.ReportService.report, sent once the app log's device is registered on a new
 * version's first run) reads the phone's emulator check (l) and encodes its report (encode). The
 * real library inspects the phone and encrypts. This one finds nothing: the emulator check is an
 * empty JSON object, the report is sent as it is, f answers false and m, e and v answer null.
 * Without it the report's thread died at the load and the crash reporter (Bugly) ended the process.
 * The pom builds it with gcc into ${build.dir}/native as libdzs.so (java.library.path of the tests).
 *
 * No <jni.h> is included, so any gcc builds it without a JDK include path: the one JNI function
 * used, NewStringUTF, is taken from the JNIEnv's function table by its fixed index (167) in the JNI
 * specification.
 */

#define EXPORT __attribute__((visibility("default")))
/* JNI_VERSION_1_6 */
#define DZS_STANDIN_JNI_VERSION 0x00010006

typedef void *jobj;
typedef void *const *jenv;
typedef jobj (*NewStringUTFFn)(jenv *, const char *);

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

/* public static native byte[] encode(byte[] input): the input, as it is */
EXPORT jobj Java_com_ss_sys_ces_SecurityNative_encode(jenv *env, jobj cls, jobj input) {
    (void) env;
    (void) cls;
    return input;
}

/* public static native String m() */
EXPORT jobj Java_com_ss_sys_ces_SecurityNative_m(jenv *env, jobj cls) {
    (void) env;
    (void) cls;
    return 0;
}

/* public static native String l(): the emulator check, as JSON; nothing found */
EXPORT jobj Java_com_ss_sys_ces_SecurityNative_l(jenv *env, jobj cls) {
    (void) cls;
    return ((NewStringUTFFn) (*env)[167])(env, "{}");
}

/* public static native String v(String key, String secret) */
EXPORT jobj Java_com_ss_sys_ces_SecurityNative_v(jenv *env, jobj cls, jobj key, jobj secret) {
    (void) env;
    (void) cls;
    (void) key;
    (void) secret;
    return 0;
}

/* public static native String e() */
EXPORT jobj Java_com_ss_sys_ces_SecurityNative_e(jenv *env, jobj cls) {
    (void) env;
    (void) cls;
    return 0;
}
