/*
 * Pairs a platform key string with the Channel class that serves it. Five such pairs are
 * predefined for the keys weixin, weixin_moment, qq, qzone and sina_weibo. Each pair holds a class
 * rather than an instance, so nothing here constructs a channel.
 */
package com.ss.android.share.channel;

import com.ss.android.share.platform.qq.QqChannel;
import com.ss.android.share.platform.qq.QzoneChannel;
import com.ss.android.share.platform.weibo.SinaWeiboChannel;
import com.ss.android.share.platform.weixin.WeixinChannel;
import com.ss.android.share.platform.weixin.WeixinMomentChannel;

public class SharePlatform {

    public final String name;
    public final Class<? extends Channel> channelClass;

    public SharePlatform(String name, Class<? extends Channel> channelClass) {
        this.name = name;
        this.channelClass = channelClass;
    }

    /**
     * Static but not final, so these shared instances can be reassigned from outside the class.
     */
    public static SharePlatform WEIXIN = new SharePlatform("weixin", WeixinChannel.class);
    public static SharePlatform WEIXIN_MOMENT = new SharePlatform("weixin_moment", WeixinMomentChannel.class);
    public static SharePlatform QQ = new SharePlatform("qq", QqChannel.class);
    public static SharePlatform QZONE = new SharePlatform("qzone", QzoneChannel.class);
    public static SharePlatform SINA_WEIBO = new SharePlatform("sina_weibo", SinaWeiboChannel.class);
}
