/*
 * Keeps one process-wide manager for Taobao ad placeholders that does nothing while BaseAppData
 * reports the Taobao SDK disabled. init stores a listener once, starts two background reads of the
 * "misc_config" preferences through MiscConfigLoader, and forwards performAction to that listener.
 * One read sets refreshTime. The other parses a JSON array of pipe-separated strings into AdEntry
 * objects and swaps them into adMap under a lock on the map. Each method first checks PatchProxy,
 * which hands the call to patchRedirect and skips the body when a redirect is installed.
 */
package com.ss.android.essay.module.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.BaseAppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class TaobaoAdManager implements AdActionHandler {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The list is static but filled by the constructor, which only getInstance calls, so the two
     * ids are added once per process.
     */
    private static ArrayList<String> excludedIds = new ArrayList();

    private static TaobaoAdManager instance = null;
    private static boolean initialized = false;
    private AdActionHandler listener = null;
    private String adTitle = "";
    private String adKey = "";
    /**
     * Stays -1 until loadRefreshTime's callback stores the saved value. -1 is also what that read
     * gives when the key is absent.
     */
    private long refreshTime = -1;
    private long cacheTime = -1;

    /**
     * Maps each AdEntry.key to its entry. It is replaced as a whole inside synchronized(adMap)
     * from a worker thread.
     */
    private HashMap<String, AdEntry> adMap = new HashMap<String, AdEntry>();

    private Map<String, Long> adTimestamps = new HashMap<String, Long>();

    private TaobaoAdManager() {
        excludedIds.add("60223");
        excludedIds.add("65655");
    }

    /**
     * The method is synchronized, so concurrent first calls cannot build two instances.
     */
    public synchronized static TaobaoAdManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 11414, new Class[0], TaobaoAdManager.class)) {
            return (TaobaoAdManager) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 11414, new Class[0], TaobaoAdManager.class);
        }
        if (instance == null) {
            instance = new TaobaoAdManager();
        }
        return instance;
    }

    public void init(Context context, AdActionHandler listener) {

        if (PatchProxy.isSupport(new Object[]{context, listener}, this, patchRedirect, false, 11415, new Class[]{Context.class, AdActionHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, listener}, this, patchRedirect, false, 11415, new Class[]{Context.class, AdActionHandler.class}, Void.TYPE);
            return;
        }

        if (!BaseAppData.inst().isTaoBaoSdkEnable()) {
            return;
        }

        // This runs only while no listener is stored. Passing a null listener leaves the field
        // null, so a later init can still set one, and the preference reads start only for a
        // non-null listener.
        if (this.listener == null) {
            if (listener != null) {
                loadRefreshTime(context);
                loadPlaceHoldMap(context);
            }
            this.listener = listener;
            // The refreshByTime flag is true here, and the call goes straight to the listener just
            // stored.
            performAction(context, true);
            initialized = true;
        }
    }

    public void loadRefreshTime(final Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 11427, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 11427, new Class[]{Context.class}, Void.TYPE);
            return;
        }

        if (!BaseAppData.inst().isTaoBaoSdkEnable()) {
            return;
        }

        MiscConfigLoader.loadMiscConfig(context, new MiscConfigLoader.PrefsCallback() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onPrefsLoaded(SharedPreferences sp) {
                if (PatchProxy.isSupport(new Object[]{sp}, this, patchRedirect, false, 11436, new Class[]{SharedPreferences.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{sp}, this, patchRedirect, false, 11436, new Class[]{SharedPreferences.class}, Void.TYPE);
                    return;
                }
                // Runs on MiscConfigLoader's worker thread, so refreshTime is written off the
                // caller's thread.
                refreshTime = sp.getLong("refresh_taobao_ad_time", -1L);
            }
        });
    }

    public void loadPlaceHoldMap(final Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 11429, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 11429, new Class[]{Context.class}, Void.TYPE);
        } else {

            if (!BaseAppData.inst().isTaoBaoSdkEnable()) {
                return;
            }

            if (context == null) return;
            // The application context is passed because the read finishes later on a background
            // thread.
            MiscConfigLoader.loadMiscConfig(context.getApplicationContext(), new MiscConfigLoader.PrefsCallback() {

                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onPrefsLoaded(SharedPreferences sp) {
                    if (PatchProxy.isSupport(new Object[]{sp}, this, patchRedirect, false, 11462, new Class[]{SharedPreferences.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{sp}, this, patchRedirect, false, 11462, new Class[]{SharedPreferences.class}, Void.TYPE);
                        return;
                    }
                    // The stored value is a JSON array whose items are strings in the six-field
                    // format that AdEntry.parse reads.
                    String placeHoldMap = sp.getString("taobao_place_hold_map_str", null);
                    if (StringUtils.isEmpty(placeHoldMap)) {
                        return;
                    } else {
                        HashMap<String, AdEntry> parsed = parseAdMap(placeHoldMap);
                        synchronized (adMap) {
                            // The current entries stay when parseAdMap returns null, which
                            // happens on bad JSON or an empty array.
                            if (parsed != null) {
                                adMap.clear();
                                adMap.putAll(parsed);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null for an empty string, a JSON error, a number error thrown by AdEntry.parse, or
     * an array with no items. Otherwise it returns a map keyed by each entry's key, where a later
     * entry with the same key replaces an earlier one. Blank items are skipped.
     */
    private HashMap<String, AdEntry> parseAdMap(String entryStr) {

        if (PatchProxy.isSupport(new Object[]{entryStr}, this, patchRedirect, false, 11431, new Class[]{String.class}, HashMap.class)) {
            return (HashMap<String, AdEntry>) PatchProxy.accessDispatch(new Object[]{entryStr}, this, patchRedirect, false, 11431, new Class[]{String.class}, HashMap.class);
        }

        if (StringUtils.isEmpty(entryStr)) {
            return null;
        }

        try {
            JSONArray array = new JSONArray(entryStr);

            if (array != null && array.length() >= 1) {
                HashMap<String, AdEntry> adEntryMap = new HashMap<String, AdEntry>();
                int len = array.length();

                AdEntry entry = null;
                String entryStr2 = null;
                for (int i = 0; i < len; i++) {
                    entryStr2 = array.optString(i);
                    if (!StringUtils.isEmpty(entryStr2)) {
                        entry = new AdEntry();
                        // An item without exactly six fields leaves every field at its default, so
                        // it is stored under the null key.
                        entry.parse(entryStr2);
                        adEntryMap.put(entry.key, entry);
                    }
                }
                return adEntryMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    public void performAction(Context context, boolean refreshByTime) {

        if (PatchProxy.isSupport(new Object[]{context, new Byte(refreshByTime ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11432, new Class[]{Context.class, boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(refreshByTime ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11432, new Class[]{Context.class, boolean.class}, Void.TYPE);
            return;
        }
        // With no listener stored, the call is dropped.
        if (listener != null) {
            listener.performAction(context, refreshByTime);
        }
    }

    /**
     * An inner class, so each entry needs an enclosing manager; parseAdMap supplies this.
     */
    public class AdEntry {
        public static ChangeQuickRedirect patchRedirect;
        public String key;
        public String title;
        public int type;
        public long startTime;
        public long endTime;
        public String extra;

        @Override
        public String toString() {

            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11463, new Class[0], String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11463, new Class[0], String.class);
            }

            // Writes the same field order that parse reads. For example, type 1, start 1000, end
            // 2000, title Sale, key k1 and extra x give "1|1000|2000|Sale|k1|x".
            return String.valueOf(type) + "|" + String.valueOf(startTime) + "|"
                    + String.valueOf(endTime) + "|"
                    + title + "|"
                    + key + "|"
                    + extra;
        }

        public void parse(String entryStr) {

            if (PatchProxy.isSupport(new Object[]{entryStr}, this, patchRedirect, false, 11464, new Class[]{String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{entryStr}, this, patchRedirect, false, 11464, new Class[]{String.class}, Void.TYPE);
                return;
            }
            if (entryStr == null) return;

            // split drops trailing empty strings. "1|1000|2000|Sale|k1|" therefore yields five
            // items and is ignored by the length check.
            String[] itemArr = entryStr.split("\\|");   // 正则式需要转义

            if (itemArr != null && itemArr.length == 6) {
                // A non-numeric type or time throws NumberFormatException here, leaving any fields
                // already set. The exception reaches parseAdMap, which then returns null for the
                // whole array.
                type = Integer.valueOf(itemArr[0]);
                startTime = Long.valueOf(itemArr[1]);
                endTime = Long.valueOf(itemArr[2]);
                title = itemArr[3];
                key = itemArr[4];
                extra = itemArr[5];
            }
        }
    }
}
