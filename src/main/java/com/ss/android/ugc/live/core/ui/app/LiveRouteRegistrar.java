/*
 * Registers two screens with the shared UIRouter under action codes 9 and 5, and starts an
 * asynchronous copy of the share icon using the application context. LiveCoreManager calls
 * registerRoutes first during SDK setup.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.content.Context;

import com.bytedance.ugc.wallet.ui.ChargeDealActivity;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.ugc.live.core.ui.image.ShareIconManager;
import com.ss.android.ugc.live.core.ui.ticket.TicketListActivity;

public class LiveRouteRegistrar {
  public static LiveRouteRegistrar instance = new LiveRouteRegistrar();

  public static void registerRoutes(Context context) {
    new ShareIconManager(context.getApplicationContext()).copyShareIconAsync();
    UIRouter.getInstance().registerAction(9, ChargeDealActivity.class);
    UIRouter.getInstance().registerAction(5,
        TicketListActivity.class);
  }
}
