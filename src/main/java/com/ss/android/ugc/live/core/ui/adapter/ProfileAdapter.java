package com.ss.android.ugc.live.core.ui.adapter;

import android.os.Handler;

import com.ss.android.ies.live.sdk.profile.ProfileManager;
import com.ss.android.ugc.live.core.ui.profile.network.RoomLoader;

public class ProfileAdapter implements ProfileManager {
    public boolean loadUser(Handler handler, long userId, long ownerId, int userFrom) {
        // Delegates to the RoomLoader singleton. Its return value and handler messages pass
        // through unchanged.
        return RoomLoader.getInstance().loadUser(handler, userId, ownerId, userFrom);
    }

    /** The live SDK's profile query: the user's profile in the room, answered on the handler under what. */
    @Override
    public void queryProfile(Handler handler, long userId, long roomId, int what) {
        loadUser(handler, userId, roomId, what);
    }
}
