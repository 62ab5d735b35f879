/*
 * Makes the QZone sharer factory serve as a ChannelFactory of QzoneChannel.
 */
package com.ss.android.share.core.api.factory;

import com.ss.android.share.platform.qq.QzoneChannel;
import com.ss.android.share.sdk.factory.QzoneSharerFactory;

public class QZoneChannelFactory extends QzoneSharerFactory implements ChannelFactory<QzoneChannel> {
}
