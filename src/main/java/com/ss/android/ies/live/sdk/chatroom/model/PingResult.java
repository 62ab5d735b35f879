package com.ss.android.ies.live.sdk.chatroom.model;

import com.alibaba.fastjson.annotation.JSONField;

/** The server's answer to a viewer's presence ping. */
public class PingResult {
}
