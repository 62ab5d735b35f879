package com.ss.android.essay.module_im.upload;

import com.ss.android.chat.service.message.ChatMessage;

/**
 * Receives status codes and progress for a chat message. ImageUploadManager calls it while holding
 * its listener lock.
 */
public interface UploadProgressListener {

    void onProgress(ChatMessage message, double progress);

    void onStatus(ChatMessage message, int status);
}
