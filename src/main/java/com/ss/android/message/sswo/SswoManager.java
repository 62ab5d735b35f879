/*
 * Process-wide singleton that uses the stored "allow_off_alive" setting together with the device
 * brand to decide two things. It decides whether to listen for the screen off, screen on and user
 * present broadcasts, and whether to start or finish SswoActivity. Both decisions re-read the
 * setting on every call and undo themselves, by unregistering or finishing, when it is off.
 * SswoActivity calls isScreenOff on resume to decide whether to close. Every method catches
 * Throwable, so none of them throws to callers.
 */
package com.ss.android.message.sswo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;

import com.bytedance.common.utility.Logger;
import com.ss.android.pushmanager.PushSettingStore;

public class SswoManager {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile SswoManager instance;

    private Context context;
    private SswoReceiver receiver;

    private SswoManager(Context context) {
        // Holds the application context so the singleton does not pin an Activity. Contexts passed
        // to later getInstance calls are ignored.
        this.context = context.getApplicationContext();
        this.receiver = new SswoReceiver();
    }

    /**
     * 获取全局唯一实例
     */
    public static SswoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SswoManager.class) {
                if (instance == null) {
                    instance = new SswoManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 注册Sswo广播接收器
     */
    public void registerReceiver() {
        try {
            // Both the setting, which defaults to false, and the brand check must pass.
            boolean allowOffAlive = PushSettingStore.getInstance().getBoolean(context, "allow_off_alive", Boolean.FALSE)
                    && isBrandAllowed();
            Logger.i("SswoManager", "register receriver:allow off live = " + allowOffAlive);
            if (!allowOffAlive) {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException, which unregisterReceiver catches and prints.
                unregisterReceiver();
            } else {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                context.registerReceiver(receiver, filter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册Sswo广播接收器
     */
    public void unregisterReceiver() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启熄屏Activity
     */
    public void startOffActivity() {
        try {
            boolean allow_off = PushSettingStore.getInstance().getBoolean(context, "allow_off_alive", Boolean.FALSE)
                    && isBrandAllowed();
            Logger.i("SswoManager", "startOffActivity:allow off live = " + allow_off);

            if (!allow_off) {
                stopOffActivity();
            } else {
                // Passes the application context, which is why SswoActivity.start adds NEW_TASK.
                SswoActivity.start(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭熄屏Activity
     */
    public void stopOffActivity() {
        try {
            // Any throwable here is dropped without logging.
            SswoActivity.finishActivity(context);
        } catch (Throwable e) {
        }
    }

    /**
     * 当前屏幕是否熄灭
     */
    public boolean isScreenOff() {
        boolean isScreenOff = false;
        try {
            // Below API 20 it asks PowerManager.isScreenOn; from API 20 on it reads the display
            // state. On any error the result stays false, meaning the screen counts as on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                isScreenOff = !((PowerManager) context.getSystemService(
                        Context.POWER_SERVICE)).isScreenOn();
            } else {
                DisplayManager dm = (DisplayManager) context.getSystemService(
                        Context.DISPLAY_SERVICE);
                Display[] displays = dm.getDisplays();
                // only the first display is checked
                if (displays != null && displays.length > 0
                        && Display.STATE_OFF == displays[0].getState()) {
                    isScreenOff = true;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isScreenOff;
    }

    private boolean isBrandAllowed() {
        // The brand is lowercased before comparing, so "Samsung" becomes "samsung" and yields
        // false; only brands other than samsung and vivo are allowed. toLowerCase uses the default
        // locale.
        boolean allowOffAlive = !TextUtils.equals(Build.BRAND.toLowerCase(), "samsung")
                && !TextUtils.equals(Build.BRAND.toLowerCase(), "vivo");
        Logger.i("SswoManager", "is device_brand = " + Build.BRAND.toLowerCase() + " allowOffAlive = " + allowOffAlive);
        return allowOffAlive;
    }
}
