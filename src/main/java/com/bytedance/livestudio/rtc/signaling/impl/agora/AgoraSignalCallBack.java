/*
 * Relays each signaling event that the Agora SDK reports through IAgoraAPI.ICallBack to the
 * listener in the owning AgoraSignalImpl's mCallBackInterface field, using the same method name
 * and arguments. Every handler first checks that field and silently drops the event when it is
 * null, so events that arrive before a listener is set are lost rather than queued. The listener
 * is read anew on each event, so assigning or replacing it on AgoraSignalImpl takes effect from
 * the next callback. Several int arguments pass through an AND with 0xFFFFFFFF, and the user-id
 * list is copied element by element through the same mask.
 */
package com.bytedance.livestudio.rtc.signaling.impl.agora;

import io.agora.IAgoraAPI;

public class AgoraSignalCallBack implements IAgoraAPI.ICallBack {

    /**
     * Owner whose mCallBackInterface receives every forwarded event; it is final, so the adapter
     * stays bound to one AgoraSignalImpl for its lifetime.
     */
    final AgoraSignalImpl signalImpl;

    /**
     * Package-private, so only code in this package can create the adapter; the reference is
     * stored without a null check, and a null owner would throw NullPointerException at the first
     * event.
     */
    AgoraSignalCallBack(AgoraSignalImpl agoraSignalImpl){
        signalImpl = agoraSignalImpl;
    }

    @Override
    public void onReconnecting(int i) {
        // Reconnect events pass their int unchanged, without the mask that some other handlers
        // apply.
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onReconnecting(i);
        }
    }

    @Override
    public void onReconnected(int i) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onReconnected(i);
        }
    }

    @Override
    public void onLoginSuccess(int i, int i1) {
        if(signalImpl.mCallBackInterface != null){
            // The literal 0xFFFFFFFF is an int with all 32 bits set, so i & 0xFFFFFFFF equals i: a
            // value of -5 arrives as -5, and no widening to long happens; the second argument is
            // forwarded without the mask.
            signalImpl.mCallBackInterface.onLoginSuccess(i & 0xFFFFFFFF, i1);
        }
    }

    @Override
    public void onLogout(int i) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onLogout(i);
        }
    }

    @Override
    public void onLoginFailed(int i) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onLoginFailed(i);
        }
    }

    @Override
    public void onChannelJoined(String s) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onChannelJoined(s);
        }
    }

    @Override
    public void onChannelJoinFailed(String s, int i) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onChannelJoinFailed(s, i);
        }
    }

    @Override
    public void onChannelLeaved(String s, int i) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onChannelLeaved(s, i);
        }
    }

    @Override
    public void onChannelUserJoined(String s, int i) {
        if(signalImpl.mCallBackInterface != null){
            // Same mask as in the login event, so the joining user's id reaches the listener with
            // its signed int value, e.g. 42 stays 42.
            signalImpl.mCallBackInterface.onChannelUserJoined(s, i & 0xFFFFFFFF);
        }
    }

    @Override
    public void onChannelUserLeaved(String s, int i) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onChannelUserLeaved(s, i & 0xFFFFFFFF);
        }
    }

    @Override
    public void onChannelUserList(String[] strAccounts, int[] strUids) {
        if(signalImpl.mCallBackInterface != null){
            // A null or empty id array skips the copy and is handed to the listener as the very
            // same reference, so the listener must tolerate null here.
            if(strUids != null && strUids.length > 0){
                // For a non-empty array the listener gets a fresh array of equal length rather
                // than the SDK's own, so changes it makes do not reach strUids.
                int [] accounts = new int[strUids.length];
                for(int i=0;i<strUids.length;i++){
                    // Both operands are int, so the AND and the cast keep each element as it was:
                    // {7, -1} becomes {7, -1}. strAccounts is forwarded untouched, whatever its
                    // length.
                    accounts[i]= (int) (strUids[i] & 0xFFFFFFFF);
                }
                signalImpl.mCallBackInterface.onChannelUserList(strAccounts,accounts);
            }else {
                signalImpl.mCallBackInterface.onChannelUserList(strAccounts,strUids);
            }
        }
    }

    @Override
    public void onChannelQueryUserNumResult(String s, int i, int i1) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onChannelQueryUserNumResult(s, i, i1);
        }

    }

    @Override
    public void onChannelAttrUpdated(String s, String s1, String s2, String s3) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onChannelAttrUpdated(s, s1, s2, s3);
        }
    }

    @Override
    public void onInviteReceived(String s, String s1, int i, String s2) {
        if(signalImpl.mCallBackInterface != null){
            // In the invite callbacks only the int argument goes through the mask; the channel,
            // account and extra strings are passed as received.
            signalImpl.mCallBackInterface.onInviteReceived(s, s1, (i & 0xFFFFFFFF), s2);
        }
    }

    @Override
    public void onInviteReceivedByPeer(String s, String s1, int i) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onInviteReceivedByPeer(s, s1, (i & 0xFFFFFFFF));
        }
    }

    @Override
    public void onInviteAcceptedByPeer(String s, String s1, int i, String s2) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onInviteAcceptedByPeer(s, s1, (i & 0xFFFFFFFF), s2);
        }
    }

    @Override
    public void onInviteRefusedByPeer(String s, String s1, int i, String s2) {

        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onInviteRefusedByPeer(s, s1, (i & 0xFFFFFFFF), s2);
        }
    }

    @Override
    public void onInviteFailed(String s, String s1, int i, int i1, String s2) {
        if(signalImpl.mCallBackInterface != null){
            // i1 is forwarded raw, unlike the masked int before it.
            signalImpl.mCallBackInterface.onInviteFailed(s, s1, (i & 0xFFFFFFFF), i1, s2);
        }
    }

    @Override
    public void onInviteEndByPeer(String s, String s1, int i, String s2) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onInviteEndByPeer(s, s1, (i & 0xFFFFFFFF), s2);
        }

    }

    @Override
    public void onInviteEndByMyself(String s, String s1, int i) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onInviteEndByMyself(s, s1, (i & 0xFFFFFFFF));
        }
    }

    @Override
    public void onInviteMsg(String s, String s1, int i, String s2, String s3, String s4) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onInviteMsg(s, s1, (i & 0xFFFFFFFF), s2, s3, s4);
        }
    }

    @Override
    public void onMessageSendError(String s, int i) {
        if(signalImpl.mCallBackInterface != null){
            // The error code is forwarded unmasked.
            signalImpl.mCallBackInterface.onMessageSendError(s, i);
        }
    }

    @Override
    public void onMessageSendSuccess(String s) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onMessageSendSuccess(s);
        }
    }

    @Override
    public void onMessageAppReceived(String s) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onMessageAppReceived(s);
        }
    }

    @Override
    public void onMessageInstantReceive(String s, int i, String s1) {
        if(signalImpl.mCallBackInterface != null){
            // The sender's int gets the same mask; the message text s1 is passed as received.
            signalImpl.mCallBackInterface.onMessageInstantReceive(s, (i & 0xFFFFFFFF), s1);
        }
    }

    @Override
    public void onMessageChannelReceive(String s, String s1, int i, String s2) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onMessageChannelReceive(s, s1, (i & 0xFFFFFFFF), s2);
        }
    }

    @Override
    public void onLog(String s) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onLog(s);
        }
    }

    @Override
    public void onInvokeRet(String s, int i, String s1, String s2) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onInvokeRet(s, i, s1, s2);
        }
    }

    @Override
    public void onMsg(String s, String s1, String s2) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onMsg(s, s1, s2);
        }
    }

    @Override
    public void onUserAttrResult(String s, String s1, String s2) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onUserAttrResult(s, s1, s2);
        }
    }

    @Override
    public void onUserAttrAllResult(String s, String s1) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onUserAttrAllResult(s, s1);
        }
    }

    @Override
    public void onError(String s, int i, String s1) {
        if(signalImpl.mCallBackInterface != null){
            // Name, code and description go to the listener unchanged; nothing here logs or
            // retries.
            signalImpl.mCallBackInterface.onError(s, i, s1);
        }
    }

    @Override
    public void onQueryUserStatusResult(String s, String s1) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onQueryUserStatusResult(s, s1);
        }
    }

    @Override
    public void onDbg(String s, String s1) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onDbg(s, s1);
        }
    }

    @Override
    public void onBCCall_result(String s, String s1, String s2) {
        if(signalImpl.mCallBackInterface != null){
            signalImpl.mCallBackInterface.onBCCall_result(s, s1, s2);
        }
    }

    @Override
    public void onMessageSendProgress(String s, String s1, String s2, String s3) {
        if(signalImpl.mCallBackInterface != null){
            // Progress values arrive as four strings and are forwarded without parsing.
            signalImpl.mCallBackInterface.onMessageSendProgress(s, s1, s2, s3);
        }
    }
}
