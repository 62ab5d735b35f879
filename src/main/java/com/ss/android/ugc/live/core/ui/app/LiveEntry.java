/*
 * Gates entry into live features and loads the native libraries they need. enterLive checks login,
 * an ongoing broadcast and the account's live permission before calling loadLiveLibs.
 * ChatRoomEntry also calls loadLiveLibs before opening a room, and loadLiveLibs relies on
 * loadMediaLibs for the media and RTC libraries. startLiveBroadcast closes any floating live
 * window before opening the broadcast start screen.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.frameworks.plugin.core.PluginManager;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.ies.live.broadcast.LiveBroadcastManager;
import com.ss.android.ies.live.broadcast.StartLiveActivity;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.ugc.live.cocos2dx.ILoader;
import com.ss.ugc.live.cocos2dx.SoLoader;

import io.agora.rtc.internal.RtcEngineImpl;

public class LiveEntry {

    /**
     * Returns true only when the user may go live and the libraries loaded. Each false path has
     * already acted: it opens login with request code 2099, returns to the running broadcast, or
     * shows the disabled-live dialog and logs it.
     */
    public static boolean enterLive(Activity activity){
        if(!AccountManager.getInstance().isLogin()){
            activity.startActivityForResult(new Intent(activity, UIRouter.getInstance().getAction(1)), 2099);
            return false;
        }

        if(LiveSdkManager.inst().isBroadcasting()){
            LiveSdkManager.getBroadcastController().enterBroadcast(activity, false);
            return false;
        }

        if(!AccountManager.getInstance().isLiveEnabled()){
            ThemeConfig.getThemedAlertDlgBuilder(activity)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.message_user_disable_live)
                    .setPositiveButton(R.string.i_know, null)
                    .create()
                    .show();
            MobClickCombiner.onEvent(activity, "publish", "live_forbin_show", AccountManager.getInstance().getUserId(), 0L);
            return false;
        }

        return loadLiveLibs(activity);
    }

    public static boolean loadLiveLibs(Activity activity) {
        boolean result = false;
        // The do/while(false) lets each failure break straight to the return with result still
        // false.
        do {
            // Both plugins must already be loaded; otherwise only a hint toast is shown.
            if (!PluginUtils.isMediaLibSoLoaded() || !PluginUtils.isLivePluginLoaded()) {
                UIUtils.displayToast(activity, PluginUtils.getPluginHint(activity));
                break;
            }
            Logger.d("plugin" ,"live_so_available");
            // This loader reports whether cocos2dlua actually loaded. The outcome is also
            // logged.
            SoLoader.setLoader(new ILoader() {
                @Override
                public boolean loadLibrary() {
                    boolean finish = PluginManager.loadLibrary("com.ss.android.essay.live_so", "cocos2dlua");
                    Logger.e("plugin", "live_so_load: load = " + finish);
                    return finish;
                }
            });
           LiveSDKContext.inst().initLiveEngine();

            // livestudio is tried only if every media and RTC library loaded. Any failure along
            // this chain shows the plugin hint toast.
            result = loadMediaLibs(activity);

            if(result) {
                result = PluginManager.loadLibrary("com.ss.android.essay.live_so", "livestudio");
                Logger.e("plugin", "livebroadcast_so_available: load = " + result);
            }

            if(!result) {
                UIUtils.displayToast(activity, PluginUtils.getPluginHint(activity));
                break;
            }

            // The RTC native load outcome is only logged and does not change the result.
            if (RtcEngineImpl.loadNativeLibsExternel()) {
                Logger.e("plugin", "RtcEngineImpl.loadNativeLibsExternal() = true");
            }


        } while (false);

        return result;
    }

    /**
     * Loads four libraries in a chain, each only if the previous one loaded: st_mobile, yuv,
     * agora-rtc-sdk-jni, agorasdk2. Returns true only if all four loaded; if yuv fails, for
     * example, the RTC libraries are not tried and the result is false. Mirroring is enabled
     * exactly when yuv loaded.
     */
    private static boolean loadMediaLibs(Activity activity) {
        boolean result = false;

        boolean stMobileLoad = PluginManager.loadLibrary("com.ss.android.essay.medialib_so", "st_mobile");
        Logger.e("plugin", "load st_mobile so " + stMobileLoad);

        if(stMobileLoad) {
            boolean yuvLoad = PluginManager.loadLibrary("com.ss.android.essay.medialib_so", "yuv");
            Logger.e("plugin", "load yuv so " + yuvLoad);
            LiveBroadcastManager.getInstance().setMirrored(yuvLoad);
            if(yuvLoad) {
                result = PluginManager.loadLibrary("com.ss.android.essay.live_so", "agora-rtc-sdk-jni");
                Logger.e("plugin", "load agora-rtc-sdk-jni so " + result);

                if (result) {
                    result = PluginManager.loadLibrary("com.ss.android.essay.live_so", "agorasdk2");
                    Logger.e("plugin", "load agorasdk2 so " + result);
                }
            }
        }

        return result;
    }



    public static void startLiveBroadcast(Activity activity){
        // Fully closes any floating live window, releasing its player and held room, before the
        // broadcast start screen opens.
        FloatLiveManager.getInstance().closeFloatWindow(true);
        activity.startActivity(new Intent(activity, StartLiveActivity.class));
    }
}
