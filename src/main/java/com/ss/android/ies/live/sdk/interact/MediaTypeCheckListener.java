/*
 * Keeps MediaChooseDialog.mediaType in step with its radio group: the video row gives 1, the audio
 * row gives 2 and any other id gives 0.
 */
package com.ss.android.ies.live.sdk.interact;

import android.widget.RadioGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;

public class MediaTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public static ChangeQuickRedirect patchRedirect;

    final MediaChooseDialog dialog;

    MediaTypeCheckListener(MediaChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (PatchProxy.isSupport(new Object[]{group, new Integer(checkedId)}, this, patchRedirect, false, 7751, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{group, new Integer(checkedId)}, this, patchRedirect, false, 7751, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        if (R.id.video_item == checkedId) {
            dialog.mediaType = 1;
        } else if (R.id.audio_item == checkedId) {
            dialog.mediaType = 2;
        } else {
            // This branch also covers a cleared group, since RadioGroup reports -1 in that case;
            // mediaType 0 then falls into confirmChoice's audio branch.
            dialog.mediaType = 0;
        }
    }
}
