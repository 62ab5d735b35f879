package com.ss.android.common.util;

import android.os.Message;

/** A picture editor screen, told on the main thread the messages its {@link ActivityHelper} handler gets. */
public interface ImageEditListener {
    void handleMessage(Message msg);
}
