/*
 * Holds the parsed result of an apply request: the linkmic id and the prompt text.
 */
package com.ss.android.ies.live.sdk.interact.data;

import com.alibaba.fastjson.annotation.JSONField;

public class InteractApplyResult {
    @JSONField(name = "linkmic_id")
    public int interactUid;

    @JSONField(name = "prompts")
    public String prompts;
}
