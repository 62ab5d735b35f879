package com.ss.android.essay.module_im.upload;

import com.ss.android.chat.service.message.ChatMessage;

/**
 * Has the same two signatures as UploadProgressListener, so one class can implement both
 * interfaces with the same two methods.
 */
public interface UploadCallback {

    void onProgress(ChatMessage message, double progress);

    void onStatus(ChatMessage message, int status);
}
