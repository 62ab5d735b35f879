/*
 * Keeps the three strings passed to register and hands them out through getters that throw
 * IllegalStateException until register has run. register also passes the secret parameter to two
 * other calls and sets AppSdkConfig's app key. LiveCoreManager passes appId, appKey and appSecret,
 * in that order, into the appKey, appSecret and appToken parameters.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.content.Context;

import com.ss.android.sdk.config.AppSdkConfig;

public class LiveSdkConfig {

  public static LiveSdkConfig instance = new LiveSdkConfig();

  private static boolean registered = false;

  String appKey;
  String appSecret;
  String appToken;

  public static void register(Context appContext, String appKey, String appSecret, String appToken) {
    com.sina.a.b.a(appContext).a(appSecret);
    com.sina.a.d.a(appSecret);
    AppSdkConfig.setAppKey(appKey);

    instance.appKey = appKey;
    instance.appSecret = appSecret;
    instance.appToken = appToken;
    // The flag is static and never reset, so a second register call simply overwrites the values
    // on the shared instance.
    registered = true;
  }

  public String getAppKey() {
    if (!registered) {
      throw new IllegalStateException("not registerVideoPlayControlService livesdk");
    }
    return appKey;
  }

  public String getAppSecret() {
    if (!registered) {
      throw new IllegalStateException("not registerVideoPlayControlService livesdk");
    }
    return appSecret;
  }

  public String getAppToken() {
    if (!registered) {
      throw new IllegalStateException("not registerVideoPlayControlService livesdk");
    }
    return appToken;
  }
}
