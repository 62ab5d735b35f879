package com.ss.android.sharekit.core.content;

/**
 * Data a target handles when its own share can't be made.
 */
public interface ShareData {
}
