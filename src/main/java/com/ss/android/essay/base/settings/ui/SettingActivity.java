/*
 * Screen that shows SettingsFragment inside the view with id root, using the setting_layout
 * layout. onCreate adds a new fragment under the tag 'setting_fragment' only when the fragment
 * manager holds none under that tag.
 */
package com.ss.android.essay.base.settings.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.sdk.activity.BaseActivity;

public class SettingActivity extends BaseActivity
{
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public int getLayoutId()
  {
    return R.layout.setting_layout;
  }

  /**
   * getRootViewId and the add in onCreate both name R.id.root, so the fragment is placed in the
   * activity's root view.
   */
  @Override
  public int getRootViewId()
  {
    return R.id.root;
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    if (PatchProxy.isSupport(new Object[] { bundle }, this, changeQuickRedirect, false, 498, new Class[] { Bundle.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { bundle }, this, changeQuickRedirect, false, 498, new Class[] { Bundle.class }, Void.TYPE);
      return;
    }
    super.onCreate(bundle);
    // A recreated screen keeps the fragment restored under its tag.
    if (getSupportFragmentManager().findFragmentByTag("setting_fragment") != null)
      return;
    SettingsFragment settingsFragment = new SettingsFragment();
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.root, settingsFragment, "setting_fragment");
    fragmentTransaction.commit();
  }
}
