/*
 * Makes the QQ sharer factory serve as a ChannelFactory of QqChannel.
 */
package com.ss.android.share.core.api.factory;

import com.ss.android.share.platform.qq.QqChannel;
import com.ss.android.share.sdk.factory.QqSharerFactory;

public class QQChannelFactory extends QqSharerFactory implements ChannelFactory<QqChannel> {
}
