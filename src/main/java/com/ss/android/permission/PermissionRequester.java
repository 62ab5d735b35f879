/*
 * Contract shared by the API-level-specific requesters that RequestBuilder.dispatch chooses
 * between; results come back through the PermissionCallback.
 */
package com.ss.android.permission;

import com.ss.android.permission.callback.PermissionCallback;
import com.ss.android.permission.callback.TipsPanel;

public interface PermissionRequester {
  void requestPermissions(boolean skipRationale, boolean skipSettings, PermissionCallback callback, Runnable grantedCallback, TipsPanel grantedTipsPanel, TipsPanel deniedTipsPanel, Runnable deniedCallback, String... permissions);
}
