/*
 * Click handler that closes the owning update activity and makes no download or handler calls.
 */
package com.ss.android.essay.base.update;

import android.view.View;

public class FinishClickListener implements View.OnClickListener{
	
	final UpdateActivity activity;
	
	FinishClickListener(UpdateActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(View v){
		activity.finish();
	}

}
