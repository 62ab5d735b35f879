package com.ss.android.ies.live.sdk.user.model;

import com.alibaba.fastjson.annotation.JSONField;

/** Attributes of the signed-in user only the server's own-user answer carries. */
public class SelfAttrs {
}
