/*
 * Hands schema uris to the handler the host app registers with LiveSDKContext, so the app can
 * claim uris the SDK's own handlers leave alone. canHandle returns false when no app handler is
 * set. handle passes the context and uri straight to that same app handler.
 */
package com.ss.android.ies.live.sdk.app.schema;

import android.content.Context;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class AppSchemaHandler implements SchemaHandler {
  public static ChangeQuickRedirect quickRedirect;

  @Override
  public boolean canHandle(Uri uri) {
    if (PatchProxy.isSupport(new Object[]{uri}, this, quickRedirect, false, 6684, new Class[]{Uri.class}, boolean.class)) {
      return (boolean) PatchProxy.accessDispatch(new Object[]{uri}, this, quickRedirect, false, 6684, new Class[]{Uri.class}, boolean.class);
    }
    boolean result = false;
    // Looked up on every call rather than cached, so a handler set or replaced after construction
    // is picked up.
    SchemaHandler appSchemaHandler = LiveSDKContext.inst().getSchemaHandler();
    if (appSchemaHandler != null && appSchemaHandler.canHandle(uri)) {
     result = true;
    }
    return result;
  }

  @Override
  public boolean handle(Context context, Uri uri) {
      if (PatchProxy.isSupport(new Object[]{context, uri}, this, quickRedirect, false, 6685, new Class[]{Context.class, Uri.class}, boolean.class)) {
          return (boolean) PatchProxy.accessDispatch(new Object[]{context, uri}, this, quickRedirect, false, 6685, new Class[]{Context.class, Uri.class}, boolean.class);
      }
    return LiveSDKContext.inst().getSchemaHandler().handle(context, uri);
  }
}
