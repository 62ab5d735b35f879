/*
 * Stand-in for the gift effects engine's native library "cocos2dlua", which
 * com.ss.ugc.live.cocos2dx.SoLoader loads when the app's live entry starts the engine
 * (LiveSDKContext.initLiveEngine). The real library is the cocos2d-x/Lua renderer that draws gift,
 * like, doodle and entry animations over the live stream; it is device code shipped in the live
 * plug-in. This one binds the natives of the effect messages (com.ss.ugc.live.cocos2dx.model:
 * a message constructor hands out a fresh non-zero handle, the setters keep nothing) and the
 * engine's own (LiveCocos2dEngine): its set-up calls are taken, so the engine's initialise
 * completes and the engine reports itself running, as the real one does once started; then the
 * room asks for newer gift packages (GiftHotUpdateService) and hands its effect messages to the
 * engine. It draws nothing and loads no resources: the messages handed to it are dropped, the
 * resource version it reports is 0 (no package loaded), and it supports no special gift or
 * sticker (empty lists) and holds no sticker file (null). The renderer's natives (LiveRenderer,
 * called from the room's GL view) are taken too and draw nothing; a key is not handled. Arguments are not read, so each function is declared with the JNI environment
 * and receiver only (extra arguments are the caller's to clean up in the C calling conventions of
 * x86-64 and AArch64); the empty lists are made through the JNI function table (NewIntArray, its
 * entry 179). The pom builds it with gcc into ${build.dir}/native as libcocos2dlua.so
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

/* the engine (com.ss.ugc.live.cocos2dx.LiveCocos2dEngine) */
#define NEW_INT_ARRAY 179
typedef void *(*new_int_array_fn)(void *env, int length);

static void *no_ids(void *env) {
    return ((new_int_array_fn) (*(void ***) env)[NEW_INT_ARRAY])(env, 0);
}

#define ENGINE_CALL(name) EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_##name(void *env, void *self) { (void) env; (void) self; }
ENGINE_CALL(nativeSetSearchPaths)
ENGINE_CALL(nativeSetContext)
ENGINE_CALL(nativeSetApkPath)
ENGINE_CALL(nativeReloadResource)
ENGINE_CALL(nativeSetImageLoader)
ENGINE_CALL(nativeSetScreenDensity)
ENGINE_CALL(nativeClearGestureMakeLayer)
ENGINE_CALL(nativeUndoGestureGiftMake)
ENGINE_CALL(nativeDispatchDiggMessage)
ENGINE_CALL(nativeDispatchGiftMessage)
ENGINE_CALL(nativeDispatchGestureMessage)
ENGINE_CALL(nativeDispatchDanmakuMessage)
ENGINE_CALL(nativeDispatchUserEnterMessage)
ENGINE_CALL(nativeDispatchGesturePoint)
ENGINE_CALL(nativeSetConfigFilePath)
ENGINE_CALL(nativeRelease)
EXPORT int Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeGetResVersion(void *env, void *self) { (void) env; (void) self; return 0; }
EXPORT void *Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeGetSupportSpecialGifts(void *env, void *self) { (void) self; return no_ids(env); }
EXPORT void *Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeGetSupportStickers(void *env, void *self) { (void) self; return no_ids(env); }
EXPORT void *Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeGetSupportStickersST(void *env, void *self) { (void) self; return no_ids(env); }
EXPORT void *Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeGetStickerFilePath(void *env, void *self) { (void) env; (void) self; return 0; }
EXPORT void *Java_com_ss_ugc_live_cocos2dx_LiveCocos2dEngine_nativeGetStickerFilePathST(void *env, void *self) { (void) env; (void) self; return 0; }

/* the renderer (com.ss.ugc.live.cocos2dx.LiveRenderer): draws nothing */
#define RENDERER_CALL(name) EXPORT void Java_com_ss_ugc_live_cocos2dx_LiveRenderer_##name(void *env, void *cls) { (void) env; (void) cls; }
RENDERER_CALL(nativeDeleteBackward)
RENDERER_CALL(nativeInit)
RENDERER_CALL(nativeInsertText)
RENDERER_CALL(nativeOnPause)
RENDERER_CALL(nativeOnResume)
RENDERER_CALL(nativeOnSurfaceChanged)
RENDERER_CALL(nativeRender)
RENDERER_CALL(nativeTouchesBegin)
RENDERER_CALL(nativeTouchesCancel)
RENDERER_CALL(nativeTouchesEnd)
RENDERER_CALL(nativeTouchesMove)
EXPORT unsigned char Java_com_ss_ugc_live_cocos2dx_LiveRenderer_nativeKeyEvent(void *env, void *cls) { (void) env; (void) cls; return 0; }
