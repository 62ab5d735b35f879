/*
 * Maps the JSON key has_more to a flag; when the key is absent, the field keeps Java's default of
 * false.
 */
package com.bytedance.ugc.wallet.sdk.task;

import com.alibaba.fastjson.annotation.JSONField;

public class PageInfo {
    @JSONField(name = "has_more")
    private boolean hasMore;

    public boolean getHasMore() {
        return this.hasMore;
    }
}
