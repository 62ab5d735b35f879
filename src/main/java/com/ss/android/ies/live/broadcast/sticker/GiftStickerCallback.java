package com.ss.android.ies.live.broadcast.sticker;

import com.ss.android.ies.live.sdk.user.model.User;

/**
 * The broadcasting screen as the gift queue (GiftQueue) drives it: show a face-sticker gift (the
 * sticker file, the sender and the gift's text) and take it down when its time is over.
 */
public interface GiftStickerCallback {
    void showSticker(String path, User fromUser, String describe);

    void hideSticker();
}
