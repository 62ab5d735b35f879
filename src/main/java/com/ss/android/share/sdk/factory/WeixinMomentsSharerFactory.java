/*
 * Creates a WeixinMomentChannel from the config's activity and app id; when the activity is not
 * null, the channel registers that id with the WeChat SDK.
 */
package com.ss.android.share.sdk.factory;

import com.ss.android.share.platform.weixin.WeixinMomentChannel;
import com.ss.android.share.sdk.provider.ShareConfig;

public class WeixinMomentsSharerFactory implements SharerFactory<WeixinMomentChannel> {
    @Override
    public WeixinMomentChannel create(ShareConfig config) {
        return new WeixinMomentChannel(config.getActivity(), config.getAppId());
    }
}
