package com.ss.android.ies.live.sdk.profile;

import android.os.Handler;

/**
 * The host's profile loader: fetches a user's profile as seen in a room and posts it (or the
 * error) to handler with the given what.
 */
public interface ProfileManager {
    void queryProfile(Handler handler, long userId, long roomId, int what);

    /** The same request under the name the room screen uses. */
    default void requestProfile(Handler handler, long userId, long roomId, int what) {
        queryProfile(handler, userId, roomId, what);
    }
}
