/*
 * Creates a SinaWeiboChannel on the config's activity; it is available only while the Weibo app is
 * installed.
 */
package com.ss.android.share.sdk.factory;

import com.ss.android.share.platform.weibo.SinaWeiboChannel;
import com.ss.android.share.sdk.provider.ShareConfig;

public class WeiboSharerFactory implements SharerFactory<SinaWeiboChannel> {
    @Override
    public SinaWeiboChannel create(ShareConfig config) {
        return new SinaWeiboChannel(config.getActivity());
    }
}
