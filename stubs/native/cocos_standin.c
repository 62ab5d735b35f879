/*
 * Stand-in for the gift effects engine's native library "cocos2dlua" (part 12), which
 * com.ss.ugc.live.cocos2dx.SoLoader loads when the live SDK sets up its gift resources
 * (LiveSDKContext.initGiftResources). The real library is the cocos2d-x/Lua renderer that draws
 * gift, like, doodle and entry animations over the live stream; it is device code shipped in the
 * live plug-in. Here nothing is drawn: the engine takes its set-up and the room's effect messages
 * and shows nothing. A message constructor hands out a fresh non-zero handle, as the Java side
 * keeps it; the engine has no stickers, special gifts or resource version (null / 0), and it
 * consumes no key event. The arguments are not read, so each function is declared with the JNI
 * environment and receiver only (extra arguments are the caller's to clean up in the C calling
 * conventions of x86-64 and AArch64). The pom builds it with gcc into ${build.dir}/native as
 * libcocos2dlua.so (java.library.path of the tests). No <jni.h> is included, so any gcc builds it
 * without a JDK include path.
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

EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeRelease(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeSetSearchPaths(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeSetContext(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeSetApkPath(void *env, void *self) { (void) env; (void) self; }
EXPORT void * Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeGetStickerFilePath(void *env, void *self) { (void) env; (void) self; return 0; }
EXPORT void * Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeGetStickerFilePathST(void *env, void *self) { (void) env; (void) self; return 0; }
EXPORT void * Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeGetSupportStickers(void *env, void *self) { (void) env; (void) self; return 0; }
EXPORT void * Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeGetSupportStickersST(void *env, void *self) { (void) env; (void) self; return 0; }
EXPORT void * Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeGetSupportSpecialGifts(void *env, void *self) { (void) env; (void) self; return 0; }
EXPORT int Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeGetResVersion(void *env, void *self) { (void) env; (void) self; return 0; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeReloadResource(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeSetImageLoader(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeSetScreenDensity(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeClearGestureMakeLayer(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeUndoGestureGiftMake(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeDispatchDiggMessage(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeDispatchGiftMessage(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeDispatchGestureMessage(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeDispatchDanmakuMessage(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeDispatchUserEnterMessage(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeDispatchGesturePoint(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeSetConfigFilePath(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeDeleteBackward(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeInit(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeInsertText(void *env, void *self) { (void) env; (void) self; }
EXPORT unsigned char Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeKeyEvent(void *env, void *self) { (void) env; (void) self; return 0; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeOnPause(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeOnResume(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeOnSurfaceChanged(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeRender(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeTouchesBegin(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeTouchesCancel(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeTouchesEnd(void *env, void *self) { (void) env; (void) self; }
EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeTouchesMove(void *env, void *self) { (void) env; (void) self; }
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
