/*
 * Handles a dialog button click by opening FeedbackActivity, with the AlertManager's appKey passed
 * as the key_appkey extra.
 */
package com.ss.android.essay.base.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module.feedback.FeedbackActivity;

public class FeedbackClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    /* package */ final AlertManager target;
    /* package */ final Context context;

    /* package */ FeedbackClickListener(AlertManager target, Context ctx) {
        this.target = target;
        context = ctx;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(i)}, this, patchRedirect, false, 257, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(i)}, this, patchRedirect, false, 257, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, FeedbackActivity.class);
        // appKey is read when the button is clicked, not when the listener is built, so a value
        // set on the AlertManager later is the one that is sent.
        intent.putExtra("key_appkey", target.appKey);
        // No new-task flag is added, so starting the activity relies on context being able to
        // start activities directly, as an Activity can.
        context.startActivity(intent);
    }
}
