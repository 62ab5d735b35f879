package com.ss.android.share.platform.qq;

import android.content.Context;

import com.ss.android.share.platform.AppChannel;

/**
 * Shares to QZone through its app (see AppChannel: the SDK is not served).
 */
public class QzoneChannel extends AppChannel {

    public static final String PACKAGE = "com.qzone";

    public QzoneChannel(Context context) {
        super(context, PACKAGE);
    }
}
