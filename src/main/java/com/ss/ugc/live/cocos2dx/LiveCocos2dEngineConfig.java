/*
 * Gathers what LiveCocos2dEngine.initialize passes to native code. The constructor reads the
 * application context, its assets, APK path and display density, and the chainable setters add
 * search paths and an image loader.
 */
package com.ss.ugc.live.cocos2dx;

import android.content.Context;
import android.content.res.AssetManager;

import com.ss.ugc.live.cocos2dx.imageloader.IImageLoader;

import java.util.List;

public class LiveCocos2dEngineConfig {
	
	Context mContext;
	AssetManager mAssetManager;
	String mApkFilePath;

	List mHotUpdateFilePaths;

	float mDensity;

	IImageLoader mImageLoader;

	public LiveCocos2dEngineConfig(Context context) {
		mContext = context.getApplicationContext();
		mAssetManager = mContext.getAssets();
		mApkFilePath = mContext.getApplicationInfo().sourceDir;
		mDensity = mContext.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * A null or empty list is ignored, leaving any earlier list in place.
	 */
	public LiveCocos2dEngineConfig setFileSearchPaths(List fileSearchPaths) {
		if (fileSearchPaths != null && !fileSearchPaths.isEmpty()) {
			mHotUpdateFilePaths = fileSearchPaths;
		}
		return this;
	}

	public LiveCocos2dEngineConfig setImageLoader(IImageLoader imageLoader) {
		mImageLoader = imageLoader;
		return this;
	}
	
}
