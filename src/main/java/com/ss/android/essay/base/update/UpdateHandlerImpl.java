/*
 * Implements the update handler by passing every call unchanged to the UpdateManager singleton,
 * which it fetches once at construction.
 */
package com.ss.android.essay.base.update;

import android.content.Context;
import com.bytedance.ies.common.update.UpdateManager;

public class UpdateHandlerImpl implements UpdateHandler{
	
	/**
	 * Set in the constructor, so the interface's DEFAULT instance binds to the singleton when the
	 * interface is initialized.
	 */
	private UpdateManager manager;
	
	public UpdateHandlerImpl(){
		manager = UpdateManager.getInstance();
	}

	public boolean shouldUpdate(){
		return manager.shouldUpdate();
	}

	public boolean isForced(){
		return manager.isForced();
	}

	public boolean isReady(){
		return manager.isReady();
	}

	public void startUpdate(Context ctx, String download_url, String version){
		manager.startUpdate(ctx, download_url, version);
	}
}
