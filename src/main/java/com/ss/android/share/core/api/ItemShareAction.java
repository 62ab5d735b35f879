package com.ss.android.share.core.api;

import android.os.Handler;

import com.ss.android.share.core.model.ShareItem;

public interface ItemShareAction extends ShareAction {
    /** Shares the item; true when it was handed to the target. */
    boolean share(ShareItem item, Handler handler);
}
