/*
 * Click handler that calls the owning activity's startDownload, which is the same action the
 * start-download button takes.
 */
package com.ss.android.essay.base.update;

import android.view.View;

public class RetryClickListener implements View.OnClickListener{
	
	final UpdateActivity activity;
	
	RetryClickListener(UpdateActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(View v){
		activity.startDownload();
	}

}
