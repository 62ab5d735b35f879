/*
 * Supplies the share configuration as one process-wide instance. getInstance creates it with
 * double-checked locking on first use, and later calls only swap in the new activity. The activity
 * is held weakly, so getActivity returns null once it has been collected.
 */
package com.ss.android.essay.base.share.base.dispatch;

import android.app.Activity;

import java.lang.ref.WeakReference;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.share.sdk.provider.ShareConfig;

public class WeixinShareInfo implements ShareConfig {
  public static ChangeQuickRedirect changeRedirect;
  /**
   * volatile, so a thread that sees a non-null instance outside the lock also sees it fully
   * constructed.
   */
  private static volatile WeixinShareInfo instance = null;
  private WeakReference<Activity> activityRef;
  private String token;

  public static WeixinShareInfo getInstance(Activity activity) {
    if (PatchProxy.isSupport(new Object[]{activity}, null, changeRedirect, true, 4962, new Class[]{Activity.class}, WeixinShareInfo.class)) {
      return (WeixinShareInfo) PatchProxy.accessDispatch(new Object[]{activity}, null, changeRedirect, true, 4962, new Class[]{Activity.class}, WeixinShareInfo.class);
    }
    if (instance == null) {
      synchronized (WeixinShareInfo.class) {
        if (instance == null) {
          instance = new WeixinShareInfo(activity);
        }
      }
    } else {
      // Only the activity is replaced here. The token keeps the value computed from the first
      // activity, and stays null if that first activity was null.
      instance.activityRef = new WeakReference<Activity>(activity);
    }
    return instance;
  }

  @Override
  public Activity getActivity() {
    return this.activityRef != null ? this.activityRef.get() : null;
  }

  @Override
  public String getAppId() {
    return "YOUR_WEIXIN_APP_ID";
  }

  @Override
  public String getAppKey() {
    return "YOUR_APP_KEY";
  }

  @Override
  public String getAppSecret() {
    return "YOUR_APP_SECRET";
  }

  @Override
  public String getToken() {
    return this.token;
  }

  public WeixinShareInfo(Activity activity) {
    this.activityRef = new WeakReference<Activity>(activity);
    if (activity != null)
      // The token the share config hands on is the folder share pictures are exported to.
      this.token = new ImageCacheManager(activity).getExportDir();
  }
}
