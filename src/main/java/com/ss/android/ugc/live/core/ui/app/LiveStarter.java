/*
 * Decides whether a user may start streaming and loads the native libraries that live rooms need.
 * startLiveOrPrompt checks login, then whether live is already enabled, then whether the account
 * may go live. It then hands off to the host, loads native code or shows the refusal.
 * RoomEnterHelper also calls loadLivePlugin before entering a room; that method loads the media
 * and streaming libraries in a fixed chain that stops at the first failure.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.frameworks.plugin.core.PluginLoader;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.basemodel.essay.utils.MediaLibraryLoader;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.ies.live.broadcast.BroadcastContext;
import com.ss.android.ies.live.broadcast.StartLiveActivity;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.ugc.live.cocos2dx.SoLoader;

import io.agora.rtc.internal.RtcEngineImpl;

public class LiveStarter {

  /**
   * prompt the user login or reason to disable live, otherwise start live
   *
   * @param activity context
   */
  public static boolean startLiveOrPrompt(Activity activity) {
    // not logged in
    if (!AccountManager.inst().isLogin()) {
      // A logged-out user is sent to the screen registered as router action 1 for a result, with
      // request code 2099. Returning false tells the caller not to proceed.
      activity.startActivityForResult(new Intent(activity, UIRouter.getInstance().getAction(1)),
          2099);
      return false;
    }

    if (LiveCoreManager.inst().isLiveEnabled()) {
      // When live is already enabled, the host's LiveCallback takes over, so setLiveCallback must
      // have been called first.
      LiveCoreManager.getLiveCallback().onStartLive(activity, false);
      return false;
    } else if (AccountManager.inst().isLiveAllowed()) {
      // If the account is allowed but live is not enabled, the result is whether the native
      // libraries loaded.
      return loadLivePlugin(activity);
    } else {
      ThemeConfig.getThemedAlertDlgBuilder(activity).setTitle(R.string.tip)
          .setMessage(R.string.message_user_disable_live)
          .setPositiveButton(R.string.i_know, null)
          .create()
          .show();
      MobClickCombiner.onEvent(activity, "publish", "live_forbin_show",
          AccountManager.inst().getUserId(), 0L);
      return false;
    }
  }

  public static boolean loadLivePlugin(Activity activity) {
    // The media library and the live plugin must both be loaded already; if either is missing, a
    // hint toast is shown and nothing else runs.
    if (!(PluginUtils.isMediaLibSoLoaded() && PluginUtils.isLivePluginLoaded())) {
      UIUtils.displayToast(activity, PluginUtils.getPluginHint(activity));
      return false;
    } else {
      Logger.d("plugin", "live_so_available");
    }

    SoLoader.setLoader(new LiveSoLoader());
    LiveSDKContext.inst().initLiveEngine();

    boolean enable = loadMediaLibs(activity);
    if (enable) {
      // livestudio is loaded only when every media library succeeded.
      enable = PluginLoader.loadLibrary("com.ss.android.essay.live_so", "livestudio");
      Logger.e("plugin", "livebroadcast_so_available: load = " + enable);
    }

    // A failed chain shows the same hint toast as a missing plugin.
    if (!enable) {
      UIUtils.displayToast(activity, PluginUtils.getPluginHint(activity));
    }

    // A true result here makes the method return true even when earlier loads failed and the toast
    // has already been shown.
    if (RtcEngineImpl.loadNativeLibsExternel()) {
      Logger.e("plugin", "RtcEngineImpl.loadNativeLibsExternal() = true");
      enable = true;
    }

    return enable;
  }

  /**
   * Loads st_mobile, yuv, agora-rtc-sdk-jni and agorasdk2 in that order. It returns false at the
   * first library that fails and true only when all four load.
   */
  private static boolean loadMediaLibs(Activity activity) {
    boolean enable = MediaLibraryLoader.loadLibrary("com.ss.android.essay.medialib_so", "st_mobile");
    Logger.e("plugin", "load st_mobile so " + enable);

    if (enable) {
      enable = MediaLibraryLoader.loadLibrary("com.ss.android.essay.medialib_so", "yuv");
      Logger.e("plugin", "load yuv so " + enable);
      // The yuv result is recorded in BroadcastContext whether it succeeded or not, but only after
      // st_mobile has loaded.
      BroadcastContext.inst().setYuvLoaded(enable);
    } else {
      return enable;
    }

    if (enable) {
      enable = PluginLoader.loadLibrary("com.ss.android.essay.live_so", "agora-rtc-sdk-jni");
      Logger.e("plugin", "load agora-rtc-sdk-jni so " + enable);

      if (enable) {
        enable = PluginLoader.loadLibrary("com.ss.android.essay.live_so", "agorasdk2");
        Logger.e("plugin", "load agorasdk2 so " + enable);
      } else {
        return enable;
      }

    } else {
      return enable;
    }
    return enable;
  }

  public static void startLiveBroadcast(Activity activity) {
    // Any floating live window is dismissed before the broadcast screen starts.
    FloatLiveManager.getInstance().dismissFloatLive(true);

    Intent intent = new Intent(activity, StartLiveActivity.class);
    activity.startActivity(intent);
  }
}
