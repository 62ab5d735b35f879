/*
 * Declares the operations a link-mic signalling implementation must offer, plus the listener that
 * receives its results. Most operations return void, so their outcomes can only arrive through the
 * ICallBack stored with callbackSet and read back with callbackGet. OnRTCMessageReceive is the
 * single entry that carries text into the implementation. OnRTCInstantMessageSend and
 * OnRTCChannelMessageSend on the listener are how the implementation asks the app to send text
 * out.
 */
package com.bytedance.livestudio.rtc.signaling.interfaces;

import android.content.Context;

import com.bytedance.livestudio.rtc.signaling.model.MessageModel;

import io.agora.IAgoraAPI;

/**
 * The link-mic signalling the RTC controller drives, whichever implementation carries it (the
 * vendor's SDK or the app's own negotiation over the room's messages): sign-in, channels,
 * invitations and messages, with one callback for what comes back.
 */
public interface ISignalInterface {
    /**
     * Returns an int, unlike login and the channel calls, which return nothing.
     */
    int init(Context context, String appId);

    /**
     * The void calls below have no other way to report back, so the listener should be in place
     * before they are issued.
     */
    void callbackSet(ICallBack callBack);

    ICallBack callbackGet();

    void login(String appId, String account, String token, int uid, String deviceId);

    /**
     * Takes login's five arguments plus retryTime and retryCount.
     */
    void login2(String appId, String account, String token, int uid, String deviceId, int retryTime, int retryCount);

    void logout();

    void channelJoin(String channelId);

    void channelQueryUserNum(String channelId);

    void channelLeave(String channelId);

    void channelSetAttr(String channelId, String name, String value);

    void channelDelAttr(String channelId, String name);

    void channelClearAttr(String channelId);

    void channelInviteUser(String channelId, String account, int uid);

    /**
     * Same target channel as channelInviteUser but identifies the invitee with a free-form extra
     * string instead of a numeric uid.
     */
    void channelInviteUser2(String channelId, String account, String extra);

    void channelInvitePhone(String channelId, String phoneNum, int uid);

    void channelInvitePhone2(String channelId, String phoneNum, String sourcesNum);

    void channelInvitePhone3(String channelId, String phoneNum, String sourcesNum, String extra);

    void channelInviteDTMF(String channelId, String phoneNum, String dtmf);

    void channelInviteAccept(String channelId, String account, int uid);

    void channelInviteRefuse(String channelId, String account, int uid, String extra);

    void channelInviteEnd(String channelId, String account, int uid);

    /**
     * Each send comes in two overloads: this one takes a MessageModel, while the ones further down
     * take raw text with a msgId.
     */
    void messageInstantSend(String account, MessageModel message);

    void messageChannelSend(String channelId, MessageModel message);

    void messageInstantSend(String account, int uid, String msg, String msgId);

    void messageChannelSend(String channelId, String msg, String msgId);

    void messageAppSend(String msg, String msgId);

    void messageChannelSendFast(String channelId, String msg, String msgId);

    void messagePushSend(String account, int uid, String msg, String msgId);

    void messageChatSend(String account, int uid, String msg, String msgId);

    void messageDTMFSend(int uid, String msg, String msgId);

    void setBackground(int background);

    void setNetworkStatus(int status);

    void ping();

    void setAttr(String name, String value);

    void getAttr(String name);

    void getAttrAll();

    void getUserAttr(String account, String name);

    void getUserAttrAll(String account);

    void queryUserStatus(String account);

    void invoke(String name, String request);

    void start();

    void stop();

    int isOnline();

    int getStatus();

    int getSdkVersion();

    void dbg(String name, String value);

    /**
     * Passes a message received elsewhere into the implementation as text; whatever follows from
     * it is reported through ICallBack.
     */
    void OnRTCMessageReceive(String message);

    /**
     * What signalling reports: the SDK's events, plus the typed link-mic signals (each with the
     * sender and the channel or target) and the messages the app's own negotiation hands out to be
     * sent over the room's connection.
     */
    interface ICallBack extends IAgoraAPI.ICallBack {
        /**
         * The implementation calls this to have the app deliver text to one target;
         * OnRTCChannelMessageSend below does the same for the whole channel.
         */
        void OnRTCInstantMessageSend(String message, String targetId);

        void OnRTCChannelMessageSend(String message);

        /**
         * Receives the raw msg text in addition to sender and channelOrTarget, which the typed
         * signals below receive alone.
         */
        void onUnknownMsg(String msg, String sender, String channelOrTarget);

        /**
         * In each typed signal, the method called identifies the signal kind, so adding a kind
         * means adding a method that every listener must implement.
         */
        void onAudioConfirm(String sender, String channelOrTarget);

        void onChannelDisbanded(String sender, String channelOrTarget);

        void onEnterbackground(String sender, String channelOrTarget);

        void onEnterforground(String sender, String channelOrTarget);

        void onInviteInteract(String sender, String channelOrTarget);

        void onMasterKick(String sender, String channelOrTarget);

        void onMasterLeaved(String sender, String channelOrTarget);

        void onRejectInteract(String sender, String channelOrTarget);

        void onStartAudio(String sender, String channelOrTarget);

        void onStartVideo(String sender, String channelOrTarget);

        void onStopAudio(String sender, String channelOrTarget);

        void onStopInteract(String sender, String channelOrTarget);

        void onStopVideo(String sender, String channelOrTarget);

        void onUserMuted(String sender, String channelOrTarget);

        void onVideoConfirm(String sender, String channelOrTarget);
    }
}
