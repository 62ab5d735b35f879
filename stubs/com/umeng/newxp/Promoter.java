/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp;

import org.json.JSONObject;

/** One advertised product of an ad answer. */
public class Promoter {
    public String promoter;
    public String title;
    public String icon;
    public String img;
    public String url;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("promoter", promoter).put("title", title).put("icon", icon).put("img", img).put("url", url);
        } catch (Exception ignored) {
        }
        return json;
    }
}
