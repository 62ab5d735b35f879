/*
 * Stand-in for the GeTui push SDK's PushManager (com.igexin.sdk, not served on Maven Central).
 * Push delivery itself does not exist on this host: the stand-in keeps the state the app sets
 * (initialised, push on/off, alias) and records feedback messages; no message ever arrives by
 * itself. A pass-through message reaches the app as the SDK would send it: a broadcast handled
 * by com.igexin.sdk.GeTuiPushMessageHandler.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private boolean pushOn;
    private String alias;
    private final List<String> feedback = new ArrayList<String>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        initialized = true;
    }

    public synchronized void turnOnPush(Context context) {
        if (initialized) {
            pushOn = true;
        }
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public synchronized void stopService(Context context) {
        pushOn = false;
        initialized = false;
    }

    /** Binds the device to an alias; false before initialize. */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (!initialized || alias == null || alias.length() == 0) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    public synchronized String getAlias() {
        return alias;
    }

    /** Records the app's receipt of a message (task id, message id, action). */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int action) {
        if (taskId == null || messageId == null) {
            return false;
        }
        feedback.add(taskId + ":" + messageId + ":" + action);
        return true;
    }

    public synchronized List<String> getFeedbackMessages() {
        return new ArrayList<String>(feedback);
    }
}
