package com.ss.android.share.platform.system;

import android.content.Context;

import com.ss.android.share.platform.AppChannel;

/**
 * Shares through the system's chooser to any app that takes text.
 */
public class SystemChannel extends AppChannel {

    public SystemChannel(Context context) {
        super(context, null);
    }
}
