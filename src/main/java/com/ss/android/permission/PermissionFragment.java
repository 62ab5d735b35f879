/*
 * Runs a runtime-permission request from a fragment with no UI, in up to three stages: a rationale
 * panel, the system permission prompt, and a settings screen opened for result. Each in-flight
 * request is stored in permissionRequests or settingRequests under a code derived from the hash of
 * its permission array. The matching onRequestPermissionsResult or onActivityResult looks the
 * request up, removes it and re-checks grants. Outcomes reach the request's complete (onGranted
 * plus resolving PendingRequests) or notifyDenied (onDenied).
 */
package com.ss.android.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.util.SparseArrayCompat;
import android.util.Log;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.permission.callback.PermissionCallback;
import com.ss.android.permission.callback.PermissionListener;
import com.ss.android.permission.callback.TipsPanel;
import com.ss.android.permission.settings.AppSettingsHelper;

import java.util.List;

public class PermissionFragment extends Fragment {
  /**
   * Keyed by getRequestCode, the low 16 bits of the permission hash; a second request for an
   * identical array gets the same code and replaces the first.
   */
  SparseArrayCompat<PermissionRequest> permissionRequests = new SparseArrayCompat<>();
  /**
   * Keyed by getSettingsRequestCode, the high 16 bits of the same hash shifted down into 0..65535.
   */
  SparseArrayCompat<PermissionRequest> settingRequests = new SparseArrayCompat<>();

  public PermissionFragment() {

  }

  void requestWithRationale(boolean skipSettings, final PermissionCallback callback, final Runnable grantedCallback, final TipsPanel settingHintTips, final TipsPanel settingHintTips2,
                            final Runnable notifyOnCancel, String... permissions) {
    Log.d("PermissionFragment4", "requestPermissions: ");
    // settingHintTips becomes the rationale panel (settingHandler), settingHintTips2 the
    // settings-prompt panel (appSettingHandler), and notifyOnCancel becomes deniedCallback.
    final PermissionRequest request = new PermissionRequest(permissions, grantedCallback, callback, settingHintTips, notifyOnCancel, settingHintTips2);
    request.skipSettings = skipSettings;
    List<String> ungranted = PermissionUtils.filterUngranted(getActivity(), request.getPermissions());
    // When nothing is missing, complete(false) reports success with no panel and without running
    // deniedCallback.
    if (ungranted.size() == 0) {
      // all already granted
      request.complete(false);
    } else {

      // continue to check ungranted permissions
      grantedCallback.run();

      // launch dialog

      // A lone WRITE_APN_SETTINGS request skips the rationale and goes to the settings prompt.
      if (ungranted.size() == 1 && !StringUtils.isEmpty(ungranted.get(0)) && ungranted.get(0).equals("android.permission.WRITE_APN_SETTINGS")) {
        showSettingsDialog(request, ungranted.toArray(new String[ungranted.size()]));
      } else {
        // Only the still-missing permissions go to the panel and the system prompt; the request
        // keeps the full array for the final check.
        showRationaleDialog(request, ungranted.toArray(new String[ungranted.size()]));
      }

    }
  }

  void requestPermissions2(final PermissionCallback callback, final Runnable grantedCallback, final TipsPanel settingHintTips, final TipsPanel settingHintTips2,
                           final Runnable notifyOnCancel, String... permissions) {
    Log.d("PermissionFragment4", "requestPermissions: ");
    // Skips the grant check, rationale and system prompt and opens a settings screen directly; the
    // outcome is judged in onActivityResult. resumed is true only for requests built here.
    final PermissionRequest request = new PermissionRequest(permissions, grantedCallback, callback, settingHintTips, notifyOnCancel, settingHintTips2, true);
    launchSettings(request);
  }

  private void showRationaleDialog(final PermissionRequest request, final String[] permissions) {
    PermissionListener listener = new PermissionListener() {
      @Override
      public void onAccept() {
        // Accepting the rationale launches the system prompt; declining reports denial at once.
        doRequestPermissions(request, permissions);
      }

      @Override
      public void onDeny() {
        request.notifyDenied();
      }
    };
    request.showRationale(getActivity(), listener, permissions);
  }

  @TargetApi(23)
  private void doRequestPermissions(PermissionRequest request, String[] permissions) {
    int requestCode = request.getRequestCode();
    Log.d("PermissionFragment4", "doRequestPermissions: requestCode = " + requestCode);
    // The request is stored before asking, because the answer arrives in
    // onRequestPermissionsResult keyed by this code.
    permissionRequests.put(requestCode, request);
    requestPermissions(permissions, requestCode);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Log.d("PermissionFragment4", "onRequestPermissionsResult: requestCode = " + requestCode);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    PermissionRequest request = permissionRequests.get(requestCode);
    // Removing the entry turns a repeated or unknown result code into a no-op.
    permissionRequests.remove(requestCode);

    if (request != null) {
      afterPermissionRequest(permissions, request);
    }
  }

  private void afterPermissionRequest(String[] permissions, PermissionRequest request) {
    // Grants are re-read from the system over the request's full array rather than taken from
    // grantResults.
    List<String> ungranted = PermissionUtils.filterUngranted(getActivity(), request.getPermissions());
    if (ungranted.isEmpty()) {
      request.complete(false);
    } else {
      boolean permanentlyDenied = PermissionUtils.isPermanentlyDenied(getActivity(), permissions);
      // The denial checks run in this order: permanently denied on a request that is not resumed,
      // no usable app-settings screen, then skipSettings. Each ends in notifyDenied, and only
      // otherwise is the settings prompt shown. isPermanentlyDenied looks at the permissions the
      // system reported, not at the ungranted list.
      if (!request.resumed && permanentlyDenied) {
        request.notifyDenied();
      } else if(AppSettingsHelper.isAppSettingUnavailable(getActivity())){
        Log.d("PermissionFragment4", "afterPermissionRequest: AppSettingIntent is not avaliable.");
        request.notifyDenied();
      } else if (request.skipSettings) {
        request.notifyDenied();
      } else {
        showSettingsDialog(request, ungranted.toArray(new String[ungranted.size()]));
      }
    }
  }

  private void showSettingsDialog(final PermissionRequest request, String[] permissions) {
    PermissionListener listener = new PermissionListener() {
      @Override
      public void onAccept() {
        launchSettings(request);
      }

      @Override
      public void onDeny() {
        request.notifyDenied();
      }
    };
    request.showSettingsPrompt(getActivity(), listener, permissions);
  }

  private void launchSettings(PermissionRequest request) {
    if (request != null) {
      int requestCode = request.getSettingsRequestCode();
      // WRITE_SETTINGS requested alone uses the write-settings screen. Any other set walks the
      // fallback chain: origin settings, then app info, then default settings.
      if (request.permissions.length == 1 && request.permissions[0].equals(Manifest.permission.WRITE_SETTINGS)) {
        openWriteSettings(request, requestCode);
      } else {
        openOriginSettings(request, requestCode);
      }
    }
  }

  private void openWriteSettings(PermissionRequest request, int requestCode) {
    try {
      if (AppSettingsHelper.canOpenWriteSettings(getActivity())) {
        Intent intent = AppSettingsHelper.writeSettingsIntent(getActivity());
        startActivityForResult(intent, requestCode);
        // The request is registered only after the launch returns. If the screen is unavailable,
        // denial is reported; if the launch throws, the exception is only printed and no callback
        // fires.
        settingRequests.put(requestCode, request);
      } else {
        request.notifyDenied();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void openOriginSettings(PermissionRequest request, int requestCode) {
    try {
      if (AppSettingsHelper.canOpenOriginSettings(getActivity())) {
        Intent intent = AppSettingsHelper.originSettingsIntent(getActivity());
        startActivityForResult(intent, requestCode);
        settingRequests.put(requestCode, request);
      } else {
        // An unavailable screen and a launch exception both fall through to openAppInfo, so the
        // chain keeps trying.
        openAppInfo(request, requestCode);
      }
    } catch (Exception e) {
      openAppInfo(request, requestCode);
      Log.e("PermissionFragment4", "go to origin setting error");
    }
  }

  private void openAppInfo(PermissionRequest request, int requestCode) {
    try {
      if (AppSettingsHelper.canOpenAppInfo(getActivity())) {
        Intent intent = AppSettingsHelper.appInfoIntent(getActivity());
        startActivityForResult(intent, requestCode);
        settingRequests.put(requestCode, request);
      } else {
        openDefaultSettings(request, requestCode);
      }
    } catch (Exception e) {
      openDefaultSettings(request, requestCode);
      Log.e("PermissionFragment4", "go to app info error");
    }
  }

  private void openDefaultSettings(PermissionRequest request, int requestCode) {
    try {
      // This is the last step of the chain and has no availability check. A failure is only
      // logged, and the request then gets no callback.
      Intent intent = AppSettingsHelper.defaultSettingsIntent(getActivity());
      startActivityForResult(intent, requestCode);
      settingRequests.put(requestCode, request);
    } catch (Exception e) {
      Log.e("PermissionFragment4", "go to origin setting error");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    PermissionRequest request = settingRequests.get(requestCode);
    settingRequests.remove(requestCode);

    if (request != null) {
      // The result code is not read. Grants are re-checked over the full array, and success calls
      // complete(true), which also runs deniedCallback.
      boolean granted = PermissionUtils.isGranted(getActivity(), request.permissions);
      if (granted) {
        request.complete(true);
      } else {
        request.notifyDenied();
      }
    }
  }

  /**
   * Holds one request's permissions, its callbacks and its two tips panels. skipSettings stops the
   * settings prompt after a failed system prompt, and resumed is read in afterPermissionRequest.
   */
  private static class PermissionRequest {
    private String[] permissions;
    private TipsPanel settingHandler;
    private TipsPanel appSettingHandler;
    Runnable grantedCallback;
    Runnable deniedCallback;
    private PermissionCallback callback;
    private boolean resumed;
    private boolean skipSettings;

    public PermissionRequest(String[] permissions, Runnable grantedCallback, PermissionCallback callback, TipsPanel settingHandler, Runnable deniedCallback, TipsPanel appSettingHandler) {
      super();
      this.permissions = permissions;
      this.grantedCallback = grantedCallback;
      this.deniedCallback = deniedCallback;
      this.callback = callback;
      this.settingHandler = settingHandler;
      this.appSettingHandler = appSettingHandler;
    }

    public PermissionRequest(String[] permissions, Runnable grantedCallback, PermissionCallback callback, TipsPanel settingHandler, Runnable deniedCallback, TipsPanel appSettingHandler, boolean resumed) {
      this(permissions, grantedCallback, callback, settingHandler, deniedCallback, appSettingHandler);
      this.resumed = resumed;
    }

    /**
     * Reports success, then resolves any PendingRequests whose permissions all lie within this
     * array. With cancelOnFailure true, which is the settings-return path, it also runs
     * deniedCallback afterwards.
     */
    public void complete(boolean cancelOnFailure) {
      callback.onGranted(permissions);
      PendingRequests.getInstance().resolvePending(permissions);
      if (cancelOnFailure) {
        deniedCallback.run();
      }
    }

    public void notifyDenied() {
      callback.onDenied(permissions);
    }

    public void showRationale(Activity activity, PermissionListener listener, String[] ungranted) {
      settingHandler.show(activity, listener, permissions, ungranted);
    }

    public void showSettingsPrompt(Activity activity, PermissionListener listener, String[] permissions2) {
      appSettingHandler.show(activity, listener, permissions, permissions2);
    }

    public String[] getPermissions() {
      return permissions;
    }

    /**
     * Example: a hash of 0x12345678 gives request code 0x5678 here and settings code 0x1234 below.
     * Masking plus the unsigned shift keep both codes in 0..65535, even for a negative hash.
     */
    public int getRequestCode() {
      // use the low bits.
      return HashCodes.hashAll(permissions) & 0xffff;
    }

    public int getSettingsRequestCode() {
      // use the high bits.
      return (HashCodes.hashAll(permissions) & ~0xffff) >>> 16;
    }
  }
}
