package com.ss.android.sharekit.core.content;

/**
 * What a chat share sends: the chat to open, its picture and title, and the extra of the share.
 */
public interface ShareContent {
    long getChatId();

    String getHeadUrl();

    String getTitle();

    String getExtra();
}
