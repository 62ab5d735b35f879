/*
 * Dialog button handler that keeps the user's work as a draft, then closes the screen and logs a
 * "draft/retain" event. It gathers the editor text, the media list, video mode, cover position and
 * several fields of currentItem into one saveDraft call.
 */
package com.ss.android.essay.module_publish.ui;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;

public class SaveDraftDialogListener implements android.content.DialogInterface.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
	final UgcPublishEssayActivity activity;

    SaveDraftDialogListener(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	if(PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, quickRedirect, false, 5736, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, quickRedirect, false, 5736, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
    	} else {
    		String s = this.activity.contentEdit.getText().toString();
    	    // coverPosition is cast to int, dropping any fraction; probeAudioPermission falls back
    	    // to -1 when null, while currentItem must be non-null because four of its fields are
    	    // read directly.
    	    this.activity.getPublishFlags.saveDraft(s, this.activity.mediaItems, this.activity.isVideo, ((int)(this.activity.coverPosition)), this.activity.currentItem.id, this.activity.currentItem.name, this.activity.probeAudioPermission == null ? -1 : this.activity.probeAudioPermission.id, this.activity.currentItem.rule_id, this.activity.currentItem.topic_type);
    	    this.activity.finish();
    	    MobClickCombiner.onEvent(this.activity, "draft", "retain");
    	}
    }
}
