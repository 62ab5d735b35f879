/*
 * Handles uris with host "room" and path "/user" by asking CurrentUserManager to load a user, then
 * turns the loaded user into a UserClickEvent on the default EventBus. handle starts the load and
 * returns true at once. The result comes back later as a Message on the WeakHandler, whose
 * callback is handleMsg. A usable id parameter selects that user, while a missing, empty or
 * unparsable id falls back to refreshing the current user.
 */
package com.ss.android.ies.live.sdk.app.schema;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.event.UserClickEvent;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import de.greenrobot.event.EventBus;

public class UserSchemaHandler implements SchemaHandler, WeakHandler.IHandler {
  public static ChangeQuickRedirect quickRedirect;
  private WeakHandler handler = new WeakHandler(this);

  @Override
  public boolean canHandle(Uri uri) {
    if (PatchProxy.isSupport(new Object[]{uri}, this, quickRedirect, false, 6686, new Class[]{Uri.class}, boolean.class)) {
      return (boolean) PatchProxy.accessDispatch(new Object[]{uri}, this, quickRedirect, false, 6686, new Class[]{Uri.class}, boolean.class);
    }
    boolean result = false;
    if (TextUtils.equals("room", uri.getHost())
        && TextUtils.equals("/user", uri.getPath())) {
      result = true;
    }
    return result;
  }

  @Override
  public boolean handle(Context context, Uri uri) {
    if (PatchProxy.isSupport(new Object[]{context, uri}, this, quickRedirect, false, 6687, new Class[]{Context.class, Uri.class}, boolean.class)) {
      return (boolean) PatchProxy.accessDispatch(new Object[]{context, uri}, this, quickRedirect, false, 6687, new Class[]{Context.class, Uri.class}, boolean.class);
    }
    String userIdString = uri.getQueryParameter("id");
    long userId = 0;
    try {
      if (!TextUtils.isEmpty(userIdString)) {
        // Example: id=abc throws, is logged, and leaves userId at 0, so refreshUser runs; id=0
        // ends up there too. Negative ids are passed to refreshUserById.
        userId = Long.parseLong(userIdString);
      }
    } catch (NumberFormatException e) {
      Logger.e(e.toString());
    }

    if (userId != 0) {
      CurrentUserManager.getInstance().refreshUserById(handler, userId);
    } else {
      CurrentUserManager.getInstance().refreshUser(handler);
    }

    // Returns true even before the load completes, and whether or not it succeeds, so the router
    // stops at this handler.
    return true;
  }

  @Override
  public void handleMsg(Message msg) {
    if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 6688, new Class[]{Message.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 6688, new Class[]{Message.class}, void.class);
      return;
    }

    if (msg == null) {
      return;
    }
    switch (msg.what) {
      // Only a message whose what is 112 and whose obj is non-null is acted on, with obj cast to
      // User; other messages are ignored.
      case 112:
        if (msg.obj != null) {
          EventBus.getDefault().post(new UserClickEvent((User) msg.obj));
        }
        break;
      default:
    }
  }
}
