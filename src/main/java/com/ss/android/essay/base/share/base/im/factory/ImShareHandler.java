/*
 * Builds the IM channel's sharer. create delegates to createContent, which first checks for a
 * Robust redirect and then wraps the config's current activity in a new ImShareSender.
 */
package com.ss.android.essay.base.share.base.im.factory;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.share.base.im.sender.ImShareSender;
import com.ss.android.share.sdk.factory.SharerFactory;
import com.ss.android.share.sdk.provider.ShareConfig;

public class ImShareHandler implements SharerFactory {
  public static ChangeQuickRedirect changeRedirect;

  @Override
  public Object create(ShareConfig tcontext) {
    return createContent(tcontext);
  }

  public ImShareSender createContent(ShareConfig context) {
    if (PatchProxy.isSupport(new Object[]{context}, this, changeRedirect, false, 4900, new Class[]{ShareConfig.class}, ImShareSender.class)) {
      return (ImShareSender) PatchProxy.accessDispatch(new Object[]{context}, this, changeRedirect, false, 4900, new Class[]{ShareConfig.class}, ImShareSender.class);
    }
    // getActivity can return null once the weakly held activity is gone, and the sender is then
    // built with null. A null config throws NullPointerException here.
    return new ImShareSender(context.getActivity());
  }
}
