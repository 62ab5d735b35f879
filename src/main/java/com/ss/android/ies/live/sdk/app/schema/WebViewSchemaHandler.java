/*
 * Handles uris with host "webview" by opening the url query parameter through
 * IntentRouter.openBrowser, together with the title parameter or an empty title. It returns true
 * only when url is non-empty, passes IntentRouter.isHttpUrl, and opening does not throw
 * UnsupportedEncodingException. In every other case it returns false, so the router moves on to
 * later handlers.
 */
package com.ss.android.ies.live.sdk.app.schema;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.helper.IntentRouter;

import java.io.UnsupportedEncodingException;

public class WebViewSchemaHandler implements SchemaHandler {
  public static ChangeQuickRedirect quickRedirect;

  @Override
  public boolean canHandle(Uri uri) {
      if (PatchProxy.isSupport(new Object[]{uri}, this, quickRedirect, false, 6689, new Class[]{Uri.class}, boolean.class)) {
          return (boolean) PatchProxy.accessDispatch(new Object[]{uri}, this, quickRedirect, false, 6689, new Class[]{Uri.class}, boolean.class);
      }
    return TextUtils.equals("webview", uri.getHost());
  }

  @Override
  public boolean handle(Context context, Uri uri) {
    if (PatchProxy.isSupport(new Object[]{context, uri}, this, quickRedirect, false, 6690, new Class[]{Context.class, Uri.class}, boolean.class)) {
      return (boolean) PatchProxy.accessDispatch(new Object[]{context, uri}, this, quickRedirect, false, 6690, new Class[]{Context.class, Uri.class}, boolean.class);
    }
    boolean result = false;
    String url = uri.getQueryParameter("url");
    String title = uri.getQueryParameter("title");
    if (!TextUtils.isEmpty(url) && IntentRouter.isHttpUrl(url)) {
      // A missing title arrives as null and is replaced by an empty string before being passed on.
      title = TextUtils.isEmpty(title) ? "" : title;
      try {
        IntentRouter.openBrowser(context, url, title);
        result = true;
      } catch (UnsupportedEncodingException e) {
        // ignored
      }
    }
    return result;
  }
}
