/*
 * Callback pair for a chat message's upload progress and final status code.
 */
package com.ss.android.essay.module_im.upload;

import com.ss.android.chat.service.message.ChatMessage2;

public interface UploadCallback {

    void onProgress(ChatMessage2 message, double progress);

    void onStatus(ChatMessage2 message, int status);
}
