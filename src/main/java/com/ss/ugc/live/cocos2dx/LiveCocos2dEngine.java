/*
 * Wraps a native engine behind a lazily created singleton. initialize loads the native library and
 * hands the config's context, assets, APK path, image loader, density and optional search paths to
 * native code. It then reloads resources, and only after that marks the engine inited. Every other
 * native wrapper first checks isValid, so before a successful initialize they do nothing or return
 * 0 or null. onLiveEvent fans events out to registered listeners. release runs nativeRelease on a
 * LiveGLSurfaceView's GL thread and blocks the caller until that thread signals through the class
 * monitor.
 */
package com.ss.ugc.live.cocos2dx;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ss.ugc.live.cocos2dx.imageloader.IImageLoader;
import com.ss.ugc.live.cocos2dx.model.LiveDanmakuMessage;
import com.ss.ugc.live.cocos2dx.model.LiveDiggMessage;
import com.ss.ugc.live.cocos2dx.model.LiveDoodleMessage;
import com.ss.ugc.live.cocos2dx.model.LiveEnterMessage;
import com.ss.ugc.live.cocos2dx.model.LiveGiftMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LiveCocos2dEngine {
	
	/**
	 * Returns 0 instead of asking native code while the engine is not inited.
	 */
	public int getResourceVersion() {
		return !isValid() ? 0 : nativeGetResVersion();
	}
	
	/**
	 * Yields null, not an empty array, before initialization, so callers must null-check.
	 */
	public int[] getSupportSpecialGifts() {
		return !isValid() ? null : nativeGetSupportSpecialGifts();
	}
	
        /**
         * Gate used by every wrapper: false until initialize finishes without throwing, with an
         * error logged on each refused call; release does not reset it.
         */
        public boolean isValid() {
            if (!isInited) {
                Log.e(TAG, "LiveCocos2dEngine is not inited.");
                return false;
            }

            return true;
        }

	
	public String getStickerFilePath(int sticker) {
		return !isValid() ? null : nativeGetStickerFilePath(sticker);
	}
	
	public int[] getSupportStickers() {
		return !isValid() ? null : nativeGetSupportStickers();
	}


    /**
     * Order matters: the library load must succeed before any native method is called. Context,
     * image loader, density and search paths are set before nativeReloadResource so the reload
     * sees them. Any Throwable, including a link error from a native call, is printed and leaves
     * isInited false. A false from SoLoader.loadLibrary also returns early without marking init.
     */
    public void initialize(LiveCocos2dEngineConfig libInitConfig) {
        try {
            if (!SoLoader.loadLibrary()) {
                return;
            }

            nativeSetContext(libInitConfig.mContext, libInitConfig.mAssetManager, this);
            nativeSetApkPath(libInitConfig.mApkFilePath);

            nativeSetImageLoader(libInitConfig.mImageLoader);
            nativeSetScreenDensity(libInitConfig.mDensity);

            // Search paths are sent only for a non-empty list; the raw List is copied into a
            // String[], so a non-String element makes toArray throw ArrayStoreException, which the
            // catch below turns into a failed init.
            if (libInitConfig.mHotUpdateFilePaths != null && libInitConfig.mHotUpdateFilePaths.size() > 0) {
                String[] paths = new String[libInitConfig.mHotUpdateFilePaths.size()];
                libInitConfig.mHotUpdateFilePaths.toArray(paths);
                nativeSetSearchPaths(paths);
            }

            nativeReloadResource();

            // Debug output appears only if setDebug(true) was called before initialize.
            if (isDebug) {
                Log.d(TAG, "resource version:" + nativeGetResVersion());
            }

            if (isDebug) {
                int[] gifts = nativeGetSupportSpecialGifts();
                StringBuilder sb = new StringBuilder("support special gifts:");
                for (int giftId : gifts) {
                    sb.append(" ").append(giftId);
                }
                Log.d(TAG, sb.toString());
            }

            nativeGetResVersion();

        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        // Reached only when the library loaded and no step above threw.
        isInited = true;

    }
	
	public void reloadResource() {
		if (isValid()) {
			nativeReloadResource();
		}
	}
	
	public void clearGestureMakeLayer() {
		if (isValid()) {
			nativeClearGestureMakeLayer();
		}
	}
	
	public void undoGestureGiftMake() {
		if (isValid()) {
			nativeUndoGestureGiftMake();
		}
	}
	
	/**
	 * A null message or one whose handle is 0 is dropped silently; the long handle, not the Java
	 * object, is what crosses to native code, and the same checks guard each dispatch method
	 * below.
	 */
	public void dispatchDiggMessage(LiveDiggMessage message) {
		if(isValid() && message != null && message.getHandle() != 0) {
			nativeDispatchDiggMessage(message.getHandle());
		}
	}

	public void dispatchGiftMessage(LiveGiftMessage message) {
		if(isValid() && message != null && message.getHandle() != 0) {
			nativeDispatchGiftMessage(message.getHandle());
		}
	}
	
	public void dispatchGestureMessage(LiveDoodleMessage message) {
		if(isValid() && message != null && message.getHandle() != 0) {
			nativeDispatchGestureMessage(message.getHandle());
		}
	}
	
	public void dispatchDanmakuMessage(LiveDanmakuMessage message) {
		if(isValid() && message != null && message.getHandle() != 0) {
			nativeDispatchDanmakuMessage(message.getHandle());
		}
	}
	
	public void dispatchUserEnterMessage(LiveEnterMessage message) {
		if(isValid() && message != null && message.getHandle() != 0) {
			nativeDispatchUserEnterMessage(message.getHandle());
		}
	}
	
	public void dispatchGesturePoint(float x, float y, String color) {
		if (isValid()) {
			nativeDispatchGesturePoint(x, y, color);
		}
	}
	
	/**
	 * A null path reaches native code as an empty string.
	 */
	public void setConfigFilePath(String configPath) {
		if (isValid()) {
			if (configPath == null) {
				configPath = "";
			}
			nativeSetConfigFilePath(configPath);

            Log.d(TAG, "setConfigFilePath");
		}
	}
	
	/**
	 * Duplicates are allowed, so a listener added twice is notified twice per event.
	 */
	public void addLiveEventListener(LiveEventListener listener) {
		if (listener != null) {
			this.mLiveEventListeners.add(listener);
		}
	}
	
	/**
	 * Matches by identity rather than equals and removes every copy, undoing duplicate adds.
	 */
	public void removeLiveEventListener(LiveEventListener listener) {
		if (listener != null) {
			Iterator<LiveEventListener> iterator = mLiveEventListeners.iterator();
			while (iterator.hasNext()) {
				if (listener == iterator.next()) {
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * A call from a thread other than the main looper's is posted to mHandler; new Handler() binds
	 * to the looper of the thread that constructed the singleton, so that is the main thread only
	 * if getInstance was first called there. On the main thread the loop runs inline. The
	 * emptiness check happens before posting, so the posted loop iterates whatever the list holds
	 * when it runs.
	 */
	public void onLiveEvent(final int key, final String value, final String extValue) {
		if (!mLiveEventListeners.isEmpty()) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				this.mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (LiveEventListener listener : mLiveEventListeners) {
							if (listener != null) {
								listener.onLiveEvent(key, value, extValue);
							}
						}
					}
				});
			} else {
				for (LiveEventListener listener : mLiveEventListeners) {
					if (listener != null) {
						listener.onLiveEvent(key, value, extValue);
					}
				}
			}
		}
	}
	
	/**
	 * Blocks the caller until the view's GL thread has run nativeRelease, so it must not be called
	 * on that GL thread, where the queued runnable could never run while the caller waits. A null
	 * view returns at once without releasing anything.
	 */
	public void release(LiveGLSurfaceView view) {
		if(view == null) {
			return;
		}
		view.queueEvent(new Runnable() {
			public void run() {
				synchronized (LiveCocos2dEngine.class) {
					Log.d(TAG, "before nativeDestroy");
			        if (isValid()) {
			        	nativeRelease();
			        }
			        // ReentrantLock lets only its owning thread unlock, so this is attempted only
			        // when the GL thread holds mLock.
			        if (mLock.isHeldByCurrentThread()) {
			        	mLock.unlock();
			        }
			        Log.d(TAG, "nativeDestroy");
			        // Set under the class monitor before notify, so a caller that has not yet
			        // reached wait sees it in the while check and skips waiting.
			        mIsReleased = true;
					LiveCocos2dEngine.class.notify();
				}
			}
		});
		synchronized (LiveCocos2dEngine.class) {
			// The loop covers spurious wakeups and a notify that came before wait; an interrupt is
			// printed and the wait resumes.
			while (!mIsReleased) {
				try {
					LiveCocos2dEngine.class.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Cleared so a later release call waits for its own completion signal.
		mIsReleased = false;
	}
	
	final native void nativeRelease();
	
	/**
	 * Double-checked locking: sInstance is volatile, so threads that skip the synchronized block
	 * still see a fully built engine. The first caller's thread also fixes which looper mHandler
	 * uses.
	 */
	public static LiveCocos2dEngine getInstance() {
		if (sInstance == null) {
			synchronized (LiveCocos2dEngine.class) {
				if (sInstance == null) {
					sInstance = new LiveCocos2dEngine();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * No matching unlock here; the only unlock in this class is inside release, and it happens
	 * only if this lock was taken on the view's GL thread.
	 */
	public void lock() {
		mLock.lock();
	}
	
	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}
	
    @Deprecated
	public String getStickerFilePathST(int sticker) {
		return !isValid() ? null : nativeGetStickerFilePathST(sticker);
	}
	@Deprecated
	public int[] getSupportStickersST() {
		return !isValid() ? null : nativeGetSupportStickersST();
	}
	/* ************************************************************************************************************** */
    /* *********************************************JNI Native*****************************************************  */
    /* ************************************************************************************************************** */
    private native void nativeSetSearchPaths(String[] searchPaths);
    
    private native void nativeSetContext(Context pContext, AssetManager pAssetManager, LiveCocos2dEngine engine);

    private native void nativeSetApkPath(String pApkPath);

    private native String nativeGetStickerFilePath(int sticker);

    private native String nativeGetStickerFilePathST(int sticker);

    private native int[] nativeGetSupportStickers();

    private native int[] nativeGetSupportStickersST();

    private native int[] nativeGetSupportSpecialGifts();

    private native int nativeGetResVersion();

    private native void nativeReloadResource();

    private native void nativeSetImageLoader(IImageLoader imageLoader);

    private native void nativeSetScreenDensity(float density);

    private native void nativeClearGestureMakeLayer();

    private native void nativeUndoGestureGiftMake();

    private native void nativeDispatchDiggMessage(long messageHandle);

    private native void nativeDispatchGiftMessage(long messageHandle);
	
    private native void nativeDispatchGestureMessage(long messageHandle);
    
    private native void nativeDispatchDanmakuMessage(long messageHandle);
	
    private native void nativeDispatchUserEnterMessage(long messageHandle);

    private native void nativeDispatchGesturePoint(final float x, final float y, final String extra);
    
    private native void nativeSetConfigFilePath(final String configPath);


    /* ************************************************************************************************************** */
    /* *********************************************Member Variable************************************************* */
    /* ************************************************************************************************************** */

    private final static String TAG = "LiveCocos2dEngine";
    
    private static volatile LiveCocos2dEngine sInstance = null;
    
    /**
     * Kept in registration order, and read by onLiveEvent on whichever thread delivers events.
     */
    List<LiveEventListener> mLiveEventListeners = new ArrayList<>();
    
    private Handler mHandler = new Handler();
    
    /**
     * Completion flag for release's wait/notify handshake, set and read under the
     * LiveCocos2dEngine.class monitor.
     */
    boolean mIsReleased;
    
    /**
     * Reentrant, so only the thread that locked it can unlock it.
     */
    ReentrantLock mLock = new ReentrantLock();
    
    private boolean isDebug;

    /**
     * Set only at the end of a fully successful initialize and never cleared in this class.
     */
    private boolean isInited;

}
