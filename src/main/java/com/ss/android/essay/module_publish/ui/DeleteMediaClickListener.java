/*
 * Click handler bound to one thumbnail position: it asks the activity to remove that entry, brings
 * back the take-video button and divider when they are hidden, and logs whether a video or a
 * picture was deleted.
 */
package com.ss.android.essay.module_publish.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;

public class DeleteMediaClickListener implements View.OnClickListener {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity.ThumbAdapter editor;
    /**
     * Captured when the listener is created and never updated afterwards.
     */
    final int position;

    DeleteMediaClickListener(UgcPublishEssayActivity.ThumbAdapter editor0, int position0) {
        super();
        editor = editor0;
        position = position0;
    }
    @Override
    public void onClick(View view) {
    	if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 5752, new Class[]{View.class}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 5752, new Class[]{View.class}, Void.TYPE);
    	} else {
    		UgcPublishEssayActivity.access$6600(this.editor.activity, this.position);
    	    // Only the GONE state is undone; the divider follows takeVideoView, and a null
    	    // takeVideoView skips both.
    	    if(this.editor.activity.takeVideoView!=null&&this.editor.activity.takeVideoView.getVisibility()==View.GONE){
    	    	this.editor.activity.takeVideoView.setVisibility(View.VISIBLE);
    	    	this.editor.activity.divider.setVisibility(View.VISIBLE);
    	    }
    	    
    	    // isVideo is read after the removal call, so whatever that call leaves in it picks the
    	    // event name.
    	    if(this.editor.activity.isVideo) {
                MobClickCombiner.onEvent(this.editor.activity, "publish", "delete_video");
            } else {
                MobClickCombiner.onEvent(this.editor.activity, "publish", "delete_pic");
            }
    	}
    }
}
