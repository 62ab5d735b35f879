/*
 * When the attached dialog button is clicked, opens FeedbackActivity with extras for the app key,
 * the animation and swipe flags, a tab and an anchor. It then logs the event login_dup_alert_help
 * through AppLogProxy.
 */
package com.ss.android.essay.base.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module.feedback.FeedbackActivity;
import com.ss.android.newmedia.BaseAppData;

public final class LoginDupHelpListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final Activity activity;
    final boolean useAnim;
    final boolean useSwipe;

    LoginDupHelpListener(Activity activity, boolean useAnim, boolean useSwipe) {
        this.activity = activity;
        this.useAnim = useAnim;
        this.useSwipe = useSwipe;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 470, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 470, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(this.activity, FeedbackActivity.class);
        // The app key comes from BaseAppData's app context cast to AppContext; the cast throws
        // ClassCastException if that context is some other type.
        intent.putExtra("key_appkey", ((AppContext) BaseAppData.inst().getAppContext()).getAppKey());
        // useAnim and useSwipe were fixed when the listener was built and are passed through
        // unchanged.
        intent.putExtra("use_anim", this.useAnim);
        intent.putExtra("use_swipe", this.useSwipe);
        intent.putExtra("tab_name", 2);
        intent.putExtra("anchor", "faq-76");
        this.activity.startActivity(intent);
        // The event is logged after startActivity, so if starting the activity throws, no event is
        // recorded.
        AppLogProxy.getInstance().onEvent(this.activity, "xiangping", "login_dup_alert_help");
    }
}
