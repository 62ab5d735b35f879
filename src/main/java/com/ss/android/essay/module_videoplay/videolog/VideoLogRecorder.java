package com.ss.android.essay.module_videoplay.videolog;

import com.ss.android.essay.mi_videoplay.model.PlayingConfig;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;

import org.json.JSONArray;

/**
 * The recent trace of the players (steps, player events), kept in memory and handed to user
 * feedback through VideoLogImpl. Only the last MAX_LINES lines are kept.
 */
public enum VideoLogRecorder {
    RECORDER;

    static final int MAX_LINES = 200;

    private final Deque<String> lines = new ArrayDeque<String>();
    private String playerVersion = "";
    private String engineVersion = "";

    public synchronized void setPlayerVersion(String version) {
        this.playerVersion = version;
    }

    public synchronized void setEngineVersion(String version) {
        this.engineVersion = version;
    }

    public synchronized void addTrace(String trace) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        lines.addLast(time + " " + trace);
        while (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
    }

    /** Player events (JSON objects) from the video SDK. */
    public synchronized void addEvent(JSONArray events) {
        if (events == null) {
            return;
        }
        for (int i = 0; i < events.length(); i++) {
            addTrace("event " + events.opt(i));
        }
    }

    /** Marks the start of a play: what played before and what is asked now. */
    public synchronized void startRecord(PlayingInfo oldInfo, PlayingConfig oldConfig, PlayingInfo newInfo,
                                         PlayingConfig newConfig) {
        addTrace("startRecord old:" + describe(oldInfo, oldConfig) + " new:" + describe(newInfo, newConfig));
    }

    private static String describe(PlayingInfo info, PlayingConfig config) {
        if (info == null) {
            return "none";
        }
        return "[" + info.getVideoId() + " " + info.getPath()
                + (config != null ? " " + config.getContextName() + (config.isGifMode() ? " gif" : "") : "") + "]";
    }

    /** The versions and the kept lines, oldest first. */
    public synchronized String getLog() {
        StringBuilder sb = new StringBuilder();
        sb.append("player:").append(playerVersion).append(" engine:").append(engineVersion).append('\n');
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    public synchronized void clear() {
        lines.clear();
    }
}
