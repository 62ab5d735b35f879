package com.ss.android.essay.basemodel.essay.share;

import com.ss.android.share.core.channel.ShareChannel;

/**
 * One entry of a share panel: the channel it shares to, its type (0 WeChat, 1 Moments, 2 QQ,
 * 3 Weibo, 4 Qzone, 5 IM ...), its icon and its title.
 */
public class ShareItem {
    public ShareChannel channel;
    public int type;
    public int iconResId;
    public int titleResId;
}
