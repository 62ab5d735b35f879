package com.ss.android.essay.base.activity.detail;

import com.ss.android.image.ImageInfo;

/** The post a detail page shows, as the repost screen takes it: its item id and its image. */
public class DetailItem {
    public long itemId;
    public ImageInfo image;
}
