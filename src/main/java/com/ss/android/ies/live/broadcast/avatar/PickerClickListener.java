/*
 * Handles a choice in the picker dialog built by AvatarUploadHelper. Index 0 logs an album event
 * and opens the gallery with request 10003. Index 1 logs a take_photo event and opens the camera
 * with request 10004, targeting the helper's cacheDir and fileName. Any other index does nothing.
 */
package com.ss.android.ies.live.broadcast.avatar;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.media.MediaUtils;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class PickerClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final AvatarUploadHelper helper;

    PickerClickListener(AvatarUploadHelper avatarUploadHelper) {
        this.helper = avatarUploadHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        // When PatchProxy reports a replacement for method 6147, the choice is handled there, and
        // neither the event nor the launch happens here.
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(index)}, this, patchRedirect, false, 6147, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(index)}, this, patchRedirect, false, 6147, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        switch (index) {
            case 0:
                LiveSDKContext.inst().getMobClick().onEvent(this.helper.activity, "profile_image_setting", "album");
                // The request codes must match those handleResult checks, so changing one here
                // means changing it there too.
                MediaUtils.openGallery(this.helper.activity, this.helper.fragment, 10003);
                return;
            case 1:
                LiveSDKContext.inst().getMobClick().onEvent(this.helper.activity, "profile_image_setting", "take_photo");
                // Passing cacheDir and fileName ties the capture to head.jpg, the path
                // handleResult reads for 10004.
                MediaUtils.openCamera(this.helper.activity, this.helper.fragment, 10004, this.helper.cacheDir, this.helper.fileName);
                return;
            default:
                return;
        }
    }
}
