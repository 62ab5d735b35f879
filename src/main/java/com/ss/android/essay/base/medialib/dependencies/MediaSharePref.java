/*
 * Keeps the media library's camera position, beauty level and enlarge-eyes level in one lazily
 * created instance, cached in fields and backed by the shared-preference file named by SP_MEDIA.
 * init must run first: it binds the SharedPrefHelper, loads all three values through loadCache and
 * sets mInit, after which each setter updates its field and writes it through put. Getters read
 * only the fields, never the file. Every method with a PatchProxy check first asks whether a
 * redirect is registered for its numeric id and, if so, hands the call to accessDispatch and skips
 * its own body.
 */
package com.ss.android.essay.base.medialib.dependencies;

import android.content.Context;

import com.bytedance.ies.utility.SharedPrefHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MediaSharePref{

    private static final String SP_MEDIA = "essay_sp_medialib";
    private static final String BEAUTY_LEVEL = "beauty_level";
    private static final String ENLARGE_EYES_LEVEL = "enlarge_eyes_level";
    private static final String KEY_CAMERA_POSITION = "camera_position";

    private static final int DEFAULT_ENLARGE_EYES_LEVEL = 0;

    public static ChangeQuickRedirect changeQuickRedirect;
    private static MediaSharePref sInst;
    private SharedPrefHelper mSharedPrefHelper;
    private boolean mInit;
    /**
     * Fallback used when the file has no beauty entry; mBeautyLevel itself starts at 0, so
     * getBeautyLevel before init returns 0, not 3.
     */
    private int DEFAULT_BEAUTY_LEVEL = 3;
    private int mBeautyLevel;
    private int mEnlargeEyesLevel;
    private int mCameraPosition = 0;


    /**
     * Synchronized so two threads calling first at the same moment still get a single instance;
     * the other methods take no lock.
     */
    public static synchronized MediaSharePref inst() {
    	if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 5170, new Class[0], MediaSharePref.class)) {
			return (MediaSharePref) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 5170, new Class[0], MediaSharePref.class);
		}
        if (sInst == null) {
            sInst = new MediaSharePref();
        }
        return sInst;
    }

    public boolean isInit(){
        return mInit;
    }

    public void init(Context ctx){
    	 if (PatchProxy.isSupport(new Object[] { ctx }, this, changeQuickRedirect, false, 5171, new Class[] { Context.class }, Void.TYPE)) {
 			PatchProxy.accessDispatch(new Object[] { ctx }, this, changeQuickRedirect, false, 5171, new Class[] { Context.class }, Void.TYPE);
 		} else {
	        // Calling init again rebinds the helper and reloads all three fields from the file.
	        mSharedPrefHelper = SharedPrefHelper.from(ctx, SP_MEDIA);
	        loadCache();
	        // Set last, so the setters stay no-ops until the helper exists and put is never
	        // reached with a null mSharedPrefHelper.
	        mInit = true;
 		}
    }

    private void loadCache(){
    	if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5172, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5172, new Class[0], Void.TYPE);
		} else {
	    	// A missing key yields its default: for a fresh file the cache becomes camera position
	    	// 0, enlarge eyes 0 and beauty 3.
	    	mCameraPosition = mSharedPrefHelper.getInt(KEY_CAMERA_POSITION, 0);
	        mEnlargeEyesLevel = mSharedPrefHelper.getInt(ENLARGE_EYES_LEVEL, DEFAULT_ENLARGE_EYES_LEVEL);
	        mBeautyLevel = mSharedPrefHelper.getInt(BEAUTY_LEVEL, DEFAULT_BEAUTY_LEVEL);
		}
    }

    public int getBeautyLevel() {
        return mBeautyLevel;
    }

    public void setBeautyLevel(int level) {
    	if (PatchProxy.isSupport(new Object[] { level }, this, changeQuickRedirect, false, 5173, new Class[] { Integer.TYPE }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { level }, this, changeQuickRedirect, false, 5173, new Class[] { Integer.TYPE }, Void.TYPE);
		} else if (isInit()) {
            mBeautyLevel = level;
            put(BEAUTY_LEVEL, level);
        }
    }

    public int getEnlargeEyesLevel() {
        return mEnlargeEyesLevel;
    }

    public void setEnlargeEyesLevel(int level) {
    	if (PatchProxy.isSupport(new Object[] { level }, this, changeQuickRedirect, false, 5174, new Class[] { Integer.TYPE }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { level }, this, changeQuickRedirect, false, 5174, new Class[] { Integer.TYPE }, Void.TYPE);
		} else if (isInit()) {
            mEnlargeEyesLevel = level;
            put(ENLARGE_EYES_LEVEL, mEnlargeEyesLevel);
        }
    }
    
    public void setCameraPosition(int position){
    	if (PatchProxy.isSupport(new Object[] { position }, this, changeQuickRedirect, false, 5175, new Class[] { Integer.TYPE }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { position }, this, changeQuickRedirect, false, 5175, new Class[] { Integer.TYPE }, Void.TYPE);
		} else if (isInit()) {
    		mCameraPosition = position;
        	put(KEY_CAMERA_POSITION, mCameraPosition);	
    	}
    }
    
    public int getCameraPosition(){
    	return mCameraPosition;
    }

    private void put(String key, Object value) {
    	if (PatchProxy.isSupport(new Object[] { key, value }, this, changeQuickRedirect, false, 5176, new Class[] { String.class, Object.class }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { key, value }, this, changeQuickRedirect, false, 5176, new Class[] { String.class, Object.class }, Void.TYPE);
		} else {
	        mSharedPrefHelper.save(key, value);
		}
    }

}
