/*
 * Opens the help page in SimpleBrowserActivity. The URL comes from the url_for_use_help string
 * resource and goes in as the intent data, and the setting_use_help title goes in as an extra
 * under the key title.
 */
package com.ss.android.essay.base.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.web.SimpleBrowserActivity;

public class UseHelpClickListener implements View.OnClickListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  UseHelpClickListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onClick(View view)
  {
    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 4175, new Class[] { View.class }, void.class))
      PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 4175, new Class[] { View.class }, void.class);
    else
    {
      Context activity = this.fragment.getActivity();
      // Skips the launch when getActivity returns null, meaning the fragment is not attached to an
      // activity.
      if (activity != null)
      {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        // Uri.parse does not validate the URL, so the browser activity receives the resource
        // string as it is.
        intent.setData(Uri.parse(activity.getString(R.string.url_for_use_help)));
        intent.putExtra("title", this.fragment.getString(R.string.setting_use_help));
        this.fragment.startActivity(intent);
      }
    }
  }
}
