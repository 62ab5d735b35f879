/*
 * Click handler for the rank dialog's not-logged-in layout: it opens the SDK login dialog, records
 * the tap, then closes the rank dialog. renderRank attaches it only outside preview and when the
 * login helper's isEnabled() is false.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class LoginPromptClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final UserRankDialog dialog;

    LoginPromptClickListener(UserRankDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 7957, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 7957, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The login dialog opens on the rank dialog's context with a fixed message resource; the
        // empty string and -1 are passed as they stand.
        LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(dialog.getContext(), R.string.login_dialog_live_comment_or_follow_message, "", -1);
        LiveSDKContext.inst().getMobClick().onEvent(dialog.getContext(), "click_unlogged", "audience_billboard", 0L, 0L);
        dialog.dismiss();
    }
}
