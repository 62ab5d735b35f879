package com.ss.android.share.core.api;

import android.os.Handler;

import com.ss.android.share.core.model.ShareData;

public interface DataShareAction extends ShareAction {
    /** Shares the data; true when it was handed to the target. */
    boolean share(ShareData data, Handler handler);
}
