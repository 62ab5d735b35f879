/*
 * Runs the page's data string and token through Tfcc.encrypt and writes a code plus the result
 * into the JS bridge's response params. handle reads data and token from the message params and
 * calls fetchTfcc. fetchTfcc first calls initTfcc, which once per instance gives Tfcc's
 * LibraryLoader a loader that loads native libraries through NativeLibraryLoader with this class's
 * Context. The status value and the result string together decide the code.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.loader.NativeLibraryLoader;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.bytedance.ies.web.jsbridge.JsMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.tfcc.LibraryLoader;
import com.ss.android.tfcc.Tfcc;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TfccFetchJsMethod implements JsMethod {

  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Set by the first initTfcc call; getAndSet lets only one caller do the loader setup per
   * instance, even when calls overlap.
   */
  private final AtomicBoolean initFlag = new AtomicBoolean();
  private WeakReference<Context> contextRef;

  public TfccFetchJsMethod(WeakReference<Context> contextRef) {
    this.contextRef = contextRef;
  }

  @Override
  public void handle(JsMessage jsMsg, JSONObject params) throws Exception {
    if (PatchProxy.isSupport(new Object[]{jsMsg, params}, this, changeQuickRedirect, false, 1442,
        new Class[]{JsMessage.class, JSONObject.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{jsMsg, params}, this, changeQuickRedirect, false, 1442,
          new Class[]{JsMessage.class, JSONObject.class}, void.class);
      return;
    }
    // Inputs come from jsMsg.params; the params argument is only the output that fetchTfcc fills,
    // and its boolean result is ignored here.
    String input = jsMsg.params.optString("data");
    String token = jsMsg.params.optString("token");
    fetchTfcc(input, token, params);
  }

  private void initTfcc() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1443,
        new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1443,
          new Class[0], void.class);
      return;
    }
    if (initFlag.getAndSet(true)) {
      return;
    }
    LibraryLoader.setLoader(new LibraryLoader.Loader() {

      public static ChangeQuickRedirect changeQuickRedirect;

      @Override public void loadLibrary(String library) {
        if (PatchProxy
            .isSupport(new Object[]{library}, this, changeQuickRedirect, false, 1268,
                new Class[]{String.class}, void.class)) {
          PatchProxy.accessDispatch(new Object[]{library}, this, changeQuickRedirect, false, 1268,
              new Class[]{String.class}, void.class);
          return;
        }
        // The Context is read when a library is loaded, not when the loader is set, so it is
        // whatever the weak reference holds at that moment.
        NativeLibraryLoader.loadLibrary(contextRef.get(), library);
      }
    });
  }

  private boolean fetchTfcc(String input, String token, JSONObject params) {
    if (PatchProxy.isSupport(new Object[]{input, token, params}, this, changeQuickRedirect, false,
        1444, new Class[]{String.class, String.class, JSONObject.class}, boolean.class)) {
      return (boolean) PatchProxy
          .accessDispatch(new Object[]{input, token, params}, this, changeQuickRedirect, false,
              1444, new Class[]{String.class, String.class, JSONObject.class}, boolean.class);
    }
    // initTfcc runs before the Tfcc call so the loader is already set by then.
    initTfcc();
    String result = null;
    // Tfcc reports its status by writing into status[0], a one-element array used as an
    // out-parameter that starts at 0.
    int[] status = new int[1];
    result = Tfcc.encrypt(token, input, status);
    try {
      // code is 1 for status 0 with a non-empty result, -1 for status 0 with an empty or null
      // result, and 0 for any non-zero status, e.g. status 3 gives 0 whatever the result.
      if (status[0] == 0 && !TextUtils.isEmpty(result)) {
        params.put("code", 1);
      } else if (status[0] == 0 && TextUtils.isEmpty(result)) {
        params.put("code", -1);
      } else {
        params.put("code", 0);
      }
      // data.value holds the raw result in every case; with org.json a null result leaves value
      // out, so data is then {}.
      JSONObject data = new JSONObject();
      data.put("value", result);
      params.put("data", data);
    } catch (JSONException e) {
      // false only when building the JSON fails; params may then hold code but not data.
      return false;
    }
    return true;
  }
}
