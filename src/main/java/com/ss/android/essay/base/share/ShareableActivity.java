package com.ss.android.essay.base.share;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * A screen that can share to WeChat: it keeps the WeChat API handle that the share code sends
 * its requests through.
 */
public interface ShareableActivity {
    IWXAPI getWxApi();
}
