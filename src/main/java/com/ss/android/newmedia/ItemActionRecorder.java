package com.ss.android.newmedia;

import com.ss.android.sdk.SpipeItem;

/**
 * Keeps the user's actions on items until the server confirms them (the app data does).
 */
public interface ItemActionRecorder {

    void saveItemAction(int action, long time, SpipeItem item);

    void confirmItemAction(int action, long time, SpipeItem item, boolean enableBury);
}
