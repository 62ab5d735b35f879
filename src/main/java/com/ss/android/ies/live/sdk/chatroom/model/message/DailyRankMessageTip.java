package com.ss.android.ies.live.sdk.chatroom.model.message;

/** One entry of a daily-rank message's top notices. */
public class DailyRankMessageTip {
}
