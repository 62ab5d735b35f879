/*
 * Routes clicks in MediaChooseDialog by view id. Cancel closes the dialog and ok runs
 * confirmChoice. The two item rows check their own radio button, which in turn updates mediaType
 * through the group's check listener.
 */
package com.ss.android.ies.live.sdk.interact;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;

public class MediaChooseClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final MediaChooseDialog dialog;

    MediaChooseClickListener(MediaChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 7750, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 7750, new Class[]{View.class}, Void.TYPE);
            return;
        }

        int id = v.getId();
        // Ids other than these four are ignored; the video row only gets this listener when the
        // dialog is not audio-only.
        if (R.id.cancel == id) {
            dialog.dismiss();
        } else if (R.id.ok == id) {
            dialog.confirmChoice();
        } else if (R.id.video_item == id) {
            // Checking through the group, instead of setting mediaType directly, keeps the radio
            // state and mediaType in step, because MediaTypeCheckListener reacts when the checked
            // id changes.
            dialog.mediaGroup.check(R.id.video_item);
        } else if (R.id.audio_item == id) {
            dialog.mediaGroup.check(R.id.audio_item);
        }
    }
}
