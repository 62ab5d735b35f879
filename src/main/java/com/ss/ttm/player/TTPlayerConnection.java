/*
 * Sends every call for many players through one native bridge, each call carrying the player id,
 * and routes the engine's callbacks back to the client registered under that id. attach and detach
 * maintain the id-to-client map that recvNotify and onLogInfo read. A callback for an id with no
 * attached client is dropped. Every map access is locked, so attach, detach and the callbacks may
 * run on different threads.
 */
package com.ss.ttm.player;

/**
 * The connection to the SDK's native player ("ttmplayer"): every call goes to the native engine,
 * keyed by player id, and the engine's notifications come back through recvNotify/onLogInfo to
 * the client that owns the id. TTPlayerFactory only opens a connection when the engine loaded.
 */
public class TTPlayerConnection {

    /**
     * Registered clients by player id, guarded by the map's own monitor rather than the
     * connection's.
     */
    private final java.util.Map<Long, TTPlayerIPClient> clients = new java.util.HashMap<Long, TTPlayerIPClient>();

    void attach(long playerId, TTPlayerIPClient client) {
        synchronized (clients) {
            clients.put(playerId, client);
        }
    }

    void detach(long playerId) {
        synchronized (clients) {
            clients.remove(playerId);
        }
    }

    /**
     * The lookup happens under the lock, but the caller invokes the client after the lock is
     * released, so a client's handler never runs while the map is held.
     */
    private TTPlayerIPClient client(long playerId) {
        synchronized (clients) {
            return clients.get(playerId);
        }
    }

    /**
     * notifyType, ext and msg reach the client unchanged. The call does nothing once detach has
     * removed the id.
     */
    void recvNotify(long playerId, int notifyType, int ext, int msg) {
        TTPlayerIPClient client = client(playerId);
        if (client != null) {
            client.handleNotify(notifyType, ext, msg);
        }
    }

    void onLogInfo(long playerId, int logType, int ext, String info) {
        TTPlayerIPClient client = client(playerId);
        if (client != null) {
            client.onPlayerLogInfo(logType, ext, info);
        }
    }

    native long create(long proposedId);

    native void setNotifyState(long playerId, long state);

    native void prevClose(long playerId);

    native void close(long playerId);

    native void release(long playerId);

    native void start(long playerId);

    native void pause(long playerId);

    native void stop(long playerId);

    native void reset(long playerId);

    native void prepare(long playerId);

    native void seekTo(long playerId, int msec);

    native void setDataSource(long playerId, String uri);

    native void setLooping(long playerId, int looping);

    native void setVolume(long playerId, float left, float right);

    native void setVideoSurface(long playerId, android.view.Surface surface);

    native void mouseEvent(long playerId, int action, int x, int y);

    native void rotateCamera(long playerId, float x, float y);

    native void setCacheFile(long playerId, String cacheFileUrl, int size);

    native int setIntOption(long playerId, int name, int value);

    native int getIntOption(long playerId, int name, int defValue);

    native int setLongOption(long playerId, int name, long value);

    native long getLongOption(long playerId, int name, long defValue);

    native int setStringOption(long playerId, int name, String value);

    /**
     * Unlike the int and long getters, the string getter takes no default value.
     */
    native String getStringOption(long playerId, int name);
}
