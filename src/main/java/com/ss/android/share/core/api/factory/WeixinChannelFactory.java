/*
 * Creates a WeixinChannel from a config's activity and app id, as a ChannelFactory.
 */
package com.ss.android.share.core.api.factory;

import com.ss.android.share.platform.weixin.WeixinChannel;
import com.ss.android.share.sdk.factory.WeixinSharerFactory;

public class WeixinChannelFactory extends WeixinSharerFactory implements ChannelFactory<WeixinChannel> {
}
