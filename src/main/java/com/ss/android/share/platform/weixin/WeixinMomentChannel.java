/*
 * Reuses WeixinChannel's whole send path and changes only the scene, so each request goes to the
 * moments timeline instead of a chat.
 */
package com.ss.android.share.platform.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Shares to the WeChat moments timeline.
 */
public class WeixinMomentChannel extends WeixinChannel {

    public WeixinMomentChannel(Context context, String appId) {
        super(context, appId);
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
