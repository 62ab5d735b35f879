/*
 * Receives upload progress and status codes for chat messages from ImageUploadManager.
 */
package com.ss.android.essay.module_im.upload;

import com.ss.android.chat.service.message.ChatMessage2;

public interface UploadProgressListener {

    void onProgress(ChatMessage2 message, double progress);

    void onStatus(ChatMessage2 message, int status);
}
