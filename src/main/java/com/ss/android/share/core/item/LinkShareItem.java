package com.ss.android.share.core.item;

import com.ss.android.share.core.model.ShareItem;

/**
 * An item shared as a link; isImageOnly when only its picture goes out.
 */
public interface LinkShareItem extends ShareItem {
    boolean isImageOnly();
}
