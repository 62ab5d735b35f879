/*
 * Media chooser hook for the publish screen: checkMediaValid returns an error message for a
 * rejected pick and an empty string for an accepted one, while onMediaSelect only logs analytics.
 * Only type 1 models are checked, for video MIME type and length; other types pass, and a null
 * model gets a generic error.
 */
package com.ss.android.essay.module_publish.ui;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.media.chooser.IMediaChooserHook;
import com.ss.android.essay.media.chooser.MediaModel;
import com.ss.android.essay.module_publish.R;

public class MediaChooserHook implements IMediaChooserHook {
	public static ChangeQuickRedirect quickRedirect;
    final UgcPublishEssayActivity activity;

    MediaChooserHook(UgcPublishEssayActivity activity0) {
        super();
        activity = activity0;
    }
    @Override
    public String checkMediaValid(com.ss.android.essay.media.chooser.MediaModel model) {
    	// Empty means valid; each failing check below overwrites it, so the last failing check
    	// decides the message.
    	String s = "";
    	if (PatchProxy.isSupport(new Object[]{model}, this, quickRedirect, false, 5727, new Class[]{MediaModel.class}, String.class)) {
    		s = (String)PatchProxy.accessDispatch(new Object[]{model}, this, quickRedirect, false, 5727, new Class[]{MediaModel.class}, String.class);
    	} else if (model == null) {
            s = this.activity.getString(R.string.unknow_choose_error);
        } else {
            if(1 == model.getType()) {
                String mimeType = model.getMimeType();
                // The milliseconds are divided as longs first, so the value is whole seconds
                // truncated, e.g. 3999 ms becomes 3.
                int duration = Math.round(model.getDuration() / 1000L);
                if(!UgcPublishEssayActivity.isVideoPath(mimeType)) {
                    s = this.activity.getString(R.string.unknow_video_content);
                    MobClickCombiner.onEvent(this.activity, "Pick_video", "local_video_fail");
                }
                // Compares whole seconds times 1000, so anything under 4 seconds fails: 3999 ms
                // gives 3000, which is below 4000.
                if(duration * 1000 < 4000) {
                    s = this.activity.getString(R.string.update_duration_too_short);
                    MobClickCombiner.onEvent(this.activity, "Pick_video", "click_Non_selectable");
                }
                // 600999 ms truncates to 600 and passes; 601000 ms gives 601000 and is rejected as
                // too long.
                if(duration * 1000 > 600000) {
                    s = this.activity.getString(R.string.update_duration_too_long);
                    MobClickCombiner.onEvent(this.activity, "Pick_video", "click_Non_selectable");
                }
                // The chosen-length event fires only when no check failed, and carries the
                // whole-second duration.
                if(StringUtils.isEmpty(s)) {
                    MobClickCombiner.onEvent(this.activity, "Pick_video", "choose_video_time", ((long)duration), 0);
                }
            }
    	}
    	
        return s;
    }
    @Override
    public boolean onMediaSelect(com.ss.android.essay.media.chooser.MediaModel model) {
    	boolean flag = false;
    	if (PatchProxy.isSupport(new Object[]{model}, this, quickRedirect, false, 5728, new Class[]{MediaModel.class}, Boolean.TYPE)) {
    		flag = ((Boolean)PatchProxy.accessDispatch(new Object[]{model}, this, quickRedirect, false, 5728, new Class[]{MediaModel.class}, Boolean.TYPE)).booleanValue();
    	} else if((null != model) && (-1 == model.getId())) {
            MobClickCombiner.onEvent(this.activity, "Pick_video", "take_video");
        }
        return flag;
    }
}
