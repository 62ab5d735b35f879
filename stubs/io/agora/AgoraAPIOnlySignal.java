/*
 * One shared instance keeps the registered callback and the last joined channel; each call that
 * reports back does so on the caller's thread, before the call returns.
 */
package io.agora;

import android.content.Context;

/*
 * Stand-in for the Agora signal-only SDK (io.agora.AgoraAPIOnlySignal; not served). There is no
 * signalling server here: sign-in and channel joins succeed at once on this device, messages count
 * as sent, and no peer ever answers an invitation.
 */
public class AgoraAPIOnlySignal implements IAgoraAPI {
    private static AgoraAPIOnlySignal instance;

    private ICallBack callBack;
    private String channel;

    /**
     * Context and vendorKey are ignored; every call gives the same object.
     */
    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String vendorKey) {
        if (instance == null) {
            instance = new AgoraAPIOnlySignal();
        }
        return instance;
    }

    @Override
    public void callbackSet(ICallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void login2(String vendorKey, String account, String token, int uid, String deviceId, int retryTimeInS, int retryCount) {
        if (callBack != null) {
            callBack.onLoginSuccess(uid, 0);
        }
    }

    @Override
    public void logout() {
        channel = null;
        if (callBack != null) {
            callBack.onLogout(0);
        }
    }

    @Override
    public void channelJoin(String channelID) {
        channel = channelID;
        if (callBack != null) {
            callBack.onChannelJoined(channelID);
        }
    }

    @Override
    public void channelLeave(String channelID) {
        if (channelID != null && channelID.equals(channel)) {
            channel = null;
        }
        if (callBack != null) {
            callBack.onChannelLeaved(channelID, 0);
        }
    }

    @Override
    public void channelInviteUser(String channelID, String account, int uid) {
        // no peer exists to receive it
    }

    @Override
    public void channelInvitePhone3(String channelID, String phoneNum, String callerPhoneNum, String extra) {
        // no telephone gateway here
    }

    @Override
    public void channelInviteAccept(String channelID, String account, int uid) {
        // no peer sent an invitation
    }

    @Override
    public void channelInviteEnd(String channelID, String account, int uid) {
        if (callBack != null) {
            callBack.onInviteEndByMyself(channelID, account, uid);
        }
    }

    @Override
    public void messageInstantSend(String account, int uid, String msg, String msgID) {
        if (callBack != null) {
            callBack.onMessageSendSuccess(msgID);
        }
    }

    @Override
    public void messageChannelSend(String channelID, String msg, String msgID) {
        if (callBack != null) {
            callBack.onMessageSendSuccess(msgID);
        }
    }

    @Override
    public void dbg(String name, String value) {
        if (callBack != null) {
            callBack.onDbg(name, value);
        }
    }
}
