/*
 * A process-wide singleton. It holds the host's PushSettings and PushMessageListener, the
 * server-provided set of allowed push types, and the flags reported back as allowed types. init
 * stores the settings, installs the dependency adapter and the push starter, and must run before
 * MessageHandler or the config methods read the settings. refreshPushConfig either hands a stale
 * config to SenderUpdateTask or reloads the stored allow list through loadAllowedPushList. That
 * method fills allowedPushTypes through setAllowedPushList and, with notifications on, posts the
 * manager start to the main thread. enableAllowedPushTypes and disableAllowedPushTypes then
 * register or unregister with PushClient only the types in that set.
 */
package com.ss.android.newmedia.message;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.reflect.Reflector;
import com.bytedance.ies.common.push.service.starter.PushStarterHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.pushmanager.PushDependHolder;
import com.ss.android.pushmanager.client.PushClient;
import com.ss.android.pushmanager.config.PushConfigDepend;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class PushManager {
    public static ChangeQuickRedirect patchRedirect;
    static final String tag = PushManager.class.getSimpleName();
    /**
     * Holds the push types the stored server list allows; only positive values go in. Reads here,
     * and the clear-and-refill in setAllowedPushList, also lock PushManager.class, so a reader
     * does not see a half-rebuilt set.
     */
    private final Set<Integer> allowedPushTypes = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Created eagerly, and the constructor is private, so this is the one instance; MessageHandler
     * reaches the settings and listener through it.
     */
    public static PushManager instance = new PushManager();
    PushSettings settings;
    private PushMessageListener listener;
    /**
     * These static flags start true and are read only by getAllowedTypesJson. They are separate
     * from allowedPushTypes, which is what decides registration.
     */
    private static boolean type2Allowed = true;
    private static boolean type1Allowed = true;
    private static boolean type6Allowed = true;
    private static boolean type8Allowed = true;
    private static boolean type7Allowed = true;

    private PushManager() {
    }

    public void init(PushSettings settings, PushMessageListener listener) {
        if (PatchProxy.isSupport(new Object[]{settings, listener}, this, patchRedirect, false, 37, new Class[]{PushSettings.class, PushMessageListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{settings, listener}, this, patchRedirect, false, 37, new Class[]{PushSettings.class, PushMessageListener.class}, Void.TYPE);
            return;
        }
        // The settings, and the adapter over them, are in place before the listener is stored and
        // the starter is installed.
        setSettings(settings);
        setListener(listener);
        PushStarterHolder.setStarter(new PushServiceStarter());
    }

    public PushMessageListener getListener() {
    	return listener;
    }

    private void setListener(PushMessageListener listener) {
        this.listener=listener;
    }

    public PushSettings getSettings() {
        return settings;
    }

    private void setSettings(PushSettings settings) {
        if (PatchProxy.isSupport(new Object[]{settings}, this, patchRedirect, false, 38, new Class[]{PushSettings.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{settings}, this, patchRedirect, false, 38, new Class[]{PushSettings.class}, Void.TYPE);
            return;
        }
      this.settings=settings;
      PushDependHolder.setDepend(new PushDependAdapter(settings));
   }

    public PushConfigDepend getPushAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 39, new Class[0], PushConfigDepend.class)) {
            return (PushConfigDepend) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 39, new Class[0], PushConfigDepend.class);
        }
        // Builds a new PushConfigAdapter on each call, over whatever settings are current at that
        // moment; before init those settings are null.
        return new PushConfigAdapter(this.settings);
    }

    public void enableAllPushTypes(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 40, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 40, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // prepare runs before the registrations. Types 1, 6, 8, 7 and 9 are registered whatever
        // allowedPushTypes holds.
        PushClient.getInstance().prepare();
        PushClient.getInstance().registerPush(context, 1);
        PushClient.getInstance().registerPush(context, 6);
        PushClient.getInstance().registerPush(context, 8);
        PushClient.getInstance().registerPush(context, 7);
        PushClient.getInstance().registerPush(context, 9);
    }

    public void enableAllowedPushTypes(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 41, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 41, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // isTypeAllowed returns 1 or 0 rather than a boolean, hence the comparison with 1. Only
        // types 6, 1, 8, 7 and 9 are checked, so other values in the allow list, such as 2, are
        // never registered here. Example: a stored list [1, 2, 9] registers 1 and 9.
        if (1 == isTypeAllowed(6)) {
            PushClient.getInstance().registerPush(context, 6);
        }
        if (1 == isTypeAllowed(1)) {
            PushClient.getInstance().registerPush(context, 1);
        }
        if (1 == isTypeAllowed(8)) {
            PushClient.getInstance().registerPush(context, 8);
        }
        if (1 == isTypeAllowed(7)) {
            PushClient.getInstance().registerPush(context, 7);
        }
        if (1 == isTypeAllowed(9)) {
            PushClient.getInstance().registerPush(context, 9);
        }
    }

    public void disableAllowedPushTypes(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 42, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 42, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Unregisters the same five types under the same test. It undoes enableAllowedPushTypes
        // exactly only if the allow list did not change between the two calls.
        if (1 == isTypeAllowed(6)) {
            PushClient.getInstance().unregisterPush(context, 6);
        }
        if (1 == isTypeAllowed(1)) {
            PushClient.getInstance().unregisterPush(context, 1);
        }
        if (1 == isTypeAllowed(8)) {
            PushClient.getInstance().unregisterPush(context, 8);
        }
        if (1 == isTypeAllowed(7)) {
            PushClient.getInstance().unregisterPush(context, 7);
        }
        if (1 == isTypeAllowed(9)) {
            PushClient.getInstance().unregisterPush(context, 9);
        }
    }

    public void setPushAllowed(boolean on) {
        // Sets the flag that adds type 2 to getAllowedTypesJson; it does not touch
        // allowedPushTypes or any registration.
        type2Allowed = on;
    }

    public void setAllowedTypes(boolean type1, boolean type6, boolean type7, boolean type8) {
        // The arguments come in the order 1, 6, 7, 8, while the assignments set 8 before 7; each
        // flag still gets the argument for its own type.
        type1Allowed = type1;
        type6Allowed = type6;
        type8Allowed = type8;
        type7Allowed = type7;
    }

    public JSONArray getAllowedTypesJson() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 43, new Class[0], JSONArray.class)) {
            return (JSONArray) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 43, new Class[0], JSONArray.class);
        }
        // Builds the reported list from the flags in the order 1, 2, 6, 7, 8, then always appends
        // 9. Example: setPushAllowed(false) and setAllowedTypes(true, false, true, false) give [1,
        // 7, 9].
        JSONArray array = new JSONArray();
        if (type1Allowed) {
            array.put(1);
        }
        if (type2Allowed) {
            array.put(2);
        }
        if (type6Allowed) {
            array.put(6);
        }
        if (type7Allowed) {
            array.put(7);
        }
        if (type8Allowed) {
            array.put(8);
        }
        array.put(9);
        return array;
    }

    public int isTypeAllowed(int type) {
        if (PatchProxy.isSupport(new Object[]{new Integer(type)}, this, patchRedirect, false, 44, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, patchRedirect, false, 44, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        }
        // Reads through the static instance, under the class lock shared with setAllowedPushList.
        // A type not in the list gives 0, as does every type before any list is loaded.
        synchronized (PushManager.class) {
            return instance.allowedPushTypes.contains(type) ? 1 : 0;
        }
    }

    public synchronized void loadAllowedPushList(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 45, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 45, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // This is the same preferences file refreshPushConfig reads for its timestamp. With no
        // stored list, the default string is empty.
        SharedPreferences sp = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        try {
            // A malformed or missing stored list throws JSONException, which is caught below. In
            // that case the manager is not started.
            setAllowedPushList(new JSONArray(sp.getString("allow_push_list", "")));
            if (this.settings.isNotifyEnabled()) {
                // ManagerStartRunnable is posted to the main looper, so it runs later on the main
                // thread, not inside this call. isNotifyEnabled needs the settings stored by init.
                new Handler(Looper.getMainLooper()).post(new ManagerStartRunnable(this, context));

            }
        } catch (JSONException e) {
        }
    }

    public synchronized void refreshPushConfig(Context context, boolean checkInterval) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(checkInterval ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 46, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(checkInterval ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 46, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        Logger.d(tag, "handleAppLogUpdate");
        // A true checkInterval always leads to the fetch. When no timestamp is stored, the default
        // 0 makes the age very large, so the first call fetches. Example: with false and a last
        // update 5 hours ago (18,000,000 ms), the fetch is skipped and the stored list is
        // reloaded.
        SharedPreferences sp = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        // the config is fetched again when forced or after six hours
        if (checkInterval || System.currentTimeMillis() - sp.getLong("last_timestamp_push_config_update", 0) >= 21600000) {
            new SenderUpdateTask(this, context, sp).start();
        } else {
            // The config is not stale, so the stored list is applied without starting
            // SenderUpdateTask.
            loadAllowedPushList(context);
        }
    }

    public void setAllowedPushList(JSONArray array) throws JSONException {
        if (PatchProxy.isSupport(new Object[]{array}, this, patchRedirect, false, 47, new Class[]{JSONArray.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{array}, this, patchRedirect, false, 47, new Class[]{JSONArray.class}, Void.TYPE);
            return;
        }
        synchronized (PushManager.class) {
            // A null array leaves the current set as it is. Otherwise the set is cleared first. A
            // non-integer element then throws JSONException after the clear, leaving only the
            // elements added before it.
            if (array != null) {
                allowedPushTypes.clear();
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    int type = array.getInt(i);
                    // Zero and negative entries are dropped, and duplicates collapse into one.
                    // Example: [1, 0, -3, 6, 6] leaves {1, 6}.
                    if (type > 0) {
                        allowedPushTypes.add(Integer.valueOf(type));
                    }
                }
            }
        }
    }

    public String getRomPrefix() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 48, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 48, new Class[0], String.class);
        } else if (this.settings.isMiuiRom()) {
            return "MIUI-";
        } else {
            if (this.settings.isFlymeRom()) {
                return "FLYME-";
            }
            if (this.settings.isEmuiRom()) {
                return "EMUI-";
            }
            return "";
        }
    }

    // 1 if notifications are allowed, 0 if they are blocked, -1 if it cannot be determined
    static int getNotificationPermission(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 49, new Class[]{Context.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 49, new Class[]{Context.class}, Integer.TYPE)).intValue();
        }
        int result = -1;
        if (context == null) {
            return -1;
        }
        try {
            // The app-op lookup goes through reflection, and any failure returns -1. A mode other
            // than MODE_ALLOWED counts as blocked.
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService("appops");
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Reflector reflector = Reflector.wrap(mAppOps);
            int op = ((Integer) AppOpsManager.class.getField("OP_POST_NOTIFICATION").get(null)).intValue();
            if (((Integer) reflector.invoke("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Integer.valueOf(op), Integer.valueOf(uid), pkg).get()).intValue() != AppOpsManager.MODE_ALLOWED) {
                result = 0;
            } else {
                result = 1;
            }
            return result;
        } catch (Throwable t) {
            t.printStackTrace();
            return -1;
        }
    }

    static String appendParams(String url, Map<String, String> params) {
        if (PatchProxy.isSupport(new Object[]{url, params}, null, patchRedirect, true, 50, new Class[]{String.class, Map.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url, params}, null, patchRedirect, true, 50, new Class[]{String.class, Map.class}, String.class);
        } else if (params == null || params.size() < 1) {
            return url;
        } else {
            UrlBuilder builder = new UrlBuilder(url);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with an empty key or value are skipped. Example: {a=1, b=empty} adds
                // only a=1.
                if (!(TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue()))) {
                    builder.addParam(entry.getKey(), entry.getValue());
                }
            }
            return builder.toString();
        }
    }
}
