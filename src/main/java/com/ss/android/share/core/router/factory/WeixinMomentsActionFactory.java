/*
 * Creates a WeixinMomentChannel from a config's activity and app id, typed as a
 * ShareActionFactory.
 */
package com.ss.android.share.core.router.factory;

import com.ss.android.share.platform.weixin.WeixinMomentChannel;
import com.ss.android.share.sdk.factory.WeixinMomentsSharerFactory;

public class WeixinMomentsActionFactory extends WeixinMomentsSharerFactory implements ShareActionFactory<WeixinMomentChannel> {
}
