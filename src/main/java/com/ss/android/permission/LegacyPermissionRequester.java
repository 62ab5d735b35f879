/*
 * Answers a permission request without showing any dialog or system prompt. It checks each
 * permission with PermissionUtils.isGranted and reports the whole array to the callback, as
 * granted only when none is missing. The rationale, settings, tips-panel and runnable arguments
 * are accepted to match PermissionRequester but are not used.
 */
package com.ss.android.permission;

import android.content.Context;

import com.ss.android.permission.callback.PermissionCallback;
import com.ss.android.permission.callback.TipsPanel;

import java.util.ArrayList;
import java.util.List;

public class LegacyPermissionRequester implements PermissionRequester {
  private Context context;

  public LegacyPermissionRequester(Context context) {
    this.context = context;
  }

  @Override
  public void requestPermissions(boolean skipRationale, boolean skipSettings, PermissionCallback callback, Runnable grantedCallback, TipsPanel grantedTipsPanel, TipsPanel deniedTipsPanel, Runnable deniedCallback, String... permissions) {
    // With no context or no callback, nothing is reported at all.
    if (context != null && callback != null) {
      // check permissions
      List<String> ungranted = findUngranted(permissions);
      if (ungranted.isEmpty()) {
        callback.onGranted(permissions);
      } else {
        callback.onDenied(permissions);
      }
    }
  }

  private List<String> findUngranted(String... permissions) {
    List<String> ungranted = new ArrayList<>();
    for (String permission : permissions) {
      if (!PermissionUtils.isGranted(context, permission)) {
        ungranted.add(permission);
      }
    }
    return ungranted;
  }

}
