/*
 * Static helpers for the detail screen: one shows a themed yes/cancel confirmation dialog, the
 * other decides whether a feed item may open its detail view.
 */
package com.ss.android.essay.module_detail.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

public class DialogHelper {
    /**
     * Robust patch hook; when it reports a patch for a method, the call goes to the patch and the
     * method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void showConfirmDialog(final Context context, final CharSequence text, final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
        if (PatchProxy.isSupport(new Object[] { context, text, yesListener, noListener }, null, DialogHelper.changeQuickRedirect, true, 5918, new Class[] { Context.class, CharSequence.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { context, text, yesListener, noListener }, null, DialogHelper.changeQuickRedirect, true, 5918, new Class[] { Context.class, CharSequence.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class }, Void.TYPE);
            return;
        }
        // The builder comes from the theme config, so the dialog follows the app theme; the
        // buttons use Android's built-in yes and cancel labels.
        final AlertDialog.BaseBuilder alertDialog = ThemeConfig.getThemedAlertDlgBuilder(context);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton(context.getResources().getText(android.R.string.yes), yesListener);
        alertDialog.setNegativeButton(context.getResources().getText(android.R.string.cancel), noListener);
        alertDialog.buildAndShow();
    }

    /**
     * A null item or null data gives false; otherwise a comment click always allows it, and
     * without one only cellType 1 with mIsVideo set does, e.g. cellType 1 without video gives
     * false.
     */
    public static boolean canShowDetail(final FeedItem obj, final boolean clickComment) {
        if (obj != null && obj.data != null) {
            if (!clickComment && (obj.cellType != 1 || !obj.data.mIsVideo)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
