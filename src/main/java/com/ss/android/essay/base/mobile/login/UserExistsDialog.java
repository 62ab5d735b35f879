/*
 * A BindMobileFragment subclass that changes one outcome: when onMobileExists is called, it hides
 * the loading state and shows a themed alert with the strict_bind_user_exists message. Its single
 * confirm button only dismisses the alert, and nothing else follows from it.
 */
package com.ss.android.essay.base.mobile.login;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.R;

public class UserExistsDialog extends BindMobileFragment
{

    public UserExistsDialog()
    {
    }

    @Override
    public void onMobileExists()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2979, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2979, new Class[0], Void.TYPE);
        } else
        {
            // Loading is hidden first, then the alert is built from the themed builder for the
            // host activity.
            hideLoading();
            Resources resources = getResources();
            AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(getActivity());
            builder.setMessage(R.string.strict_bind_user_exists);
            // The confirm button dismisses the alert and does nothing more; no negative button is
            // added.
            builder.setPositiveButton(resources.getText(R.string.confirm), new android.content.DialogInterface.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (PatchProxy.isSupport(new Object[] {
    dialog, Integer.valueOf(which)
}, this, changeQuickRedirect, false, 2985, new Class[] {
    DialogInterface.class, Integer.TYPE
}, Void.TYPE))
                    {
                        PatchProxy.accessDispatch(new Object[] {
                            dialog, Integer.valueOf(which)
                        }, this, changeQuickRedirect, false, 2985, new Class[] {
                            DialogInterface.class, Integer.TYPE
                        }, Void.TYPE);
                        return;
                    } else
                    {
                        dialog.dismiss();
                        return;
                    }
                }

            });
            builder.show();
            return;
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
