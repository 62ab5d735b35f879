/*
 * Runs one subscribe or unsubscribe request off the main thread for sendSubscribe.
 * requestSubscribe calls the server, a success is stored with ChannelManager.saveSubscribeState,
 * and the outcome goes to the manager's handler as message 102 for handleSubscribeResult.
 */
package com.ss.android.essay.base.channel;

import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

public class SubscribeRunnable
  implements Runnable
{
  public static ChangeQuickRedirect quickRedirect;
  final DiscoveryListManager manager;
  final ChannelItem item;
  /**
   * The flag passed to sendSubscribe: true subscribes, false unsubscribes.
   */
  final boolean isUserAction;

  SubscribeRunnable(DiscoveryListManager discoveryListManager, ChannelItem channelItem, boolean paramBoolean)
  {
    this.manager = discoveryListManager; this.item = channelItem; this.isUserAction = paramBoolean;
  }
  @Override
  public void run() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 537, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 537, new Class[0], Void.TYPE);
      return;
    }
    boolean bool = this.manager.requestSubscribe(this.item.id, this.isUserAction);
    if (bool) {
      ChannelManager.getInstance(this.manager.context).saveSubscribeState(this.item, this.isUserAction);
    }
    // arg2 is 1 on success, which handleSubscribeResult checks. obj is the same item, so
    // isSubscribing can be cleared on it.
    Message message = Message.obtain(this.manager.handler, 102);
    message.obj = this.item;
    message.arg1 = (this.isUserAction ? 1 : 0);
    message.arg2 = (bool ? 1 : 0);
    this.manager.handler.sendMessage(message);
  }
}
