/*
 * Opens the login screen when the favor-login prompt's button is clicked. EssayActionController
 * attaches it as the positive button of that dialog, passing itself and its context. The listener
 * starts EssayLoginActivity from that context and ignores both the dialog and which button fired.
 */
package com.ss.android.essay.base.share.essay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.user.EssayLoginActivity;

public class LoginClickListener implements DialogInterface.OnClickListener {

    final EssayActionController owner;
    final Context context;
    public static ChangeQuickRedirect changeRedirect;

    LoginClickListener(EssayActionController owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[] { dialog, Integer.valueOf(which) }, this, changeRedirect, false, 5003, new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { dialog, Integer.valueOf(which) }, this,
                    changeRedirect, false, 5003, new Class[] { DialogInterface.class,
                            Integer.TYPE }, Void.TYPE);
            return;
        }
        // The context must be able to start activities; the controller passes the activity it was
        // built with.
        Intent intent = new Intent(context, EssayLoginActivity.class);
        context.startActivity(intent);
    }
}
