/*
 * Declares the shared im share channel, handled by ImShareHandler.
 */
package com.ss.android.ugc.live.core.ui.share.im;

import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.ugc.live.core.ui.share.im.handler.ImShareHandler;

public class ImChannels {
  public static ShareChannel imChannel = new ShareChannel("im", ImShareHandler.class);
}
