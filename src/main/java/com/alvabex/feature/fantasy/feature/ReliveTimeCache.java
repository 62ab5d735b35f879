/*
 * Holds a single process-wide map from activity id to accumulated time. FantasyState adds to it
 * and reads it directly through getTimeMap, and nothing here clears it.
 */
package com.alvabex.feature.fantasy.feature;

import java.util.HashMap;

public class ReliveTimeCache {
    private static ReliveTimeCache instance = null;

    private HashMap<Long, Long> timeMap;

    public static ReliveTimeCache getInstance() {
        if (instance == null) {
            // Locks on FantasyState.class, the same monitor FantasyState.getInstance uses.
            synchronized (FantasyState.class) {
                if (instance == null) {
                    instance = new ReliveTimeCache();
                }
            }
        }
        return instance;
    }

    public ReliveTimeCache() {
        timeMap = new HashMap<>();
    }

    public HashMap<Long, Long> getTimeMap() {
        return timeMap;
    }

}
