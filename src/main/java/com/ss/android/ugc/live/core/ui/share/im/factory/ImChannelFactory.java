/*
 * Builds an ImShareHandler for the share kit, giving it the activity held by the ShareConfig;
 * createHandler just delegates to createImHandler.
 */
package com.ss.android.ugc.live.core.ui.share.im.factory;

import com.ss.android.share.sdk.provider.ShareConfig;
import com.ss.android.sharekit.core.config.factory.ShareHandlerFactory;
import com.ss.android.ugc.live.core.ui.share.im.handler.ImShareHandler;

public class ImChannelFactory implements ShareHandlerFactory {
  @Override
  public Object createHandler(ShareConfig param) {
    return createImHandler(param);
  }

  public ImShareHandler createImHandler(ShareConfig param) {
    return new ImShareHandler(param.getActivity());
  }
}
