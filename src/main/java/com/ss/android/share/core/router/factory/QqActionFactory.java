/*
 * Creates a QqChannel from a config's activity, typed as a ShareActionFactory for routers.
 */
package com.ss.android.share.core.router.factory;

import com.ss.android.share.platform.qq.QqChannel;
import com.ss.android.share.sdk.factory.QqSharerFactory;

public class QqActionFactory extends QqSharerFactory implements ShareActionFactory<QqChannel> {
}
