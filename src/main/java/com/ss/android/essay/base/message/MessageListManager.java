package com.ss.android.essay.base.message;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of one type (AppData keeps one per type for the app's life) and the
 * user it belongs to; the message screens fill and read it.
 */
public class MessageListManager {
    final Context context;
    final long userId;
    final int type;
    final List<Object> items = new ArrayList<>();

    public MessageListManager(Context context, long userId, int type) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userId = userId;
        this.type = type;
    }
}
