package com.ss.android.share.core.router.factory;

import com.ss.android.share.platform.weibo.SinaWeiboChannel;
import com.ss.android.share.sdk.provider.ShareConfig;

public class WeiboActionFactory implements ShareActionFactory<SinaWeiboChannel> {
    @Override
    public SinaWeiboChannel create(ShareConfig config) {
        return new SinaWeiboChannel(config.getActivity());
    }
}
