package com.ss.android.share.core.channel;

import com.ss.android.share.platform.qq.QqChannel;
import com.ss.android.share.platform.qq.QzoneChannel;
import com.ss.android.share.platform.system.CopyLinkChannel;
import com.ss.android.share.platform.system.SystemChannel;
import com.ss.android.share.platform.weibo.SinaWeiboChannel;
import com.ss.android.share.platform.weixin.WeixinChannel;
import com.ss.android.share.platform.weixin.WeixinMomentChannel;

/**
 * A share target: a key and the class that shares to it. The constants are single instances,
 * compared with == and used as map keys; other names of one target point at the same instance.
 * An app adds its own targets (an in-app chat, say) with the constructor.
 */
public class ShareChannel {

    public final String name;
    /** The name as event logs give it. */
    public final String label;
    public final Class<?> sharerClass;

    public ShareChannel(String name, Class<?> sharerClass) {
        this.name = name;
        this.label = name;
        this.sharerClass = sharerClass;
    }

    public static final ShareChannel WEIXIN = new ShareChannel("weixin", WeixinChannel.class);
    public static final ShareChannel WEIXIN_MOMENTS = new ShareChannel("weixin_moments", WeixinMomentChannel.class);
    public static final ShareChannel QQ = new ShareChannel("qq", QqChannel.class);
    public static final ShareChannel QZONE = new ShareChannel("qzone", QzoneChannel.class);
    public static final ShareChannel WEIBO = new ShareChannel("weibo", SinaWeiboChannel.class);
    public static final ShareChannel SYSTEM = new ShareChannel("system", SystemChannel.class);
    /** Any app that takes the content, picked by the user. */
    public static final ShareChannel CONTENT = new ShareChannel("content", SystemChannel.class);
    public static final ShareChannel COPY_LINK = new ShareChannel("copy_link", CopyLinkChannel.class);

    public static final ShareChannel SINA_WEIBO = WEIBO;
    public static final ShareChannel MOBILE_QQ = QQ;
    public static final ShareChannel WEIXIN_MOMENT = WEIXIN_MOMENTS;
    public static final ShareChannel MOMENTS = WEIXIN_MOMENTS;
    public static final ShareChannel WECHAT = WEIXIN;
    public static final ShareChannel WECHAT_MOMENTS = WEIXIN_MOMENTS;
    public static final ShareChannel WEIXIN_TIMELINE = WEIXIN_MOMENTS;
    public static final ShareChannel DEFAULT = SYSTEM;

    @Override
    public String toString() {
        return name;
    }
}
