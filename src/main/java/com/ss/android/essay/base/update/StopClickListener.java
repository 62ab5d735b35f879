/*
 * Click handler that cancels any running downloader, clears the activity's reference to it, stops
 * the handler and closes the activity.
 */
package com.ss.android.essay.base.update;

import android.view.View;

public class StopClickListener implements View.OnClickListener{
	
	final UpdateActivity activity;
	
	StopClickListener(UpdateActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(View v){
		if(activity.downloader != null)
			activity.downloader.cancel();

		activity.downloader = null;
		activity.handler.stop();
		activity.finish();
	}

}
