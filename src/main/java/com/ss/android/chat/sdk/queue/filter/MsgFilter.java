package com.ss.android.chat.sdk.queue.filter;

import com.ss.android.chat.sdk.idl.response.SilenceConfig;
import com.ss.android.chat.sdk.queue.SendCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the server's silence orders. A reply that carries one (level, duration in seconds) holds
 * back further sends: level 1 silences the replied command only, level 2 and above every command.
 * Level 0 or a duration of 0 lifts the order for that command.
 */
public class MsgFilter {
    static final int ALL_COMMANDS = -1;

    private final Map<Integer, Long> silencedUntil = new HashMap<>();

    public synchronized boolean isSilenced(int cmd) {
        long now = System.currentTimeMillis();
        return isActive(cmd, now) || isActive(ALL_COMMANDS, now);
    }

    private boolean isActive(int key, long now) {
        Long until = silencedUntil.get(key);
        if (until == null) {
            return false;
        }
        if (until <= now) {
            silencedUntil.remove(key);
            return false;
        }
        return true;
    }

    public synchronized void onResponse(SendCommand item) {
        if (item == null || item.getResponseMessage() == null) {
            return;
        }
        SilenceConfig silence = item.getResponseMessage().getSilence();
        if (silence == null) {
            return;
        }
        int key = silence.level >= 2 ? ALL_COMMANDS : item.getCmd();
        if (silence.level <= 0 || silence.duration <= 0) {
            silencedUntil.remove(key);
            return;
        }
        silencedUntil.put(key, System.currentTimeMillis() + silence.duration * 1000L);
    }

    public synchronized void clear() {
        silencedUntil.clear();
    }
}
