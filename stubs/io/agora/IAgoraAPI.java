/*
 * Declares only the calls the app uses; the real interface also has attribute and status queries,
 * answered by events such as onUserAttrResult and onQueryUserStatusResult.
 */
package io.agora;

/*
 * Stand-in for the Agora signalling SDK's API interface (io.agora.IAgoraAPI, the signal-only
 * library is not served): the calls the app's AgoraSignalImpl makes, and the callback it registers.
 */
public interface IAgoraAPI {
    void callbackSet(ICallBack callBack);

    void login2(String vendorKey, String account, String token, int uid, String deviceId, int retryTimeInS, int retryCount);

    void logout();

    void channelJoin(String channelID);

    void channelLeave(String channelID);

    void channelInviteUser(String channelID, String account, int uid);

    void channelInvitePhone3(String channelID, String phoneNum, String callerPhoneNum, String extra);

    void channelInviteAccept(String channelID, String account, int uid);

    void channelInviteEnd(String channelID, String account, int uid);

    void messageInstantSend(String account, int uid, String msg, String msgID);

    void messageChannelSend(String channelID, String msg, String msgID);

    void dbg(String name, String value);

    /** The SDK's events. */
    interface ICallBack {
        /**
         * The stub implementation raises only the login, logout, join, leave, invite-end,
         * send-success and debug events; reconnect, failure and peer events never fire.
         */
        void onReconnecting(int nretry);

        void onReconnected(int fd);

        void onLoginSuccess(int uid, int fd);

        void onLogout(int ecode);

        void onLoginFailed(int ecode);

        void onChannelJoined(String channelID);

        void onChannelJoinFailed(String channelID, int ecode);

        void onChannelLeaved(String channelID, int ecode);

        void onChannelUserJoined(String account, int uid);

        void onChannelUserLeaved(String account, int uid);

        void onChannelUserList(String[] accounts, int[] uids);

        void onChannelQueryUserNumResult(String channeID, int ecode, int num);

        void onChannelAttrUpdated(String channelName, String key, String value, String type);

        void onInviteReceived(String channelID, String account, int uid, String extra);

        void onInviteReceivedByPeer(String channelID, String account, int uid);

        void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra);

        void onInviteRefusedByPeer(String channelID, String account, int uid, String extra);

        void onInviteFailed(String channelID, String account, int uid, int ecode, String extra);

        void onInviteEndByPeer(String channelID, String account, int uid, String extra);

        void onInviteEndByMyself(String channelID, String account, int uid);

        void onInviteMsg(String channelID, String account, int uid, String msgType, String msgName, String msgData);

        void onMessageSendError(String messageID, int ecode);

        void onMessageSendSuccess(String messageID);

        void onMessageAppReceived(String account);

        void onMessageInstantReceive(String account, int uid, String msg);

        void onMessageChannelReceive(String channelID, String account, int uid, String msg);

        void onLog(String txt);

        void onInvokeRet(String error, int err, String account, String cmd);

        void onMsg(String sender, String account, String msg);

        void onUserAttrResult(String account, String name, String value);

        void onUserAttrAllResult(String account, String value);

        void onError(String name, int ecode, String desc);

        void onQueryUserStatusResult(String name, String status);

        void onDbg(String backdata, String value);

        void onBCCall_result(String ret, String callName, String data);

        void onMessageSendProgress(String account, String messageID, String type, String reason);
    }
}
