/*
 * Opens the in-app browser on the contact page when its view is clicked. The page title comes from
 * the fragment's contact-us string, and the activity is started through the fragment.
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

public class ContactUsClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final SettingsFragment settingsFragment;

    ContactUsClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        // When patchRedirect has a replacement for this method, PatchProxy runs it instead and the
        // body below is skipped.
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 496, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 496, new Class[]{View.class}, Void.TYPE);
            return;
        }
        FragmentActivity activity = this.settingsFragment.getActivity();
        // getActivity() returns null when the fragment is not attached, and the Intent needs a
        // Context, so a click in that state does nothing.
        if (activity != null) {
            Intent intent = new Intent(activity, IESSimpleBrowserActivity.class);
            intent.setData(Uri.parse("https://www.app.example/contact/"));
            intent.putExtra("title", this.settingsFragment.getString(R.string.setting_contact_us));
            this.settingsFragment.startActivity(intent);
        }
    }
}
