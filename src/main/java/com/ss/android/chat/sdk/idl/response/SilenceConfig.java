/*
 * Holds the level and duration of the silence settings sent by the server. They are filled either
 * from the protobuf DeliveSilence message or from its JSON form. ResponseBase creates one only
 * when a response includes these settings.
 */
package com.ss.android.chat.sdk.idl.response;

import com.bytedance.im_proto.InstantMessageProtos;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

/**
 * Server下发的静默配置
 */
public class SilenceConfig {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Both start at 0 and keep that value when nothing is loaded.
     */
    public int level;
    public int duration;

    public void loadFromProto(InstantMessageProtos.DeliveSilence silence) {
        if (PatchProxy.isSupport(new Object[]{silence}, this, patchRedirect, false, 10445, new Class[]{InstantMessageProtos.DeliveSilence.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{silence}, this, patchRedirect, false, 10445, new Class[]{InstantMessageProtos.DeliveSilence.class}, Void.TYPE);
            return;
        }
        // A null input leaves both fields unchanged.
        if (silence != null) {
            this.level = silence.getLevel();
            this.duration = silence.getDuration();
        }
    }

    public void loadFromJson(JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{json}, this, patchRedirect, false, 10446, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{json}, this, patchRedirect, false, 10446, new Class[]{JSONObject.class}, Void.TYPE);
            return;
        }
        if (json != null) {
            // Missing keys read as 0, so an object with only one key sets the other field to 0.
            this.level = json.optInt("level");
            this.duration = json.optInt("duration");
        }
    }
}
