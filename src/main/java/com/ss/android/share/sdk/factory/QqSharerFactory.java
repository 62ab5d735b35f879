/*
 * Creates a QqChannel on the config's activity; that channel checks through the activity whether
 * QQ is installed.
 */
package com.ss.android.share.sdk.factory;

import com.ss.android.share.platform.qq.QqChannel;
import com.ss.android.share.sdk.provider.ShareConfig;

public class QqSharerFactory implements SharerFactory<QqChannel> {
    @Override
    public QqChannel create(ShareConfig config) {
        return new QqChannel(config.getActivity());
    }
}
