/*
 * Records each pushed action as a "type:event" string in one synchronized list; getActions returns
 * a copy, so callers can iterate while other threads keep pushing.
 */
package com.jallatix.android;

import java.util.ArrayList;
import java.util.List;

/** Collects tracked actions by type (e.g. 2012: an ad app's download/install event). */
public class JallaTixTrackModule {

    private static final JallaTixTrackModule INSTANCE = new JallaTixTrackModule();

    private final List<String> actions = new ArrayList<String>();

    public static JallaTixTrackModule getInstance() {
        return INSTANCE;
    }

    public synchronized void pushJallaTixAction(int type, JallaTixAction action) {
        // An action without an "event" param is recorded as "type:null".
        actions.add(type + ":" + action.params.getString("event"));
    }

    public synchronized List<String> getActions() {
        return new ArrayList<String>(actions);
    }
}
