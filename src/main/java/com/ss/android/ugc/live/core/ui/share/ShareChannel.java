/*
 * Names the five share platforms this app offers, each an alias of a SharePlatform constant;
 * ShareDispatcher and ShareManager use these as map keys.
 */
package com.ss.android.ugc.live.core.ui.share;

import com.ss.android.share.channel.SharePlatform;

public class ShareChannel {
    public static SharePlatform WEIXIN = SharePlatform.WEIXIN;
    public static SharePlatform WEIXIN_MOMENTS = SharePlatform.WEIXIN_MOMENT;
    public static SharePlatform QQ = SharePlatform.QQ;
    public static SharePlatform QZONE = SharePlatform.QZONE;
    public static SharePlatform WEIBO = SharePlatform.SINA_WEIBO;

}
