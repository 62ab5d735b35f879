package com.ss.android.ies.live.sdk.app.schema;

import android.content.Context;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * SchemaRouter provides a simple framework to process uri schema in Live SDK. <br/>
 * This framework uses a chain of responsibility to achieve inner decoupling<br/>
 * and also enables the app developers to customize the schema process logic.<br/>
 */
public class SchemaRouter {
  public static ChangeQuickRedirect quickRedirect;
  /**
   * Created on the first getInstance() call.
   */
  private static SchemaRouter instance;
  private List<SchemaHandler> handlers = new ArrayList<>();

  private SchemaRouter() {
    registerHandlers();
  }

  public static SchemaRouter getInstance() {
    if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 6674, new Class[0], SchemaRouter.class)) {
      return (SchemaRouter) PatchProxy.accessDispatch(new Object[0], null,
          quickRedirect, true, 6674, new Class[0], SchemaRouter.class);
    }
    if (instance == null) {
      instance = new SchemaRouter();
    }
    return instance;
  }

  /**
   * Registration order is priority: route() tries handlers in this order, and handlers added later
   * through addHandler come after all of these.
   */
  private void registerHandlers() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6675, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6675, new Class[0], void.class);
      return;
    }
    addHandler(new RoomSchemaHandler());
    addHandler(new UserSchemaHandler());
    addHandler(new WebViewSchemaHandler());
    addHandler(new AppSchemaHandler());
  }

  /**
   * Null handlers are ignored. The same handler added twice is kept twice.
   */
  public void addHandler(SchemaHandler handler) {
    if (PatchProxy.isSupport(new Object[]{handler}, this, quickRedirect, false, 6676, new Class[]{SchemaHandler.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{handler}, this, quickRedirect, false, 6676, new Class[]{SchemaHandler.class}, void.class);
      return;
    }
    if (handler != null) {
      handlers.add(handler);
    }
  }

  /**
   * Routes the given uri schema to process by registered handlers.
   * @param context The context to process the schema.
   * @param uri The uri schema be processed.
   * @return True if there is one handler to process this schema successfully, otherwise false.
   */
  public boolean route(Context context, Uri uri) {
    if (PatchProxy.isSupport(new Object[]{context, uri}, this, quickRedirect, false, 6678, new Class[]{Context.class, Uri.class}, boolean.class)) {
      return (boolean) PatchProxy.accessDispatch(new Object[]{context, uri}, this, quickRedirect, false, 6678, new Class[]{Context.class, Uri.class}, boolean.class);
    }
    // A null context or uri returns false without asking any handler.
    boolean result = false;
    if (context != null && uri != null) {
      for (SchemaHandler handler : handlers) {
        // A handler that matches but returns false from handle does not end the search; the next
        // handler still gets a chance.
        if (handler.canHandle(uri) && handler.handle(context, uri)) {
          result = true;
          break;
        }
      }
    }
    return result;
  }
}
