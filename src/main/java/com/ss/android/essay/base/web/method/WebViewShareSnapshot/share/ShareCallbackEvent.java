/*
 * Packages a share outcome as an event name plus a JSON payload with share_channel and
 * share_action keys. The constructor maps four ShareChannel values to lowercase string tags, and
 * any other channel leaves shareChannel null. A JSON error is only printed, so getJson still
 * returns the object built so far.
 */
package com.ss.android.essay.base.web.method.WebViewShareSnapshot.share;

import org.json.JSONException;
import org.json.JSONObject;

import com.ss.android.share.core.channel.ShareChannel;

/**
 * 分享结果回调消息
 */

public class ShareCallbackEvent {
    private String eventName;
    private JSONObject json;
    private boolean shareAction;
    private String shareChannel;

    public ShareCallbackEvent(String eventName, ShareChannel channel, boolean shareAction) {
        if (channel == ShareChannel.QQ) {
            this.shareChannel = "qq";
        } else if (channel == ShareChannel.WEIXIN) {
            this.shareChannel = "wechat";
        } else if (channel == ShareChannel.WEIXIN_TIMELINE) {
            this.shareChannel = "wechat_moments";
        } else if (channel == ShareChannel.QZONE) {
            this.shareChannel = "qzone";
        }
        this.shareAction = shareAction;
        this.eventName = eventName;
        this.json = new JSONObject();
        // put declares JSONException, hence the catch; a failure on the first put leaves
        // share_action unset.
        try {
            json.put("share_channel", shareChannel);
            json.put("share_action", shareAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getJson() {
        return json;
    }
}
