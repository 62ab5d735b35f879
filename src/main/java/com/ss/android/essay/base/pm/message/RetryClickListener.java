package com.ss.android.essay.base.pm.message;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.pm.manager.PrivateMessageManager;

/**
 * Click handler for the retry icon of a sent image message.
 */
public class RetryClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    final ImageSendHolder owner;

    RetryClickListener(ImageSendHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 356, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 356, new Class[]{View.class}, void.class);
            return;
        }
        // only a failed message (status 5) can be retried; it goes back to sending (status 4)
        if (5 != owner.message.status) {
            return;
        }
        // The status becomes sending before either branch runs, so a second click returns early at
        // the check above.
        owner.message.status = 4;
        // With no extra, the picture was never uploaded: the manager uploads and sends it again and
        // progress restarts at 0%. Otherwise the manager resends the message.
        if (StringUtils.isEmpty(owner.message.extra)) {
            owner.openPage("send_image_retry_pic");
            PrivateMessageManager.getInstance().sendImageMessage(owner.message);
            owner.progressText.setText("0%");
            owner.progressText.setVisibility(View.VISIBLE);
        } else {
            owner.openPage("send_image_retry_message");
            PrivateMessageManager.getInstance().resendMessage(owner.message);
        }
        owner.statusIcon.setVisibility(View.GONE);
    }
}
