/*
 * Creates a WeixinChannel from a config's activity and app id, as a ShareActionFactory.
 */
package com.ss.android.share.core.router.factory;

import com.ss.android.share.platform.weixin.WeixinChannel;
import com.ss.android.share.sdk.factory.WeixinSharerFactory;

public class WeixinActionFactory extends WeixinSharerFactory implements ShareActionFactory<WeixinChannel> {
}
