package com.ss.android.share.platform.qq;

import android.content.Context;

import com.ss.android.share.platform.AppChannel;

/**
 * Shares to QQ through its app (see AppChannel: the SDK is not served).
 */
public class QqChannel extends AppChannel {

    public static final String PACKAGE = "com.tencent.mobileqq";

    public QqChannel(Context context) {
        super(context, PACKAGE);
    }
}
