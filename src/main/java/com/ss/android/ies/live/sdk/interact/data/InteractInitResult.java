/*
 * Holds the parsed result of an init request: the linkmic id and its access key.
 */
package com.ss.android.ies.live.sdk.interact.data;

import com.alibaba.fastjson.annotation.JSONField;

public class InteractInitResult {
    @JSONField(name = "linkmic_id")
    public int interactUid;

    @JSONField(name = "access_key")
    public String accessToken;

}
