/*
 * Handles uris whose host is "room" and whose path is "/" or empty by opening, or offering to
 * open, the live room named by the id query parameter. With no current room it starts playback of
 * that room directly, and if the current room already has that id nothing happens. If the current
 * user owns the current room, a notice dialog blocks the jump. Otherwise a tip parameter, when
 * present, becomes a dialog asking to switch, and confirming posts an EnterRoomEvent through
 * JoinRoomClickListener.
 */
package com.ss.android.ies.live.sdk.app.schema;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.ConnectionManager;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.widget.LiveDialog;

public class RoomSchemaHandler implements SchemaHandler {
  public static ChangeQuickRedirect quickRedirect;

  @Override
  public boolean canHandle(Uri uri) {
    if (PatchProxy.isSupport(new Object[]{uri}, this, quickRedirect, false, 6682, new Class[]{Uri.class}, boolean.class)) {
      return (boolean) PatchProxy.accessDispatch(new Object[]{uri}, this, quickRedirect, false, 6682, new Class[]{Uri.class}, boolean.class);
    }
    boolean result = false;
    // Example: host room with an empty path and query id=42 matches, while host room with path
    // /user does not and is left for UserSchemaHandler.
    if (TextUtils.equals("room", uri.getHost())
        && (TextUtils.equals("/", uri.getPath())
          || TextUtils.equals("", uri.getPath()))) {
      result = true;
    }
    return result;
  }

  @Override
  public boolean handle(Context context, Uri uri) {
    if (PatchProxy.isSupport(new Object[]{context, uri}, this, quickRedirect, false, 6683, new Class[]{Context.class, Uri.class}, boolean.class)) {
      return (boolean) PatchProxy.accessDispatch(new Object[]{context, uri}, this, quickRedirect, false, 6683, new Class[]{Context.class, Uri.class}, boolean.class);
    }
    boolean result = false;
    // A missing or non-numeric id parameter, or an id of zero or less, makes this return false.
    long id;
    try {
      id = Long.parseLong(uri.getQueryParameter("id"));
    } catch (NumberFormatException e) {
      return false;
    }
    String source = uri.getQueryParameter("enter_live_source");
    // Example: id=0 or id=-5 parse without error but skip every branch, so handle returns false
    // and the router tries the next handler.
    if (id > 0) {
      // Checks whether already in a room.
      Room room = ConnectionManager.getInstance().getCurrentRoom();
      if (room == null) {
        // A bare Room carrying only the id is passed to startLivePlay, and the entry source
        // travels in the bundle only when it is non-empty.
        Room room1 = new Room();
        room1.setId(id);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(source)) {
          bundle.putString("enter_live_source", source);
        }
        LiveSDKContext.inst().startLivePlay(context, room1, bundle);
        result = true;
      } else {
        if (room.getId() == id) {
          // Already at this room, no need to jump again.
          result = true;
        } else if (room.getOwner() != null
                && room.getOwner().getId() == CurrentUserManager.getInstance().getUserId()) {
            new LiveDialog.Builder(context, 0)
                .setCancelable(false)
                .setMessage(R.string.live_schema_can_no_jump)
                .setButton(0, R.string.live_schema_i_know, new NoJumpClickListener(this))
                .show();
            result = true;
        } else {
            String tip = uri.getQueryParameter("tip");
            // With no tip, the uri is still reported as handled, but rooms are not switched and
            // nothing is shown.
            if (TextUtils.isEmpty(tip)) {
                result = true;
            } else {
                // Button 0 confirms and posts the enter event, and button 1 only dismisses;
                // setCancelable(false) is applied here as in the owner notice.
                new LiveDialog.Builder(context, 0)
                        .setCancelable(false)
                        .setMessage(tip)
                        .setButton(0, R.string.live_schema_ok, new JoinRoomClickListener(this, id, source))
                        .setButton(1, R.string.live_schema_cancel, new CancelClickListener(this))
                        .show();

                result = true;
            }

        }
      }
    }
    return result;
  }
}
