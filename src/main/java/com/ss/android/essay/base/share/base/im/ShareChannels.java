/*
 * Defines the IM share channel, named "im" and tied to ImShareSender; ShareDispatcher uses it as a
 * map key.
 */
package com.ss.android.essay.base.share.base.im;

import com.ss.android.essay.base.share.base.im.sender.ImShareSender;
import com.ss.android.share.core.channel.ShareChannel;

public class ShareChannels {
    public static ShareChannel imChannel = new ShareChannel("im", ImShareSender.class);
}
