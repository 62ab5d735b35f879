/*
 * Dialog key handler for the host fragment that turns a back-key release into a fragment event.
 * Any key-down arms the backPressed flag. A later back event that is not a down, with the flag
 * armed, takes one of two paths: in across-screen mode it shows the interaction layout again,
 * clears acrossScreen, logs a quit event and posts event 19; otherwise it posts event 8. In both
 * cases it then disarms the flag and consumes the key.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

import org.json.JSONException;
import org.json.JSONObject;

public class BackKeyListener implements DialogInterface.OnKeyListener{
    public static ChangeQuickRedirect patchRedirect;

    final LiveInteractionFragment host;

    /**
     * Armed by a down event of any key and cleared once a back release is handled, so a back
     * release with no down before it is not acted on.
     */
    private boolean backPressed;

    BackKeyListener(LiveInteractionFragment host){
        this.host = host;
        backPressed = false;
    }
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(keyCode), keyEvent}, this, patchRedirect, false, 8000, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(keyCode), keyEvent}, this, patchRedirect, false, 8000, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        } else {
            Logger.d(LiveInteractionFragment.TAG, "onKey called " + keyCode + " event " + keyEvent.toString());
            // Down events still return false, so the dialog's own key handling also sees them.
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                backPressed = true;
            }else if(KeyEvent.KEYCODE_BACK == keyCode && backPressed){
                if (host.acrossScreen) {
                    host.interactionLayout.setVisibility(View.VISIBLE);
                    host.acrossScreen = false;
                    JSONObject extra = new JSONObject();
                    try {
                        // A null room sends an empty request_id instead of failing.
                        extra.put("request_id", host.room == null ? "" : host.room.getRequestId());
                        LiveSDKContext.inst().getMobClick().onEvent(host.getActivity(), "acrossscreen", "quit", 0, 0, extra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    host.postFragmentEvent(19);
                } else {
                    host.postFragmentEvent(8);
                }
                backPressed = false;
                // Returning true marks the release as handled, so the dialog does not run its
                // default back handling as well.
                return true;
            }
            return false;
        }
    }
}
