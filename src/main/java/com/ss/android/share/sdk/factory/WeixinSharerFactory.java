/*
 * Creates a WeixinChannel from the config's activity and app id; a null activity leaves that
 * channel never available.
 */
package com.ss.android.share.sdk.factory;

import com.ss.android.share.platform.weixin.WeixinChannel;
import com.ss.android.share.sdk.provider.ShareConfig;

public class WeixinSharerFactory implements SharerFactory<WeixinChannel> {
    @Override
    public WeixinChannel create(ShareConfig config) {
        return new WeixinChannel(config.getActivity(), config.getAppId());
    }
}
