/*
 * Touch handler that moves focus to the activity's content editor when a touch ends or is
 * cancelled, and shows the guide only if that focus request succeeds.
 */
package com.ss.android.essay.module_publish.ui;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ActivityTouchListener implements View.OnTouchListener {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;
    ActivityTouchListener(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	// Stays false on the unpatched path, so the touch is not consumed and the view still gets
    	// its normal handling.
    	boolean flag = false;
    	if (PatchProxy.isSupport(new Object[]{view, event}, this, quickRedirect, false, 5726, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
    		flag = ((Boolean)PatchProxy.accessDispatch(new Object[]{view, event}, this, quickRedirect, false, 5726, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
    	} else {
    		int action = event.getAction();
    	    // This runs once per gesture,
    	    // not on every move.
    	    if((MotionEvent.ACTION_UP == action) || (MotionEvent.ACTION_CANCEL == action)) {
    	        // requestFocus returns false when the editor cannot take focus, and in that case
    	        // no guide is shown.
    	        if(this.activity.contentEdit.requestFocus()) {
    	            this.activity.showGuide();
    	        }
    	    }
    	}
    	return flag;
    }
}
