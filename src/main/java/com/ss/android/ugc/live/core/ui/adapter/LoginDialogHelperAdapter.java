package com.ss.android.ugc.live.core.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.ies.live.sdk.login.LoginDialogHelper;
import com.ss.android.newmedia.UIRouter;

/**
 * The live SDK's sign-in prompt: opens the app's login screen (router action 1, as the live entry
 * does). A non-negative request code from an activity asks for the result.
 */
public class LoginDialogHelperAdapter implements LoginDialogHelper {
    @Override
    public void showLoginDialog(Context context, int messageRes, String source, int requestCode) {
        Class<?> login = UIRouter.getInstance().getAction(1);
        if (context == null || login == null) {
            return;
        }
        Intent intent = new Intent(context, login);
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
