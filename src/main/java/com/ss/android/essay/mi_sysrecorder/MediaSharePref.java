/*
 * Persists recorder preferences (beauty level, enlarge-eyes level, camera position and whether to
 * show the sticker hint) in a named SharedPrefHelper store, keeping a copy of each in a field.
 * Callers get the shared instance from inst(), call init once with a Context to open the store and
 * load the values, then read through the getters and write through the setters. Each setter
 * updates its field and saves the value, but does nothing before init. Each method with a
 * PatchProxy check runs the dispatched replacement instead of its own body when that check is
 * true.
 */
package com.ss.android.essay.mi_sysrecorder;

import android.content.Context;

import com.bytedance.ies.utility.SharedPrefHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MediaSharePref {
    /**
     * Name of the preference store that init opens; every key below is read and written in it.
     */
    private final static String SP_MEDIA = "essay_sp_medialib";

    private final static String BEAUTY_LEVEL = "beauty_level";
    private final static String ENLARGE_EYES_LEVEL = "enlarge_eyes_level";
    private final static String KEY_CAMERA_POSITION = "camera_position";
    private final static String KEY_SHOW_STICKER_HINT = "show_sticker_hint"; // 道具下载提示

    public static ChangeQuickRedirect changeQuickRedirect;
    private static MediaSharePref sInst;
    private boolean mInit;
    private SharedPrefHelper mSharedPrefHelper;

    /**
     * Fallback used by loadCache when the store has no beauty level; it only takes effect at init,
     * so getBeautyLevel returns 0 beforehand.
     */
    private int DEFAULT_BEAUTY_LEVEL = 3;
    private static final int DEFAULT_ENLARGE_EYES_LEVEL = 0;

    /**
     * Before init the getters return Java field defaults, which are 0 for the three ints and false
     * for showStickerHint, even though loadCache falls back to true for the hint.
     */
    private int mCameraPosition = 0;
    private int mBeautyLevel;
    private int mEnlargeEyesLevel;
    private boolean showStickerHint;

    /**
     * Creates the single instance lazily on the first call; synchronized so two threads calling at
     * once cannot each build one.
     */
    public static synchronized MediaSharePref inst() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 9465, new Class[0],
                MediaSharePref.class)) {
            return (MediaSharePref) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 9465,
                    new Class[0], MediaSharePref.class);
        }
        if (sInst == null) {
            sInst = new MediaSharePref();
        }
        return sInst;
    }

    public boolean isInit() {
        return mInit;
    }

    public void init(Context ctx) {
        if (PatchProxy.isSupport(new Object[]{ctx}, this, changeQuickRedirect, false, 9466,
                new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ctx}, this, changeQuickRedirect, false, 9466,
                    new Class[]{Context.class}, void.class);
            return;
        }
        // The helper must exist before loadCache reads from it, and mInit is set last, so setters
        // stay ignored until the values are loaded; if loadCache throws, mInit stays false.
        mSharedPrefHelper = SharedPrefHelper.from(ctx, SP_MEDIA);
        loadCache();
        mInit = true;
    }

    private void loadCache() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9467, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9467, new Class[0], void.class);
            return;
        }
        // Missing keys fall back to camera position 0, enlarge eyes 0, beauty level 3 and sticker
        // hint true; for example, with an empty store, getBeautyLevel returns 3 after init.
        mCameraPosition = mSharedPrefHelper.getInt(KEY_CAMERA_POSITION, 0);
        mEnlargeEyesLevel = mSharedPrefHelper.getInt(ENLARGE_EYES_LEVEL, DEFAULT_ENLARGE_EYES_LEVEL);
        mBeautyLevel = mSharedPrefHelper.getInt(BEAUTY_LEVEL, DEFAULT_BEAUTY_LEVEL);
        showStickerHint = mSharedPrefHelper.getBoolean(KEY_SHOW_STICKER_HINT, true);
    }

    public int getBeautyLevel() {
        return mBeautyLevel;
    }

    public void setBeautyLevel(int beautyLevel) {
        if (PatchProxy.isSupport(new Object[]{new Integer(beautyLevel)}, this, changeQuickRedirect, false, 9468,
                new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(beautyLevel)}, this, changeQuickRedirect, false, 9468,
                    new Class[]{int.class}, void.class);
            return;
        }
        // Skipped before init because mSharedPrefHelper is still null and put would dereference
        // it; the field is left unchanged as well.
        if (!isInit()) {
            return;
        }
        this.mBeautyLevel = beautyLevel;
        put(BEAUTY_LEVEL, mBeautyLevel);
    }

    public int getEnlargeEyesLevel() {
        return mEnlargeEyesLevel;
    }

    public void setEnlargeEyesLevel(int enlargeEyesLevel) {
        if (PatchProxy.isSupport(new Object[]{new Integer(enlargeEyesLevel)}, this, changeQuickRedirect, false, 9469,
                new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(enlargeEyesLevel)}, this, changeQuickRedirect, false,
                    9469, new Class[]{int.class}, void.class);
            return;
        }
        if (!isInit()) {
            return;
        }
        this.mEnlargeEyesLevel = enlargeEyesLevel;
        put(ENLARGE_EYES_LEVEL, mEnlargeEyesLevel);
    }

    public void setCameraPosition(int cameraPosition) {
        if (PatchProxy.isSupport(new Object[]{new Integer(cameraPosition)}, this, changeQuickRedirect, false, 9470,
                new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(cameraPosition)}, this, changeQuickRedirect, false,
                    9470, new Class[]{int.class}, void.class);
            return;
        }
        if (!isInit()) {
            return;
        }
        this.mCameraPosition = cameraPosition;
        put(KEY_CAMERA_POSITION, mCameraPosition);
    }

    public int getCameraPosition() {
        return mCameraPosition;
    }

    private void put(String key, Object value) {
        if (PatchProxy.isSupport(new Object[]{key, value}, this, changeQuickRedirect, false, 9471,
                new Class[]{String.class, Object.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{key, value}, this, changeQuickRedirect, false, 9471,
                    new Class[]{String.class, Object.class}, void.class);
            return;
        }
        // The value arrives boxed, as an Integer or Boolean from the setters, and is saved under
        // the given key.
        this.mSharedPrefHelper.save(key, value);
    }

    public boolean isShowStickerHint() {
        return showStickerHint;
    }

    public void setShowStickerHint(boolean show) {
        // The boolean is wrapped as a Byte of 1 or 0 for the patch check and dispatch.
        if (PatchProxy.isSupport(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 9472, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 9472, new Class[]{boolean.class}, void.class);
            return;
        }
        if (!isInit()) {
            return;
        }
        this.showStickerHint = show;
        put(KEY_SHOW_STICKER_HINT, this.showStickerHint);
    }

}
