package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

/**
 * Tells the header of a feed item whether the list is in select mode (choosing posts to delete),
 * where the header shows its check box instead of its actions. Read on every bind.
 */
public interface UploadTaskPolicy {
    boolean isSelectMode();
}
