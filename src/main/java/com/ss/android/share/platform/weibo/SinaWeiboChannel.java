package com.ss.android.share.platform.weibo;

import android.content.Context;

import com.ss.android.share.platform.AppChannel;

/**
 * Shares to Weibo through its app (see AppChannel: the SDK is not served).
 */
public class SinaWeiboChannel extends AppChannel {

    public static final String PACKAGE = "com.sina.weibo";

    public SinaWeiboChannel(Context context) {
        super(context, PACKAGE);
    }
}
