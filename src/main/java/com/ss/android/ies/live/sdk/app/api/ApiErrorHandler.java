/*
 * Turns exceptions from API calls into feedback for the user. A server exception shows its alert
 * text in a dialog, or failing that its prompt text as a toast. Any other exception shows a string
 * resource as a toast. showError and showErrorCode share the server-exception branch and differ
 * only in that fallback resource, and both send alerts through showAlert, which builds a
 * one-button dialog.
 */
package com.ss.android.ies.live.sdk.app.api;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;

public class ApiErrorHandler {
  /**
   * Robust redirect slot. When PatchProxy.isSupport reports a redirect for a method's index, that
   * method forwards its arguments through accessDispatch and returns without running its own body.
   */
  public static ChangeQuickRedirect quickRedirect;

  public static void showError(Context context, Exception e) {
      if (PatchProxy.isSupport(new Object[]{context, e}, null, quickRedirect, true, 6592, new Class[]{Context.class, Exception.class}, void.class)) {
          PatchProxy.accessDispatch(new Object[] { context, e }, null,
                  quickRedirect, true, 6592, new Class[] { Context.class, Exception.class }, void.class);
          return;
      }
    // The alert takes precedence over the prompt, and a server exception with both empty produces
    // no feedback at all.
    if (e instanceof ApiServerException) {
      String alert = ((ApiServerException) e).getAlert();
      String prompt = ((ApiServerException) e).getPrompt();
      if (!TextUtils.isEmpty(alert)) {
        showAlert(context, alert, context.getResources().getString(R.string.i_have_known));
      } else if (!TextUtils.isEmpty(prompt)) {
        com.bytedance.ies.uikit.c.ToastCountUtils.showToast(context, prompt);
      }
    } else {
      com.bytedance.ies.uikit.c.ToastCountUtils.showToast(context, R.string.ss_error_unknown);
    }
  }

  /**
   * Works like showError, except that any other exception, including null (since instanceof
   * fails), toasts defaultErrMsgId instead of the fixed unknown-error string.
   */
  public static void showErrorCode(Context context, Exception e, int defaultErrMsgId) {
      if (PatchProxy.isSupport(new Object[]{context, e, defaultErrMsgId}, null, quickRedirect, true, 6593, new Class[]{Context.class, Exception.class, int.class}, void.class)) {
          PatchProxy.accessDispatch(new Object[]{context, e, defaultErrMsgId}, null,
                  quickRedirect, true, 6593, new Class[]{Context.class, Exception.class, int.class}, void.class);
          return;
      }
    if (e instanceof ApiServerException) {
      String prompt = ((ApiServerException) e).getPrompt();
      String alert = ((ApiServerException) e).getAlert();
      if (!TextUtils.isEmpty(alert)) {
        showAlert(context, alert, context.getResources().getString(R.string.i_have_known));
      } else if (!TextUtils.isEmpty(prompt)) {
        com.bytedance.ies.uikit.c.ToastCountUtils.showToast(context, prompt);
      }
    } else {
      com.bytedance.ies.uikit.c.ToastCountUtils.showToast(context, defaultErrMsgId);
    }
  }

  public static void showAlert(Context context, String message, String button) {
      if (PatchProxy.isSupport(new Object[]{context, message, button}, null, quickRedirect, true, 6594, new Class[]{Context.class, String.class, String.class}, void.class)) {
          PatchProxy.accessDispatch(new Object[]{context, message, button}, null,
                  quickRedirect, true, 6594, new Class[]{Context.class, String.class, String.class}, void.class);
          return;
      }
    // A null context shows no dialog, and the call returns quietly.
    if (context != null) {
      AlertDialog.BaseBuilder builder = new AlertDialog.BaseBuilder(context);
      builder.setMessage(message);
      builder.setPositiveButton(button, null/*listener*/);
      builder.build().show();
    }
  }
}
