/*
 * Inherits creating a SinaWeiboChannel from a config's activity, typed as a ChannelFactory.
 */
package com.ss.android.share.core.api.factory;

import com.ss.android.share.platform.weibo.SinaWeiboChannel;
import com.ss.android.share.sdk.factory.WeiboSharerFactory;

public class WeiboChannelFactory extends WeiboSharerFactory implements ChannelFactory<SinaWeiboChannel> {
}
