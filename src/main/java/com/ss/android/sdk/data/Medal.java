/*
 * Holds one medal and parses a JSON array string of medals into a caller-owned list such as
 * CommentItem.mMedalList.
 */
package com.ss.android.sdk.data;

import com.bytedance.common.utility.StringUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Medal implements Serializable {

    public static final int MEDAL_SHOW_NONE = 1;
    public static final int MEDAL_SHOW_FEED = 2;
    public static final int MEDAL_SHOW_ALL = 3;

    public String mName;
    public String mIconUrl;
    public String mSmallIconUrl;
    public int mPostCount;

    public Medal(String name, String iconUrl, String smallIconUrl, int postCount) {
        mName = name;
        mIconUrl = iconUrl;
        mSmallIconUrl = smallIconUrl;
        mPostCount = postCount;
    }

    public static void extractMedals(String value, List<Medal> medalList) {
        // Leaves medalList untouched when value is empty or unparseable or the list is null; only
        // a parsed array clears it, so "[]" empties it.
        if (!StringUtils.isEmpty(value) && null != medalList) {
            JSONArray arr;
            try {
                arr = new JSONArray(value);
                if (null == arr) {
                    return;
                }
            } catch (JSONException e) {
                return;
            }

            int size = arr.length();

            medalList.clear();
            for (int i = 0; i < size; i++) {
                JSONObject j = arr.optJSONObject(i);
                // Non-object entries are skipped; missing keys become "" for the name and URLs and
                // 0 for the count.
                if (null != j) {
                    String name = j.optString("name");
                    String iconUrl = j.optString("icon_url");
                    String smallIconUrl = j.optString("small_icon_url");
                    int postCount = j.optInt("count");
                    medalList.add(new Medal(name, iconUrl, smallIconUrl, postCount));
                }
            }
        }
    }
}
