package com.ss.android.ies.live.broadcast.sticker;

import com.ss.android.ies.live.sdk.user.model.User;

/**
 * Display side of sticker gifts; StickerGiftHandler rejects a null listener.
 */
public interface StickerListener {

    /**
     * 显示表情
     *
     * @param path 表情路径
     * @param user 礼物发送者
     * @param message 礼物文字描述
     */
    void showSticker(String path, User user, String message);

    /**
     * 表情播放结束
     */
    void onStickerFinished();
}
