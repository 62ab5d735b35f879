/*
 * Routes a permission request to a headless PermissionFragment attached to the activity, which
 * runs the rationale, system prompt and settings flow. The constructor finds or adds that fragment
 * under a fixed tag, so every requester built for one activity shares one fragment and its maps of
 * in-flight requests.
 */
package com.ss.android.permission;

import android.app.Activity;
import android.app.FragmentManager;

import com.ss.android.permission.callback.PermissionCallback;
import com.ss.android.permission.callback.TipsPanel;

public class MarshmallowPermissionRequester implements PermissionRequester {
  PermissionFragment fragment;

  public MarshmallowPermissionRequester(Activity activity) {
    fragment = getOrAddFragment(activity);
  }

  @Override
  public void requestPermissions(boolean skipRationale, boolean skipSettings, PermissionCallback callback, Runnable grantedCallback, TipsPanel grantedTipsPanel, TipsPanel deniedTipsPanel, Runnable deniedCallback, String... permissions) {
    // With skipRationale false the fragment checks grants and shows the rationale first; with it
    // true, requestPermissions2 goes straight to a settings screen.
    if (!skipRationale) {
      fragment.requestWithRationale(skipSettings, callback, grantedCallback, grantedTipsPanel, deniedTipsPanel, deniedCallback, permissions);
    } else {
      fragment.requestPermissions2(callback,
          grantedCallback, grantedTipsPanel, deniedTipsPanel, deniedCallback, permissions);
    }
  }

  private PermissionFragment getOrAddFragment(Activity activity) {
    FragmentManager fragmentManager = activity.getFragmentManager();
    PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag("HighApiPermissionRequest");
    if(fragment == null){
      fragment = new PermissionFragment();
      fragmentManager.beginTransaction().add(fragment, "HighApiPermissionRequest").commitAllowingStateLoss();
      // Running pending transactions at once attaches the fragment before the caller uses it, and
      // lets the next findFragmentByTag find it.
      fragmentManager.executePendingTransactions();
    }
    return fragment;
  }

}
