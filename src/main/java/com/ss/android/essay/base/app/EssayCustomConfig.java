/*
 * Holds app-wide options as static flags and passes them to other components. The static fields
 * carry defaults until initCustomConfig builds an instance. Its constructor overwrites the fields
 * from its arguments and then pushes them to AppQuitHelper, BaseAppData, AppContext and a message
 * helper. Only these side effects matter; the instance itself is discarded. Code that reads the
 * fields before initCustomConfig runs sees the defaults; for example, ffmpegInclude is true until
 * that call sets it to false.
 */
package com.ss.android.essay.base.app;

import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.ConfirmWelcomeType;
import com.ss.android.pushmanager.app.ShutPushType;

public class EssayCustomConfig {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * These defaults apply until the constructor runs; miPushInclude, baiduPushInclude and
     * jpushInclude are never assigned in this class.
     */
    public static boolean ffmpegInclude = true;
    public static boolean closeAlarmWakeUp = false;
    protected static boolean channelYidong = false;
    public static ConfirmWelcomeType confirmWelcomeType;
    public static boolean confirmPush = false;
    public static boolean closeShortCutCreate = false;
    public static boolean showWelcomeCheckBox = false;
    public static boolean closeWeiBoSso = false;
    public static boolean closeBootReceiver = true;
    public static boolean confirmNetWork = false;
    public static boolean closeAlarmWakeUpFlag = false;
    public static boolean showSettingsNotifyEnable = true;
    /**
     * Because this field is final, BaseAppData always receives BACK_CONTROL, whatever shutPushType
     * the constructor is given.
     */
    public static final ShutPushType shutPushType = ShutPushType.BACK_CONTROL;
    public static boolean myPushInclude = true;
    public static boolean miPushInclude = true;
    public static boolean umengPushInclude = true;
    public static boolean baiduPushInclude = true;
    public static boolean jpushInclude = true;

    static {
        // The welcome type defaults to this until the constructor assigns its argument.
        confirmWelcomeType = ConfirmWelcomeType.FULL_SCREEN_WELCOME;
    }

    /**
     * Writes its arguments into the static fields, then passes them on; the fields have to be set
     * first because the calls below read them. notificationSound, showSettingsNotifyEnable,
     * closeAlarmWakeUp and the shutPushType argument are not stored.
     */
    public EssayCustomConfig(boolean channelYidong, ConfirmWelcomeType confirmWelcomeType, boolean confirmPush, ShutPushType shutPushType, boolean confirmNetWork, boolean closeShortCutCreate, boolean closeAlarmWakeUpFlag, boolean veryMysteryOpen, boolean isAllowedSpreadMysteryNotification, boolean notificationSound, boolean showWelcomeCheckBox, boolean closeAlarmWakeUp, boolean closeWeiBoSso, boolean showSettingsNotifyEnable, boolean closeBootReceiver, boolean ffmpegInclude, boolean myPushInclude, boolean umengPushInclude) {
        EssayCustomConfig.ffmpegInclude = ffmpegInclude;
        EssayCustomConfig.channelYidong = channelYidong;
        EssayCustomConfig.confirmWelcomeType = confirmWelcomeType;
        EssayCustomConfig.confirmPush = confirmPush;
        EssayCustomConfig.closeShortCutCreate = closeShortCutCreate;
        EssayCustomConfig.showWelcomeCheckBox = showWelcomeCheckBox;
        EssayCustomConfig.closeWeiBoSso = closeWeiBoSso;
        EssayCustomConfig.closeBootReceiver = closeBootReceiver;
        // closeAlarmWakeUp, confirmNetWork and closeAlarmWakeUpFlag are forced to false whatever
        // was passed, so AppQuitHelper and AppContext below receive false for them.
        EssayCustomConfig.closeAlarmWakeUp = false;
        EssayCustomConfig.confirmNetWork = false;
        EssayCustomConfig.closeAlarmWakeUpFlag = false;
        AppQuitHelper.setExitFlags(EssayCustomConfig.confirmNetWork, EssayCustomConfig.closeAlarmWakeUpFlag);
        BaseAppData.setCustomConfigValues(EssayCustomConfig.channelYidong, false, EssayCustomConfig.shutPushType, EssayCustomConfig.confirmPush, EssayCustomConfig.closeShortCutCreate, EssayCustomConfig.showWelcomeCheckBox, EssayCustomConfig.closeWeiBoSso, EssayCustomConfig.closeBootReceiver, EssayCustomConfig.showSettingsNotifyEnable);
        AppContext.setConfigValues(false, false, EssayCustomConfig.showSettingsNotifyEnable, EssayCustomConfig.confirmNetWork);
        // Passes the two mystery-notification flags and the two push-inclusion flags straight from
        // the arguments, followed by three fixed values.
        com.ss.android.newmedia.message.c.a_4.a(veryMysteryOpen, isAllowedSpreadMysteryNotification, myPushInclude, umengPushInclude, true, true, false);
    }

    /**
     * Entry point: chooses the welcome and shut-push types, then runs the constructor for its side
     * effects. Both switches test the literal 0, so NO_WELCOME and BACK_CONTROL are always chosen
     * and the other cases never run.
     */
    public static void initCustomConfig() {
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 857, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 857, new Class[0], Void.TYPE);
            return;
        }
        ConfirmWelcomeType confirmWelcomeType = ConfirmWelcomeType.FULL_SCREEN_WELCOME;
        switch (0) {
            case 0:
                confirmWelcomeType = ConfirmWelcomeType.NO_WELCOME;
                break;
            case 1:
                confirmWelcomeType = ConfirmWelcomeType.FULL_SCREEN_WELCOME;
                break;
            case 2:
                confirmWelcomeType = ConfirmWelcomeType.DIALOG_WELCOME;
                break;
        }
        ShutPushType shutPushType = ShutPushType.BACK_CONTROL;
        switch (0) {
            case 0:
                shutPushType = ShutPushType.BACK_CONTROL;
                break;
            case 1:
                shutPushType = ShutPushType.CLOSE_SERVICE;
                break;
        }
        // Positional arguments: ffmpegInclude is false here, overriding the true default, while
        // closeBootReceiver, showSettingsNotifyEnable and both push-inclusion flags are true.
        new EssayCustomConfig(false, confirmWelcomeType, false, shutPushType, false, false, false, true, true, true, false, false, false, true, true, false, true, true);
        // The resulting flags are logged only when debug logging is on.
        if (Logger.debug()) {
            Log.d("EssayCustomConfig", "sChannelYidong = " + String.valueOf(channelYidong));
            Log.d("EssayCustomConfig", "sCloseBootReceiver = " + String.valueOf(false));
            Log.d("EssayCustomConfig", "sCloseShortCutCreate = " + String.valueOf(closeShortCutCreate));
            Log.d("EssayCustomConfig", "sConfirmNetWork = " + String.valueOf(false));
            Log.d("EssayCustomConfig", "sConfirmPush = " + String.valueOf(confirmPush));
            Log.d("EssayCustomConfig", "sConfirmWelcomeType = " + EssayCustomConfig.confirmWelcomeType);
            Log.d("EssayCustomConfig", "sShutPushType = " + EssayCustomConfig.shutPushType);
            Log.d("EssayCustomConfig", "sMiPushInclude = " + String.valueOf(miPushInclude));
            Log.d("EssayCustomConfig", "sMyPushInclude = " + String.valueOf(myPushInclude));
            Log.d("EssayCustomConfig", "sShowWelcomeCheckBox = " + String.valueOf(showWelcomeCheckBox));
            Log.d("EssayCustomConfig", "sCloseAlarmWakeUp = " + String.valueOf(false));
            Log.d("EssayCustomConfig", "sCloseWeiBoSso = " + String.valueOf(closeWeiBoSso));
            Log.d("EssayCustomConfig", "sFFmpegInclude = " + String.valueOf(ffmpegInclude));
            Log.d("EssayCustomConfig", "CustomConfig.SHOW_SETTINGS_NOTIFY_ENABLE = true");
            Log.d("EssayCustomConfig", "sShowSettingsNotifyEnable = " + showSettingsNotifyEnable);
            Log.d("EssayCustomConfig", "sUmengPushInclude = " + umengPushInclude);
        }
    }
}
