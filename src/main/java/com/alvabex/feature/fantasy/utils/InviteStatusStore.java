/*
 * Keeps per-key invite state and a share timestamp in three in-memory maps, filled lazily from
 * string settings and written back to them. Every accessor first calls a matching load method,
 * which parses the stored comma-separated "key:value" text only while its map is still empty.
 * Changes to the invite flag and invite code stay in memory until saveStatus() writes them out,
 * whereas setReliveShareTime() persists its map at once. Keys come from FantasyState: the long
 * from getCoinBalance() for the invite maps, and the string from getCoinText() for the share-time
 * map.
 */
package com.alvabex.feature.fantasy.utils;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.utils.collection.BoundedMap;
import com.alvabex.storage.prefs.setting.StringSetting;

public class InviteStatusStore {

    /**
     * A key's value is 1 once markInviteUsed() has run for it; an absent key reads as 0.
     */
    private final BoundedMap<Long, Integer> usedInviteMap = new BoundedMap<Long, Integer>(10);
    private final BoundedMap<Long, String> inviteCodeMap = new BoundedMap<Long, String>(10);
    private final BoundedMap<String, Long> reliveShareTimeMap = new BoundedMap<String, Long>(10);

    /**
     * Returns true only when the key is positive and its stored value is exactly 1. A key of 0 or
     * less yields false without touching the settings.
     */
    public boolean hasUsedInvite() {
        boolean isUsedInvite = false;

        long userId = FantasyState.getInstance().getCoinBalance();
        if (userId > 0) {
            loadIntMap(FantasySettings.getInstance().updateAlreadyUseInvite, usedInviteMap, "useInvite");
            int stored = usedInviteMap.get(userId, 0);
            isUsedInvite = stored == 1;
        }

        return isUsedInvite;
    }

    /**
     * Only updates the in-memory map; the flag reaches the setting when saveStatus() runs.
     */
    public void markInviteUsed() {
        long userId = FantasyState.getInstance().getCoinBalance();
        if (userId > 0) {
            loadIntMap(FantasySettings.getInstance().updateAlreadyUseInvite, usedInviteMap, "useInvite");
            usedInviteMap.put(userId, 1);
        }
    }

    /**
     * A key of 0 or less, or a key with no stored entry, yields the empty string.
     */
    public String getInviteCode() {
        String inviteCode = "";

        long userId = FantasyState.getInstance().getCoinBalance();
        if (userId > 0) {
            loadStringMap(FantasySettings.getInstance().update2InviteCode, inviteCodeMap, "inviteCode");
            inviteCode = inviteCodeMap.get(userId, "");
        }

        return inviteCode;
    }

    /**
     * Like markInviteUsed(), this changes memory only and relies on saveStatus() to persist.
     */
    public void setInviteCode(String inviteCode) {
        long userId = FantasyState.getInstance().getCoinBalance();
        if (userId > 0) {
            loadStringMap(FantasySettings.getInstance().update2InviteCode, inviteCodeMap, "inviteCode");
            inviteCodeMap.put(userId, inviteCode);
        }
    }

    /**
     * Returns 0 when getCoinText() is empty or the key has no entry.
     */
    public long getReliveShareTime() {
        long withTime = 0;
        String userCode = FantasyState.getInstance().getCoinText();
        if (!TextUtils.isEmpty(userCode)) {
            loadLongMap(FantasySettings.getInstance().reliveTaskShareArray, reliveShareTimeMap, "reliveTaskShareLastTime");
            withTime = reliveShareTimeMap.get(userCode, 0L);
        }

        return withTime;
    }

    public void setReliveShareTime(long time) {
        String userCode = FantasyState.getInstance().getCoinText();
        if (!TextUtils.isEmpty(userCode)) {
            loadLongMap(FantasySettings.getInstance().reliveTaskShareArray, reliveShareTimeMap, "reliveTaskShareLastTime");
            reliveShareTimeMap.put(userCode, time);
            // Unlike the invite setters, this writes the whole map's toString() to the setting
            // immediately.
            FantasySettings.getInstance().reliveTaskShareArray.updateValue(reliveShareTimeMap.toString());
        }
    }

    /**
     * Each invite map is loaded before being written, so a map not yet touched in this session is
     * filled from its setting instead of overwriting it with an empty map's text. The share-time
     * map is not loaded here, and it is written only when its toString() is non-empty.
     */
    public void saveStatus() {
        loadIntMap(FantasySettings.getInstance().updateAlreadyUseInvite, usedInviteMap, "useInvite");
        loadStringMap(FantasySettings.getInstance().update2InviteCode, inviteCodeMap, "inviteCode");
        FantasySettings.getInstance().updateAlreadyUseInvite.updateValue(usedInviteMap.toString());
        Logger.d("StatusMap", "save: usedInvite=" + FantasySettings.getInstance().updateAlreadyUseInvite.getValue());
        FantasySettings.getInstance().update2InviteCode.updateValue(inviteCodeMap.toString());
        Logger.d("StatusMap", "save: inviteCode=" + FantasySettings.getInstance().update2InviteCode.getValue());
        if (!TextUtils.isEmpty(reliveShareTimeMap.toString())) {
            FantasySettings.getInstance().reliveTaskShareArray.updateValue(reliveShareTimeMap.toString());
            Logger.d("StatusMap", "save: reliveShareTask=" + FantasySettings.getInstance().reliveTaskShareArray.getValue());
        }
    }

    private void loadIntMap(StringSetting setting, BoundedMap<Long, Integer> map, String name) {
        // Parsing happens only when the map is empty, so entries already put in memory are never
        // overwritten by the stored text.
        if (setting != null && map != null && map.isEmpty()) {
            String ids = setting.getValue();
            if (!TextUtils.isEmpty(ids)) {
                Logger.d("StatusMap", "load: " + name + "=" + ids);

                // A number that fails to parse ends the whole loop through the catch. Pairs put
                // before it stay in the map and pairs after it are lost; for example "5:1,x:1,9:1"
                // loads only 5→1.
                try {
                    String[] id_array = ids.split(",");
                    for (String id : id_array) {
                        String[] kv_array = id.split(":");
                        // Pairs that do not split into exactly two parts are skipped; for example
                        // "42:1,bad,7:0" loads 42→1 and 7→0.
                        if (kv_array.length == 2) {
                            long key = Long.parseLong(kv_array[0]);
                            int value = Integer.parseInt(kv_array[1]);
                            map.put(key, value);
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private void loadLongMap(StringSetting setting, BoundedMap<String, Long> map, String name) {
        if (setting != null && map != null && map.isEmpty()) {
            String ids = setting.getValue();
            if (!TextUtils.isEmpty(ids)) {
                Logger.d("StatusMap", "load: " + name + "=" + ids);
                try {
                    String[] id_array = ids.split(",");
                    for (String id : id_array) {
                        String[] kv_array = id.split(":");
                        // The key is kept as text, so any string without a colon or comma works as
                        // a key; only the value must parse as a long.
                        if (kv_array.length == 2) {
                            String key = kv_array[0];
                            long value = Long.parseLong(kv_array[1]);
                            map.put(key, value);
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private void loadStringMap(StringSetting setting, BoundedMap<Long, String> map, String name) {
        if (setting != null && map != null && map.isEmpty()) {
            String ids = setting.getValue();
            if (!TextUtils.isEmpty(ids)) {
                Logger.d("StatusMap", "load: " + name + "=" + ids);

                try {
                    String[] id_array = ids.split(",");
                    for (String id : id_array) {
                        String[] kv_array = id.split(":");
                        // A code that itself contains a colon splits into more than two parts and
                        // is skipped.
                        if (kv_array.length == 2) {
                            long key = Long.parseLong(kv_array[0]);
                            String value = kv_array[1];
                            map.put(key, value);
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
