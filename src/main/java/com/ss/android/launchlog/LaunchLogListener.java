package com.ss.android.launchlog;

import java.util.Map;

/**
 * Receives each recorded launch of the app as a map of its fields.
 */
public interface LaunchLogListener {

    void onEvent(Map<String, String> log);
}
