package com.ss.android.common;

import android.content.Context;

/**
 * One push SDK the app can deliver through (GeTui, the phone makers' channels ...). Each method
 * names the push type it is called for; a channel acts only for its own type.
 */
public interface PushChannel {
    void registerPush(Context context, int pushType);

    void setAlias(Context context, String alias, int pushType);

    void unregisterPush(Context context, int pushType);
}
