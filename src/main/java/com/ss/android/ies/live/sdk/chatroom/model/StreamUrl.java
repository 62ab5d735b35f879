/*
 * The push and pull addresses of a room's stream, with a provider number and an extra block, as
 * fastjson fills them from the @JSONField keys. The getters and setters only read and write the
 * fields.
 */
package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;

/** Where a room's stream is pushed and pulled. */
public class StreamUrl {
    @JSONField(name = "rtmp_push_url")
    private String rtmpPushUrl;
    @JSONField(name = "rtmp_pull_url")
    private String rtmpPullUrl;
    /**
     * The int's values are not interpreted here. It stays 0 when the key is absent.
     */
    @JSONField(name = "provider")
    private int provider;
    /**
     * The nested StreamUrlExtra is null when the answer has no extra key.
     */
    @JSONField(name = "extra")
    private StreamUrlExtra extra;
    /**
     * The JSON key ngb_rtmp_url maps to ngbRTMPUrl, and the accessors keep that casing:
     * getNgbRTMPUrl and setNgbRTMPUrl.
     */
    @JSONField(name = "ngb_rtmp_url")
    private String ngbRTMPUrl;

    public String getRtmpPushUrl() {
        return rtmpPushUrl;
    }

    public void setRtmpPushUrl(String rtmpPushUrl) {
        this.rtmpPushUrl = rtmpPushUrl;
    }

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public StreamUrlExtra getExtra() {
        return extra;
    }

    public void setExtra(StreamUrlExtra extra) {
        this.extra = extra;
    }

    public String getNgbRTMPUrl() {
        return ngbRTMPUrl;
    }

    public void setNgbRTMPUrl(String ngbRTMPUrl) {
        this.ngbRTMPUrl = ngbRTMPUrl;
    }
}
