/*
 * Creates a QzoneChannel from a config's activity, typed as a ShareActionFactory for routers.
 */
package com.ss.android.share.core.router.factory;

import com.ss.android.share.platform.qq.QzoneChannel;
import com.ss.android.share.sdk.factory.QzoneSharerFactory;

public class QzoneActionFactory extends QzoneSharerFactory implements ShareActionFactory<QzoneChannel> {
}
