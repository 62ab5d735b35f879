package com.ss.android.essay.module_publish.draft;

import android.content.Context;
import android.util.Pair;

/**
 * A draft post of the publish screen: its text, channel and topic, and the check that it can be
 * sent (first: passes; second: the message to show when it does not).
 */
public interface PublishItem {
    Pair<Boolean, String> validate(Context context);

    String getText();

    int getChannelId();

    String getChannelName();

    int getRuleId();

    int getTopicType();
}
