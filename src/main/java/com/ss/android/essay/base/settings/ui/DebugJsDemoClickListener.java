/*
 * Opens the in-app browser with its toolbar hidden on a JS SDK demo page, from a debug entry on
 * the settings screen. The title comes from the activity's string resources, and the browser is
 * started through the fragment only while the fragment has an activity.
 */
package com.ss.android.essay.base.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;

public class DebugJsDemoClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final SettingsFragment settingsFragment;

    DebugJsDemoClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        // When patchRedirect has a replacement registered, PatchProxy handles the click and the
        // body below is skipped.
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 502, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 502, new Class[]{View.class}, Void.TYPE);
            return;
        }
        Context context = this.settingsFragment.getActivity();
        // A detached fragment has no activity, and both the Intent and the title string need one,
        // so the click is ignored in that case.
        if (context != null) {
            Intent intent = new Intent(context, IESSimpleBrowserActivity.class);
            intent.putExtra("show_toolbar", false);
            intent.setData(Uri.parse("https://fe.internal.example/tools/files/jssdk/page/jssdk_demo.html"));
            intent.putExtra("title", context.getString(R.string.debug_js_button));
            this.settingsFragment.startActivity(intent);
        }
    }
}
