/*
 * Stand-in for the gift effects engine's native library "cocos2dlua" (part 12), which
 * com.ss.ugc.live.cocos2dx.SoLoader loads when the app's live entry starts the engine
 * (LiveSDKContext.initLiveEngine). The real library is the cocos2d-x/Lua renderer that draws gift,
 * like, doodle and entry animations over the live stream; it is device code shipped in the live
 * plug-in. This one binds only the natives of the effect messages (com.ss.ugc.live.cocos2dx.model:
 * a message constructor hands out a fresh non-zero handle, the setters keep nothing), so the room
 * can turn its gifts, likes and doodles into effect messages. The engine's and renderer's own
 * natives are left unbound: the engine's initialise fails on the first of them, as on a device
 * without the renderer, and the engine stays off (it draws nothing and takes no message). The
 * arguments are not read, so each function is declared with the JNI environment and receiver only
 * (extra arguments are the caller's to clean up in the C calling conventions of x86-64 and
 * AArch64). The pom builds it with gcc into ${build.dir}/native as libcocos2dlua.so
 * (java.library.path of the tests). No <jni.h> is included, so any gcc builds it without a JDK
 * include path.
 */

/* JNI_VERSION_1_6 */
#define COCOS_STANDIN_JNI_VERSION 0x00010006
#define EXPORT __attribute__((visibility("default")))

static long long next_handle = 0;

EXPORT int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return COCOS_STANDIN_JNI_VERSION;
}

EXPORT long long Java_com_ss_ugc_live_cocos2dx_model_LiveDanmakuMessage_constructDanmakuMessage(void *env, void *self) { (void) env; (void) self; return __sync_add_and_fetch(&next_handle, 1); }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveDanmakuMessage_setContent(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveDanmakuMessage_setType(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveDanmakuMessage_setUser(void *env, void *self) { (void) env; (void) self; }
EXPORT long long Java_com_ss_ugc_live_cocos2dx_model_LiveDiggMessage_constructDiggMessage(void *env, void *self) { (void) env; (void) self; return __sync_add_and_fetch(&next_handle, 1); }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveDiggMessage_setColor(void *env, void *self) { (void) env; (void) self; }
EXPORT long long Java_com_ss_ugc_live_cocos2dx_model_LiveDoodleMessage_constructGestureMessage(void *env, void *self) { (void) env; (void) self; return __sync_add_and_fetch(&next_handle, 1); }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveDoodleMessage_setDescription(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveDoodleMessage_setUser(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveDoodleMessage_setOriginSize(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveDoodleMessage_setPoints(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveDoodleMessage_setToUser(void *env, void *self) { (void) env; (void) self; }
EXPORT long long Java_com_ss_ugc_live_cocos2dx_model_LiveEnterMessage_constructEnterMessage(void *env, void *self) { (void) env; (void) self; return __sync_add_and_fetch(&next_handle, 1); }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveEnterMessage_setDescription(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveEnterMessage_setEnterType(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveEnterMessage_setUser(void *env, void *self) { (void) env; (void) self; }
EXPORT long long Java_com_ss_ugc_live_cocos2dx_model_LiveGiftMessage_constructGiftMessage(void *env, void *self) { (void) env; (void) self; return __sync_add_and_fetch(&next_handle, 1); }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveGiftMessage_setRepeatCount(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveGiftMessage_setEndDescription(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveGiftMessage_setDescription(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveGiftMessage_setIsNormalGift(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveGiftMessage_setGiftEnd(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveGiftMessage_setGiftImageUrl(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveGiftMessage_setUser(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveGiftMessage_setSendToAnchor(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveGiftMessage_setToUser(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveGiftMessage_setUserStr(void *env, void *self) { (void) env; (void) self; }
EXPORT long long Java_com_ss_ugc_live_cocos2dx_model_LiveUser_constructUserInfo(void *env, void *self) { (void) env; (void) self; return __sync_add_and_fetch(&next_handle, 1); }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveUser_setUserName(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveUser_setUserAvatarUrl(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveUser_setUserHonorIconUrl(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_model_LiveUser_setUserHonorLevel(void *env, void *self) { (void) env; (void) self; }
