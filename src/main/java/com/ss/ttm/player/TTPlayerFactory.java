package com.ss.ttm.player;

import android.content.Context;

/**
 * Makes clients of the SDK's own player engine. The engine is the native library "ttmplayer";
 * where it is not there (as on this host) create gives null and TTMediaPlayer uses the
 * platform's player instead.
 */
class TTPlayerFactory {

    private static Boolean sEngineLoaded;
    private static TTPlayerConnection sConnection;
    private static Context sContext;

    private static synchronized boolean engineLoaded() {
        if (sEngineLoaded == null) {
            try {
                System.loadLibrary("ttmplayer");
                sEngineLoaded = Boolean.TRUE;
            } catch (Throwable t) {
                sEngineLoaded = Boolean.FALSE;
            }
        }
        return sEngineLoaded;
    }

    static synchronized TTPlayerIPClient create(Context context) {
        if (context == null || !engineLoaded()) {
            return null;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sConnection == null) {
            sConnection = new TTPlayerConnection();
        }
        TTPlayerIPClient client = new TTPlayerIPClient(sConnection, sContext);
        sConnection.attach(client.getId(), client);
        return client;
    }

    static synchronized void release(TTPlayerIPClient client, long playerId) {
        if (sConnection != null) {
            sConnection.detach(playerId);
        }
    }

    static synchronized Context getContext() {
        return sContext;
    }
}
