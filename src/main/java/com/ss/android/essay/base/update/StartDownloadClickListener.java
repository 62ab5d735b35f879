/*
 * Click handler that begins the update download by calling startDownload on the owning activity.
 */
package com.ss.android.essay.base.update;

import android.view.View;

public class StartDownloadClickListener implements View.OnClickListener{
	
	final UpdateActivity activity;
	
	StartDownloadClickListener(UpdateActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(View v){
		activity.startDownload();
	}

}
