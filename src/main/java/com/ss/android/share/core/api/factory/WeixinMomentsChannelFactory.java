/*
 * Creates a WeixinMomentChannel, which posts to the moments timeline, from a config's activity and
 * app id.
 */
package com.ss.android.share.core.api.factory;

import com.ss.android.share.platform.weixin.WeixinMomentChannel;
import com.ss.android.share.sdk.factory.WeixinMomentsSharerFactory;

public class WeixinMomentsChannelFactory extends WeixinMomentsSharerFactory implements ChannelFactory<WeixinMomentChannel> {
}
