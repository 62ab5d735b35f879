/*
 * Opens the in-app browser on the user agreement page when its view is clicked. The title comes
 * from the fragment's user-license string, and the activity is started through the fragment.
 */
package com.ss.android.essay.base.settings.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;

public class UserAgreementClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final SettingsFragment settingsFragment;

    UserAgreementClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        // When patchRedirect has a replacement registered, PatchProxy runs it and the browser is
        // not opened here.
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 440, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 440, new Class[]{View.class}, Void.TYPE);
            return;
        }
        FragmentActivity activity = this.settingsFragment.getActivity();
        // getActivity() returns null when the fragment is detached, and the Intent needs that
        // Context, so a click then opens nothing.
        if (activity != null) {
            Intent intent = new Intent(activity, IESSimpleBrowserActivity.class);
            intent.setData(Uri.parse("https://cdn.app.example/page/userAgreement.html"));
            intent.putExtra("title", this.settingsFragment.getString(R.string.setting_user_license));
            this.settingsFragment.startActivity(intent);
        }
    }
}
