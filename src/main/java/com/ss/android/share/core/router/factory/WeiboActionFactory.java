/*
 * Creates a SinaWeiboChannel from a config's activity, typed as a ShareActionFactory for routers.
 */
package com.ss.android.share.core.router.factory;

import com.ss.android.share.platform.weibo.SinaWeiboChannel;
import com.ss.android.share.sdk.factory.WeiboSharerFactory;

public class WeiboActionFactory extends WeiboSharerFactory implements ShareActionFactory<SinaWeiboChannel> {
}
