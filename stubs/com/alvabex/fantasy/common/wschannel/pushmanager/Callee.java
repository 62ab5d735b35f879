/* Stand-in for the Java side of the channel's native push library (libXiguaPushManager, which
 * can't be had here). It keeps the settings and observers the app hands it; with no native transport
 * behind it, a started connection fails at once and is reported to the observers as such. */
package com.alvabex.fantasy.common.wschannel.pushmanager;

import com.alvabex.fantasy.common.wschannel.server.ConnectionState;

public class Callee {
    public void onCallback(CallbackObjectPointerWrapper objectPointer) {
    }

    public void onConnectionError(ConnectionState state, String url, String error) {
    }

    public void onConnectionStateChanged(ConnectionState state, String url) {
    }
}
