/*
 * Click handler for a thumbnail slot that either previews the media at its index or opens the
 * picker. Action 1 looks up the item's path and routes to the video or picture preview by the
 * activity's isVideo flag; any other action value calls onVideoClick or onPicClick under the same
 * flag.
 */
package com.ss.android.essay.module_publish.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.mi_publish.MediaItem;

public class MediaItemClickListener implements View.OnClickListener {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity.ThumbAdapter editor;
    /**
     * Only the value 1 is tested; every other value takes the picker branch.
     */
    final int action;
    final int index;    
    MediaItemClickListener(UgcPublishEssayActivity.ThumbAdapter editor0, int action0, int index0) {
        super();
        editor = editor0;
        action = action0;
        index = index0;
    }
    @Override
    public void onClick(View view) {
    	if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 5753, new Class[]{View.class}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 5753, new Class[]{View.class}, Void.TYPE);
        } else if(1 == this.action) {
            String fileName = "";
            // An index at or past the end of mediaItems, or a null item, leaves fileName empty,
            // and that empty name is still passed to the preview helper.
            if(this.index < this.editor.activity.mediaItems.size()) {
                MediaItem mediaItem = this.editor.activity.mediaItems.get(this.index);
                if(null != mediaItem){
                    fileName = mediaItem.path;
                }
            }
            if(this.editor.activity.isVideo) {
                MobClickCombiner.onEvent(this.editor.activity, "publish", "video_preview");
                UgcPublishEssayActivity.access$6200(this.editor.activity, fileName);
            } else {
                MobClickCombiner.onEvent(this.editor.activity, "publish", "pic_preview");
                UgcPublishEssayActivity.access$6700(this.editor.activity, fileName);
            }
        }	else if(this.editor.activity.isVideo) {
            this.editor.activity.onVideoClick();
        } else {
            this.editor.activity.onPicClick();
        }
    }
}
