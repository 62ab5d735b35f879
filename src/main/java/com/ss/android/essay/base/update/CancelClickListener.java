/*
 * Click handler that asks the activity's handler whether the update is forced and ready, then
 * finishes the activity.
 */
package com.ss.android.essay.base.update;

import android.view.View;

public class CancelClickListener implements View.OnClickListener{
	
	final UpdateActivity activity;
	
	CancelClickListener(UpdateActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(View v){
		activity.handler.isForced();
		activity.handler.isReady();

		activity.finish();
	}

}
