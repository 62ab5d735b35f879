package com.ss.android.ugc.live.core.ui.adapter;

import android.os.Handler;

import com.ss.android.ies.live.sdk.profile.UserLoader;
import com.ss.android.ugc.live.core.ui.profile.network.RoomLoader;

public class ProfileAdapter implements UserLoader {
    @Override
    public boolean loadUser(Handler handler, long userId, long ownerId, int userFrom) {
        // Delegates to the RoomLoader singleton. Its return value and handler messages pass
        // through unchanged.
        return RoomLoader.getInstance().loadUser(handler, userId, ownerId, userFrom);
    }
}
