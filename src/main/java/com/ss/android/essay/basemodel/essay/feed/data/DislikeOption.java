package com.ss.android.essay.basemodel.essay.feed.data;

import org.json.JSONObject;

/**
 * One reason the user can pick when disliking a post or an ad ("filter_words" of the feed JSON).
 */
public class DislikeOption {
    public String id;
    public String name;
    public int type;
    public boolean isSelected;

    public DislikeOption(String id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /** Null for a missing object or one without an id or a name. */
    public static DislikeOption fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        String id = json.optString("id", "");
        String name = json.optString("name", "");
        if (id.length() == 0 || name.length() == 0) {
            return null;
        }
        DislikeOption option = new DislikeOption(id, name, json.optInt("type"));
        option.isSelected = json.optBoolean("is_selected", false);
        return option;
    }
}
