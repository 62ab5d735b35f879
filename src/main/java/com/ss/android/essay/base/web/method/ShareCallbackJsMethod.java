/*
 * Copies the share result that the BridgeWebView saved under key_share_callback into the JS
 * bridge's response params. The web view is held weakly, so once it is collected, or when nothing
 * is saved under that key, params are left unchanged.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ies.web.jsbridge.JsMessage;
import com.bytedance.ies.web.jsbridge.JsMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.web.bridge.BridgeWebView;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONObject;

public class ShareCallbackJsMethod implements JsMethod {
  public static ChangeQuickRedirect changeQuickRedirect;

  private WeakReference<Context> contextRef;
  private WeakReference<BridgeWebView> webViewRef;

  public ShareCallbackJsMethod(WeakReference<Context> contextRef, BridgeWebView webView) {
    this.contextRef = contextRef;
    // Only a weak reference is kept, so this method object does not keep the web view alive.
    webViewRef = new WeakReference<BridgeWebView>(webView);
  }

  @Override
  public void handle(JsMessage jsMsg, JSONObject params) throws Exception {
    if (PatchProxy.isSupport(new Object[]{jsMsg, params}, this, changeQuickRedirect, false, 1401,
        new Class[]{JsMessage.class, JSONObject.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{jsMsg, params}, this, changeQuickRedirect, false, 1401,
          new Class[]{JsMessage.class, JSONObject.class}, void.class);
      return;
    }
    if (webViewRef != null) {
      BridgeWebView bdWebView = webViewRef.get();
      if (bdWebView != null) {
        //读出分享结果
        JSONObject sr = bdWebView.getSavedData("key_share_callback");
        if (sr != null) {
          // Each value is read with getString, so non-string values arrive as their string form;
          // empty keys are skipped and keys already in params are overwritten.
          for (Iterator iterator = sr.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            String value = sr.getString(key);
            if (!TextUtils.isEmpty(key)) {
              //把他们放进返回给js端的参数里
              params.put(key, value);
            }
          }
        }
      }
    }
  }
}
