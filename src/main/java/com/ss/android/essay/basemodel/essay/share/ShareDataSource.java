package com.ss.android.essay.basemodel.essay.share;

import android.app.Activity;

import com.ss.android.share.core.channel.ShareChannel;

import java.util.List;

/**
 * What a share panel shows and does: its entries, and the share to one channel. Panels ask for
 * getShareItems/share; controllers write buildShareItems/handleShare.
 */
public interface ShareDataSource {
    Activity getActivity();

    List<ShareItem> buildShareItems();

    /** True when the share was handed to the channel. */
    boolean handleShare(ShareChannel channel);

    default List<ShareItem> getShareItems() {
        return buildShareItems();
    }

    default boolean share(ShareChannel channel) {
        return handleShare(channel);
    }
}
