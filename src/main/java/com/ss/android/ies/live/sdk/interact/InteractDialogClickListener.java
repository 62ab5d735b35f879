/*
 * Handles taps inside the beauty-setting dialog by view id. The apply button reports a click
 * event, calls the dialog's controller with 1, stores media type 1 in the shared data holder and
 * then dismisses the dialog. Close only dismisses. The camera switch flips the preview camera and
 * records the switch in the holder. Any other id does nothing.
 */
package com.ss.android.ies.live.sdk.interact;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.helper.StatisticsReporter;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;

public class InteractDialogClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The dialog whose controller, preview view and dismiss method onClick uses; it is fixed at
     * construction.
     */
    final BeautySettingDialog dialog;

    InteractDialogClickListener(BeautySettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // When a Robust patch is registered for this method, the patched version runs and the body
        // below is skipped.
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7663, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7663, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = view.getId();
        if (R.id.apply == id) {
            StatisticsReporter.reportEvent("click_connection_button", "guest_connection", false);
            dialog.controller.apply(1);
            InteractDataHolder.inst().setMediaType(1);
            dialog.dismiss();
        } else if (R.id.close == id) {
            dialog.dismiss();
        } else if (R.id.camera_switch == id) {
            dialog.previewView.switchCamera();
            InteractDataHolder.inst().switchCamera();
        }
    }
}
