/*
 * Creates a QzoneChannel on the config's activity, so a share launches QZone's app from that
 * activity.
 */
package com.ss.android.share.sdk.factory;

import com.ss.android.share.platform.qq.QzoneChannel;
import com.ss.android.share.sdk.provider.ShareConfig;

public class QzoneSharerFactory implements SharerFactory<QzoneChannel> {
    @Override
    public QzoneChannel create(ShareConfig config) {
        return new QzoneChannel(config.getActivity());
    }
}
